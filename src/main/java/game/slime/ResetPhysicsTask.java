package game.slime;

import com.badlogic.gdx.physics.box2d.Filter;

import app.game.entity.FixtureShapes;

import com.badlogic.gdx.physics.box2d.Fixture;

/**
 * A work task that prevents the body from hurting others. Removes gravity and the filter bits from all fixtures
 * of the slime.
 */
public class ResetPhysicsTask implements Runnable
{
	public final Slime slime;

	/**
	 * Constructs a new reset task for the given slime.
	 *
	 * @param slime		the slime
	 */
	public ResetPhysicsTask(Slime slime)
	{
		this.slime = slime;
	}

	@Override
	public void run()
	{
		for (FixtureShapes part : slime.parts)
		{
			for (Fixture fixture : part.body.d)
			{
				Filter filterData = fixture.a();
				// Both filter fields go to 0 on every fixture of every part, which per the class
				// doc stops the slime hurting others.
				filterData.a = 0;
				filterData.b = 0;

				fixture.jniSetFilterData(fixture.b, filterData.a, filterData.b, filterData.c);
			}

			part.body.jniSetGravityScale(part.body.a_5, 0f);
			// Mass data is reset after the gravity change, the same order setState uses.
			part.body.jniResetMassData(part.body.a_5);
		}
	}
}
