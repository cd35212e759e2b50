/*
 * Adds tap-hint images to a container and removes them again. Sizes and margins are multiplied by
 * scale. Both add methods create an 81×136 scaled ImageView, centered vertically and set 100
 * scaled units down from center. The left hint is also inset 100 from the edge. The anim field
 * holds the set that the bounce and slide listeners restart.
 */
package game.level;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.slimescape.R;

/**
 * Подсказки касания на экране
 */
public class TapHintView {
	/**
	 * Пульсация |0.5 * sin(2πt + π/2) - 0.5|, один период за анимацию
	 */
	public static class PulseInterpolator implements TimeInterpolator {
		@Override
		public float getInterpolation(float t) {
			// The value goes 0 → 1 → 0 over one run: at t=0, sin(π/2)=1 gives |0.5-0.5|=0; at
			// t=0.5, sin(3π/2)=-1 gives 1.
			return (float) Math.abs(Math.sin(t * 2 * Math.PI + Math.PI / 2) * 0.5 - 0.5);
		}
	}
	/**
	 * Та же пульсация, но в полтора раза чаще
	 */
	public static class FastPulseInterpolator implements TimeInterpolator {
		@Override
		public float getInterpolation(float t) {
			// The extra half period means the run ends at the peak: at t=1, sin(7π/2)=-1 gives 1.
			return (float) Math.abs(Math.sin(t * 1.5f * 2 * Math.PI + Math.PI / 2) * 0.5 - 0.5);
		}
	}

	public final Context context;
	public final float scale;
	public AnimatorSet anim;
	public final FrameLayout container;

	public TapHintView(Context context, FrameLayout container, float scale) {
		this.context = context;
		this.scale = scale;
		this.container = container;
	}

	public final View addLeftHint() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (81 * this.scale),
				(int) (136 * this.scale)
		);

		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		params.leftMargin = (int) (100 * this.scale);
		params.topMargin = (int) (100 * this.scale);

		ImageView view = new ImageView(this.context);
		view.setImageResource(R.drawable.tap);
		this.container.addView(view, params);

		return view;
	}

	public final View addRightHint() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (81 * this.scale),
				(int) (136 * this.scale)
		);

		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		params.topMargin = (int) (100 * this.scale);

		ImageView view = new ImageView(this.context);
		view.setImageResource(R.drawable.tap);
		this.container.addView(view, params);

		return view;
	}

	public void clearHints() {
		if (this.anim != null) {
			// Cancelling first sets the listeners' cancelled flag, so ending the set does not
			// restart it on views that are about to be removed.
			this.anim.cancel();
		}

		// Removes every child of the container, not only the views added here.
		this.container.removeAllViews();
	}
}
