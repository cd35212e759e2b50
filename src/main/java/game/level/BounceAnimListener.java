package game.level;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * Сдвигает подсказку вниз после каждой анимации и перезапускает её
 */
public class BounceAnimListener implements Animator.AnimatorListener {
	/**
	 * Владелец подсказки
	 */
	public final TapHintView owner;
	/**
	 * Анимируемый компонент
	 */
	public final View view;
	/**
	 * Перезапускаемая анимация
	 */
	public final AnimatorSet set;
	/**
	 * Set by a cancel (TapHintView.clearHints); the set then ends without starting again.
	 */
	public boolean cancelled;

	/**
	 * Инициализация класса
	 * @param owner Владелец подсказки
	 * @param view Анимируемый компонент
	 * @param set Перезапускаемая анимация
	 */
	public BounceAnimListener(TapHintView owner, View view, AnimatorSet set) {
		this.owner = owner;
		this.view = view;
		this.set = set;
	}

	/**
	 * Сдвигает компонент вниз (с возвратом наверх) и перезапускает анимацию
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		if (cancelled) {
			return;
		}
		// Steps down 150*scale and wraps to -200*scale once it reaches 150*scale. With scale 1,
		// starting from 0: -200, -50, 100, -200.
		float y = view.getTranslationY() + owner.scale * 150;

		if (y >= owner.scale * 150) {
			y = owner.scale * -200;
		}

		view.setTranslationY(y);
		// Restarting the set from its own end callback keeps the hint looping.
		set.start();
	}

	@Override
	public void onAnimationStart(Animator animation) {	}

	@Override
	public void onAnimationCancel(Animator animation) {
		cancelled = true;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {	}
}
