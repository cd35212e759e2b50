/*
 * Passes a millisecond duration to an ObjectAnimator; the int widens to the long that setDuration
 * takes.
 */
package app.util.animation.helper;

import android.animation.ObjectAnimator;

/**
 * Animation helpers.
 */
public final class StringUtil {
	private StringUtil() {}

	/**
	 * Sets the duration in milliseconds; the animator keeps its default interpolator.
	 */
	public static void setDuration(ObjectAnimator animator, int duration) {
		animator.setDuration(duration);
	}
}
