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
			Vector2 velocity = body.getLinearVelocity();
			float inverseMass = 1f / body.getMass();
			float impulseX = velocity.x / inverseMass;
			// The Math.min keeps the y component at or below -jumpImpulse. With jumpImpulse 4, a
			// current y of -1 or of 2 becomes -4, while -6 stays -6.
			float impulseY = Math.min(velocity.y / inverseMass, -slime.state.jumpImpulse);

			slime.velocityScratch.x = impulseX * inverseMass;
			slime.velocityScratch.y = impulseY * inverseMass;

			body.setLinearVelocity(slime.velocityScratch);
			// Every rim body makes its own random() call on SIDE_FORCE_RANGE (-3 to 3) for its
			// sideways force.
			body.applyForceToCenter(Slime.SIDE_FORCE_RANGE.random(), 0f, true);
		}

	}
}
