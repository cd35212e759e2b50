/*
 * Keeps a hint AnimatorSet looping by starting it again from its own end callback. An Android
 * cancel calls onAnimationCancel before onAnimationEnd, so the flag is already true when the end
 * arrives and the loop stops. Nothing clears the flag, so a listener that was cancelled never
 * restarts its set.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

import game.level.TapHintView;

/**
 * Plays the slide hint over and over.
 */
public class HintSequenceListener implements Animator.AnimatorListener {
	public final View view;
	public final AnimatorSet set;
	/**
	 * Set by a cancel (TapHintView.clearHints); the set then ends without starting again.
	 */
	public boolean cancelled;

	public HintSequenceListener(TapHintView hints, View view, AnimatorSet set) {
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
		// X is reset so each run of the set starts its horizontal move from zero.
		view.setTranslationX(0);
		this.set.start();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		cancelled = true;
	}

	@Override
	public void onAnimationRepeat(Animator animation) { }
}
