/*
 * Built with TargetMode.ONLY_SLIME, this sensor attaches a non-floating PlayerSlime to rubberBody
 * with a distance joint. blocks creates the GripConnection at once but defers building the joint
 * to a task posted on the world. The connection's release destroys the joint, restarts the
 * cooldown and clears grip. While grip is set or the cooldown is running, blocks forms no new
 * grip, so the sensor holds one grip at a time.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;

import game.level.LevelWorld;
import game.pickable.settings.RubberSettings;
import game.slime.PlayerSlime;
import game.slime.SlimeState;
import app.motion.RandomTimer;
import app.util.Utils;

public class SlimeGrip extends ContactSensor<RubberSettings> {

	public static final ActivatableBody.Info VIBRATION_PATTERN = new ActivatableBody.Info(new long[]{0, 50}, null);
	public RandomTimer cooldown = new RandomTimer(2.0f, 2.0f, false);
	public RubberSettings config;
	public GripConnection grip;
	public boolean gripStarted;
	public boolean springPlayed;
	public Body rubberBody;

	public SlimeGrip(LevelWorld world, FixtureShapes[] shapes, Body rubberBody, game.level.LevelObject<RubberSettings> definition) {
		super(world, shapes, new Joint[0], definition, TargetMode.ONLY_SLIME);

		this.config = definition.properties;
		this.rubberBody = rubberBody;
		// Starting elapsed at target leaves the cooldown expired, so the first touch can grip at
		// once.
		this.cooldown.elapsed = this.cooldown.target;
	}

	@Override
	public ActivatableBody.Behaviour getBehaviour() {
		return ActivatableBody.Behaviour.SWITCH;
	}

	@Override
	public ActivatableBody.Info getInfo() {
		return VIBRATION_PATTERN;
	}

	@Override
	public void update(float timeDelta) {
		computePosition(position);
		this.cooldown.advance(timeDelta);
	}

	@Override
	public void onContact(float delta, Fixture first, Contact contact) {
		// Deliberately blank.
	}

	@Override
	public boolean applies(Fixture a, Fixture b) {
		return false;
	}

	@Override
	public boolean blocks(Fixture a, Fixture b) {
		if (this.grip != null || !this.cooldown.isExpired()) {
			return false;
		}

		Body body = b.getBody();
		final PlayerSlime slime = (PlayerSlime) body.getUserData();

		if (slime.state != SlimeState.FLOATING) {
			// Setting grip before the joint exists makes later blocks calls return false while the
			// posted task is still pending.
			this.grip = new GripConnection(slime, body);
			world.postTask(new Runnable() {
				@Override
				public void run() {
					grip.create();
				}
			});

			// Toggled is set only on this sensor's first grip; later grips leave it alone.
			if (!gripStarted) {
				gripStarted = true;
				setToggled(true);
			}

			return true;
		}

		return false;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public class GripConnection {

		public PlayerSlime slime;
		public Body grippedBody;
		public Joint joint;

		public GripConnection(PlayerSlime slime, Body grippedBody) {
			this.slime = slime;
			this.grippedBody = grippedBody;
		}

		void create() {
			Utils.check(this.joint == null, "SlimeGrip not fully destroyed before create");

			Body rubberBody = SlimeGrip.this.rubberBody;
			// The rubber body is made dynamic before the joint is built.
			if (rubberBody.getType() != BodyDef.BodyType.DynamicBody) {
				rubberBody.setType(BodyDef.BodyType.DynamicBody);
			}

			DistanceJointDef def = new DistanceJointDef();
			def.initialize(rubberBody, this.grippedBody, rubberBody.getWorldCenter(), this.grippedBody.getWorldCenter());

			// The rest length never drops below 0.5, even when the two centres nearly coincide.
			if (def.length < 0.5f) {
				def.length = 0.5f;
			}

			this.joint = world.physicsWorld.createJoint(def);
			this.slime.pendingGrips.add(this);

			// The spring event can fire only on the first created grip, and only if rubberSound is
			// set then; the slime event fires on every grip.
			if (!springPlayed && config.rubberSound) {
				world.notifyObjectEvent(SlimeGrip.this, "spring");
			}

			world.notifyObjectEvent(SlimeGrip.this, "slime");
			springPlayed = true;
		}

		public void release() {
			Utils.check(this.joint != null, "SlimeGrip not fully created before destroy");
			// After release, the cooldown must expire again before blocks accepts a new grip.
			world.physicsWorld.destroyJoint(this.joint);
			cooldown.reset();
			grip = null;
		}
	}
}
