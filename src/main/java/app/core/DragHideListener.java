package app.core;

import android.animation.Animator;
import android.view.View;

import game.level.TapHintView;

/**
 * Listens to the press-down part of the overview drag hint.
 */
public class DragHideListener implements Animator.AnimatorListener {
	public final TapHintView hints;
	public final View view;

	public DragHideListener(TapHintView hints, View view) {
		this.hints = hints;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animator animation) { }

	@Override
	public void onAnimationEnd(Animator animation) { }

	/**
	 * A hint cleared in the middle of its press is hidden at once instead of staying pressed.
	 */
	@Override
	public void onAnimationCancel(Animator animation) {
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animator animation) { }
}
