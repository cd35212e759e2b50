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
			for (Fixture fixture : part.body.getFixtureList())
			{
				Filter filterData = fixture.getFilterData();
				// Both filter fields go to 0 on every fixture of every part, which per the class
				// doc stops the slime hurting others.
				filterData.categoryBits = 0;
				filterData.maskBits = 0;

				fixture.setFilterData(filterData);
			}

			part.body.setGravityScale(0f);
			// Mass data is reset after the gravity change, the same order setState uses.
			part.body.resetMassData();
		}
	}
}
