/*
 * Keeps a hint's AnimatorSet looping by restarting it each time it ends. Each restart steps the
 * view down by 150 scaled units and resets its horizontal offset. A cancel sets a flag so the set
 * stops for good.
 */
package game.level;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * Сдвигает подсказку вниз после каждой анимации, сбрасывая горизонтальное смещение
 */
public class SlideAnimListener implements Animator.AnimatorListener {
	public final TapHintView hints;
	public final View view;
	public final AnimatorSet set;
	/**
	 * Set by a cancel (TapHintView.clearHints); the set then ends without starting again.
	 */
	public boolean cancelled;

	public SlideAnimListener(TapHintView hints, View view, AnimatorSet set) {
		this.hints = hints;
		this.view = view;
		this.set = set;
	}

	@Override
	public void onAnimationStart(Animator animation) { }

	@Override
	public void onAnimationEnd(Animator animation) {
		if (cancelled) {
			return;
		}
		// With scale 1 and a start at 0: 150 reaches the limit and wraps to -200, then the view
		// goes to -50 and 100, and then back to -200.
		float y = this.view.getTranslationY() + this.hints.scale * 150;

		if(y >= 150 * this.hints.scale) {
			y = -200 * this.hints.scale;
		}

		view.setTranslationX(0);
		view.setTranslationY(y);
		this.set.start();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		cancelled = true;
	}

	@Override
	public void onAnimationRepeat(Animator animation) { }
}
