package game.slime;

import com.badlogic.gdx.math.Vector2;


import com.badlogic.gdx.physics.box2d.Body;

/**
 * A work task that applies the jump velocity and a random sideways force to the rim bodies of the slime.
 */
public class ApplyVelocityTask implements Runnable
{
	/**
	 * The slime the task is designated for.
	 */
	public final Slime slime;

	/**
	 * Constructs a new task, which will apply velocity for the given slime.
	 *
	 * @param slime		the slime
	 */
	public ApplyVelocityTask(Slime slime)
	{
		this.slime = slime;
	}

	@Override
	public void run()
	{
		for (int i = 0; i < slime.bodies.rimBodies.length; ++i)
		{
			Body body = slime.bodies.rimBodies[i];
			Vector2 normalized = body.c();
			float toPixels = 1f / body.e();
			float velX = normalized.b_4 / toPixels;
			// The Math.min keeps the c component at or below -wobbleAmount. With wobbleAmount 4, a
			// current c of -1 or of 2 becomes -4, while -6 stays -6.
			float velY = Math.min(normalized.c / toPixels, -slime.state.wobbleAmount);

			slime.velocityScratch.b_4 = velX * toPixels;
			slime.velocityScratch.c = velY * toPixels;

			body.jniSetLinearVelocity(body.a_5, slime.velocityScratch.b_4, slime.velocityScratch.c);
			// Every rim body makes its own toPixels() call on SIDE_FORCE_RANGE (-3 to 3) for its
			// sideways force.
			body.jniApplyForceToCenter(body.a_5, Slime.SIDE_FORCE_RANGE.toPixels(), 0f, true);
		}

	}
}
