/*
 * Reacts only to the normal end of the fade animation, by restoring the view's start pose. A
 * cancel leaves the shift and scale where the animation stopped, and the Y shift is never touched.
 */
package app.core;

import android.animation.Animator;
import android.view.View;

import game.level.TapHintView;

/**
 * Listens to the final grow-and-fade part of the slide hint.
 */
public class HintResetListener implements Animator.AnimatorListener {
	public final View view;

	public HintResetListener(TapHintView hints, View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animator animation) { }

	/**
	 * The hint has faded out; it goes back to its start pose (no horizontal shift, scale 1.1) so
	 * the next run fades in where the slide begins.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		view.setTranslationX(0);
		view.setScaleX(1.1f);
		view.setScaleY(1.1f);
	}

	@Override
	public void onAnimationCancel(Animator animation) { }

	@Override
	public void onAnimationRepeat(Animator animation) { }
}
