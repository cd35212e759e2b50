/*
 * Lets the player slime collect an object by touching it. When blocks sees a slime, it stores the
 * slime, sends a pickup event and posts a world task that turns each part kinematic and
 * non-colliding before setting picked. From then on, update pulls the parts toward the slime and
 * fades them out. At full progress it calls onPicked and removes the object.
 */
package app.game.entity;

import app.util.Utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import game.level.LevelWorld;
import game.slime.PlayerSlime;

/**
 * Object triggering picking up by blocking the slime. Receives an appropriate reaction.
 */
public abstract class PickableObject extends ContactSensor implements Trigger {
	/**
	 * Set in blocks, then read by update once picked is true.
	 */
	public PlayerSlime pickedObject;

	/**
	 * Only the task posted in blocks sets this, after the parts have been turned kinematic.
	 */
	public boolean picked;

	/**
	 * Rises by 0.05 per update while picked; the pickup finishes once it reaches 1.
	 */
	public float pickProgress;

	public static final ActivatableBody.Info PICKUP_TIMELINE = new ActivatableBody.Info(new long[] {
			0, 100
	}, "pickup");

	public PickableObject(LevelWorld world, FixtureShapes[] shapes, Joint[] joints,
			game.level.LevelObject info) {
		super(world, shapes, joints, info, TargetMode.ONLY_SLIME);

		checkFixtures();
	}

	public PickableObject(LevelWorld world, FixtureShapes[] shapes, Joint[] joints,
			game.level.LevelObject info, LevelObject.TouchConfig touchConfig, LevelObject.ObjectKind kind) {
		super(world, shapes, joints, info, TargetMode.ONLY_SLIME, touchConfig, kind);

		checkFixtures();
	}

	@Override
	public void onContact(float delta, Fixture entity, Contact contact) {
	}

	@Override
	public boolean applies(Fixture self, Fixture affected) {
		return true;
	}

	public abstract void onPicked(PlayerSlime slime);

	@Override
	public void update(float delta) {
		computePosition(position);

		if (picked) {
			/**
			 * Picked, drive every part from the slime's vector and fade out
			 */
			for (FixtureShapes part : parts) {
				Body body = part.body;
				// A copy, so the slime's own position is not changed.
				Vector2 velocity = pickedObject.position.cpy();
				// Velocity is five times the gap to the slime: slime at (3, 0) and part at (1, 0)
				// give (10, 0).
				velocity.sub(body.getPosition());
				velocity.scl(5f);
				body.setLinearVelocity(velocity);
			}

			// Strength fades as progress rises, so a progress of 0.25 gives 0.75.
			setStrength(1f - pickProgress);
			if (pickProgress >= 1f) {
				onPicked(pickedObject);
				world.removeObject(this, false);
			}

			pickProgress += 0.05f;
		}
	}

	@Override
	public ActivatableBody.Info getInfo() {
		return PICKUP_TIMELINE;
	}

	/**
	 * Both constructors call this, so a fixture with mask 0xFFFF fails at construction while mask
	 * 0x0F passes.
	 */
	public final void checkFixtures() {
		for (FixtureShapes part : parts) {
			for (Fixture f : part.body.getFixtureList()) {
				// 0x10 is the jump sensor category
				Utils.check((f.getFilterData().maskBits & 0x10) == 0,
						"Pickable fixture must not collide with jump sensor");
			}
		}
	}

	@Override
	public boolean blocks(Fixture self, Fixture affected) {
		// User data that is not a PlayerSlime throws instead of being picked.
		LevelObject slimeObject = (LevelObject) affected.getBody().getUserData();

		if (slimeObject instanceof PlayerSlime) {
			pickedObject = (PlayerSlime) slimeObject;
		} else {
			throw new RuntimeException("Pickable object picked by other object than Slime!");
		}

		// Box2D does not allow a body's type to change while the world is locked in a step, so the
		// change is deferred through world.postTask.
		world.postTask(new Runnable() {
			@Override
			public void run() {
				for (FixtureShapes part : parts) {
					part.body.setType(BodyType.KinematicBody);

					for (Fixture fixture : part.body.getFixtureList()) {
						if (!fixture.isSensor()) {
							Filter filter = fixture.getFilterData();
							// A mask of 0 stops solid fixtures from colliding with anything;
							// sensors keep their filters.
							filter.maskBits = 0;
							fixture.setFilterData(filter);
						}
					}
				}

				picked = true;
			}
		});

		world.notifyObjectEvent(this, "pickup");
		
		setColliding(true);

		return true;
	}

	@Override
	public boolean isPickable() {
		return true;
	}
}
