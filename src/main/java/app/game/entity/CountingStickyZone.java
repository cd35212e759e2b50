/*
 * Counts player-slime contacts on the inherited sensor, with blocks adding one and applies
 * removing one. It finishes the level once the count reaches the player's rim body count and stays
 * there until holdTimer reaches 1.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;

import game.level.LevelWorld;
import game.slime.Slime;
import app.util.Utils;

/**
 * This sticky zone counts the slime particles inside and finishes the level once all of them stay inside.
 */
public class CountingStickyZone extends StickyZone {

	/**
	 * Player-slime contacts currently on the sensor; applies checks that it never goes below zero.
	 */
	public int contactCount = 0;
	public float holdTimer = 0;

	public CountingStickyZone(LevelWorld world, FixtureShapes[] shapes, Joint[] joints, game.level.LevelObject definition, Fixture sensor) {
		super(world, shapes, joints, definition, sensor);
	}

	@Override
	public boolean applies(Fixture first, Fixture second) {
		// The superclass call still keeps touchingBodies current, so the push force works as
		// usual; its result is ignored.
		super.applies(first, second);

		if (first == sensor && ((LevelObject) second.getBody().getUserData()).getParticleType() == ParticleType.SLIME_PLAYER) {
			this.contactCount--;
			Utils.check(this.contactCount >= 0);
			if (this.contactCount < this.world.level.player.bodies.rimBodies.length) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean blocks(Fixture a, Fixture b) {
		super.blocks(a, b);

		if (a == sensor && ((LevelObject) b.getBody().getUserData()).getParticleType() == ParticleType.SLIME_PLAYER) {
			this.contactCount++;
			if (this.contactCount >= this.world.level.player.bodies.rimBodies.length) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void update(float timeDelta) {
		super.update(timeDelta);

		if (this.world.state != LevelWorld.GameState.FINISHED) {
			if (this.contactCount != 0) {
				Slime slime = this.world.level.player;

				if (this.contactCount >= slime.bodies.rimBodies.length) {
					// Example: with timeDelta 0.25, four full-contact updates raise holdTimer to
					// 1.0 and the fifth finishes the level, unless the slime is dead.
					if (this.holdTimer >= 1) {
						if (!slime.isDead()) {
							this.world.finishLevel(true, null, null);
						}
						return;
					} else {
						this.holdTimer += timeDelta;
						return;
					}
				}
			}

			// Any update without full contact restarts the hold from zero.
			this.holdTimer = 0;
		}
	}

}
