/*
 * Loops the double tap AnimatorSet by restarting it from its end callback; there is no view to
 * reset. Android reports a cancel before the end, so cancelled stops the loop, and since nothing
 * clears it the listener stays stopped for good.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;

import game.level.TapHintView;

/**
 * Plays the double tap hint over and over.
 */
public class HintTapSequenceListener implements Animator.AnimatorListener {
	public final AnimatorSet set;
	/**
	 * Set by a cancel (TapHintView.clearHints); the set then ends without starting again.
	 */
	public boolean cancelled;

	public HintTapSequenceListener(TapHintView hints, AnimatorSet set) {
		this.set = set;
	}

	@Override
	public void onAnimationStart(Animator animation) { }

	@Override
	public void onAnimationEnd(Animator animation) {
		if (cancelled) {
			return;
		}
		this.set.start();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		cancelled = true;
	}

	@Override
	public void onAnimationRepeat(Animator animation) { }
}
