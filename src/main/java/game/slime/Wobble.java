/*
 * Holds wobble state that Slime.update advances each frame: rotation turns 45 degrees per second,
 * or 180 while DIZZY, and while DIZZY, once elapsed reaches timer, angle shifts by up to 300
 * degrees and timer is redrawn from DELAY_RANGE.
 */
package game.slime;

import com.badlogic.gdx.math.Vector2;

import app.geometry.Offset;
import app.motion.Mover;
import app.motion.Scalar;

/**
 * Holds the wobble rotation and spring of a slime.
 */

public class Wobble<T extends Slime>
{
	//--------------------------------------------------------------------------

	public static final Offset DELAY_RANGE = new Offset(0.5f, 1.5f);

	//--------------------------------------------------------------------------

	public final T owner;

	/**
	 * Starts at zero, so the first DIZZY frame already reaches it and draws a fresh delay.
	 */
	public float timer;

	public float elapsed = 0f;

	public float angle = 0f;

	public final Scalar rotation = new Scalar(0f);

	public final Mover spring = new Mover(0.02f);

	public final Vector2 scratchVector = new Vector2();

	public Wobble(T owner)
	{
		this.owner = owner;
	}

	public Float getTargetAngle()
	{
		return null;
	}

	public float getDelay()
	{
		return 0.1f;
	}
}
