/*
 * Speech bubble kinds, each with a text, a duration, offsets and an alpha curve.
 */
package game.pickable.settings;

import com.badlogic.gdx.math.Vector2;

public class SpeechBubble extends EditableSettings {
	public static enum BubbleKind {
		HELP("help", 3f, new Vector2(0f, -0.29f), new Vector2(0f, -2.47f)) {
			@Override
			public float alphaAt(float time) {
				// Over 0 to duration, a trapezoid: fades in over the first tenth and out over the
				// last tenth. With duration 3, time 0.15 gives 0.5 and time 1.5 gives 1.
				return Math.min((0.5f - Math.abs(time / duration - 0.5f)) * 10f, 1f);
			}
		},
		OUCH("ouch", 1f, new Vector2(0f, 0f), new Vector2(0f, 0f)) {
			@Override
			public float alphaAt(float time) {
				// Linear fade: with duration 1, time 0.25 gives 0.75; from duration on it stays 0.
				return 1f - Math.min(time / duration, 1f);
			}
		};

		public final Vector2 startOffset;
		public final Vector2 endOffset;
		public final String text;
		public final float duration;

		private BubbleKind(String text, float duration, Vector2 startOffset, Vector2 endOffset) {
			this.text = text;
			this.duration = duration;
			this.startOffset = startOffset;
			this.endOffset = endOffset;
		}

		public abstract float alphaAt(float time);
	};

	public BubbleKind kind;
}
