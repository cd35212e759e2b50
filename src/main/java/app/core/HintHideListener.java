/*
 * Reacts only to a cancel of the press animation it is attached to, by making its view invisible.
 * Start, end and repeat are empty, so a press that runs to its end leaves the view as it is.
 */
package app.core;

import android.animation.Animator;
import android.view.View;

import game.level.TapHintView;

/**
 * Listens to the press-down part of the slide hint.
 */
public class HintHideListener implements Animator.AnimatorListener {
	public final View view;

	public HintHideListener(TapHintView hints, View view) {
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
