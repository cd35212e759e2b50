/*
 * A fixed wind source that, while running, pushes every body recorded as touching its sensor with
 * a force that depends on the body's height below baseHeight. Its spawnTimer also emits wind
 * particles, which are TimedTrigger objects whose settings name this machine as target with a
 * delay of 1. Each particle is either loaded fresh through a LoadRequest whose callback launches
 * it, or taken from pendingSpawns, where onTrigger queues fired particles while running. Once
 * stopped, fired particles are removed, and the queue is drained by relaunching.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;

import game.level.LevelWorld;
import game.level.LoadRequest;
import game.level.PresetTileObject;
import game.level.Timer;
import game.pickable.settings.ActivatableSettings;
import game.pickable.settings.PowerSettings;
import game.pickable.settings.TargetSettings;
import app.util.Utils;
import app.geometry.Offset;
import app.geometry.Point;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;

public class WindMachine extends ContactSensor<PowerSettings> implements Activatable, TriggerListener {

	public final ArrayList<Body> touchingBodies = new ArrayList<Body>();
	/**
	 * Sensor attached to the machine (body).
	 */
	public final Fixture sensor;

	public final Timer spawnTimer;
	public final Timer powerTimer;
	public final Offset powerRange;
	public final PresetTileObject particle;
	public final Vector2 particleVelocity;
	public final Vector2 spawnOffset;
	public final Vector2 forceVector;
	public final LoadRequest.LoadCallback particleListener;
	public boolean running = false;
	public float currentPower;
	/**
	 * Fired particles waiting to be relaunched; 20 is only the starting capacity.
	 */
	public final Queue<TimedTrigger> pendingSpawns = new ArrayDeque<TimedTrigger>(20);
	public Integer targetId;
	public final Vector2 anchorPoint;

	public static final Offset SPEED_RANGE = new Offset(0.9f, 1.1f);
	public final float maxDistance;
	public final float baseHeight;

	public WindMachine(LevelWorld world, FixtureShapes[] shapes, Joint[] joints, game.level.LevelObject<PowerSettings> definition, float height, Fixture sensor) {
		super(world, shapes, joints, definition, TargetMode.ONLY_DYNAMIC);

		this.spawnTimer = new Timer(new Offset(0.1f, 0.2f), true) {
			@Override
			public void onTick() {
				// The offset is a random sideways spread of up to 1 and a small drop of 0.1,
				// turned by the machine angle; x is measured from the anchor and y from
				// baseHeight.
				spawnOffset.x = Utils.random(-1.0f, 1.0f);
				spawnOffset.y = -0.1f;
				spawnOffset.rotateDeg(WindMachine.this.definition.angle);
				float spawnX = anchorPoint.x + spawnOffset.x;
				float spawnY = baseHeight + spawnOffset.y;

				if (pendingSpawns.isEmpty()) {
					// The one particle template is rewritten with this spawn's position and a
					// random angle from 0 to 360 before each request.
					particle.position = new Point(spawnX, spawnY);
					particle.angle = (float) (Math.random() * 360);
					WindMachine.this.world.addActor(new LoadRequest(particle, particleListener), false);
				} else {
					TimedTrigger spawn = pendingSpawns.poll();
					launchParticle(spawn);
					// Recycled particles are moved after launching and get a random Box2D angle in
					// radians, from 0 to 2π.
					spawn.parts[0].body.setTransform(spawnX, spawnY, (float) (Math.random() * Math.PI * 2));
				}
			}
		};
		this.powerTimer = new Timer(new Offset(2.0f, 4.0f), false) {
			@Override
			public void onTick() {
				// Each tick re-rolls currentPower, the overall force factor, from SPEED_RANGE.
				currentPower = SPEED_RANGE.random();
			}
		};
		this.currentPower = SPEED_RANGE.random();
		this.particleVelocity = new Vector2();
		this.spawnOffset = new Vector2();
		this.forceVector = new Vector2();
		this.maxDistance = definition.properties.maxDistance;
		this.baseHeight = height;
		this.powerRange = new Offset(definition.properties.minPower, definition.properties.maxPower);
		this.sensor = sensor;
		// setActive runs here, before particle, particleListener and anchorPoint are set, so it
		// touches only running and the already built spawnTimer.
		setActive(definition.properties.active);

		this.particle = new PresetTileObject();
		this.particle.type = ParticleType.WIND_PARTICLE;
		final TargetSettings timer = new TargetSettings();
		timer.target = this;
		timer.delay = 1f;
		particleListener = new LoadRequest.LoadCallback() {
			@Override
			public void onLoaded(LevelObject obj) {
				launchParticle((TimedTrigger) obj);
			}
		};
		this.particle.properties = timer;
		anchorPoint = sensor.getBody().getWorldCenter();
		particleVelocity.x = 0;
		// Particles fly along the machine angle at maxDistance capped at 15; maxDistance 6 gives
		// (0, -6) before rotation.
		particleVelocity.y = -Math.min(15, this.maxDistance);
		particleVelocity.rotateDeg(this.definition.angle);
	}

	@Override
	public ActivatableSettings getSettings() {
		return definition.properties;
	}

	@Override
	public boolean isActive() {
		return running;
	}

	@Override
	public Integer getLayer() {
		return targetId;
	}

	@Override
	public void setLayer(Integer targetId) {
		this.targetId = targetId;
	}

	@Override
	public String getAmbientSound() {
		// The ambient sound is reported only while the machine is active.
		return this.running ? "move_machine" : null;
	}

	@Override
	public final void setActive(boolean active) {
		this.running = active;
		spawnTimer.reset();
	}

	@Override
	public void onContact(float delta, Fixture first, Contact contact) {
		// Deliberately blank.
	}

	@Override
	public boolean blocks(Fixture a, Fixture b) {
		if (a == sensor) {
			touchingBodies.add(b.getBody());
			return true;
		}
		return false;
	}

	@Override
	public boolean applies(Fixture a, Fixture b) {
		if (a == sensor) {
			touchingBodies.remove(b.getBody());
			return true;
		}
		return false;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean accepts(Trigger trigger) {
		return false;
	}

	@Override
	public boolean isFixed() {
		return true;
	}

	@Override
	public void onTrigger(TimedTrigger trigger) {
		// While active, fired particles are queued for reuse. Otherwise they are removed
		// through world.removeObject.
		if (this.running) {
			pendingSpawns.add(trigger);
		} else {
			world.removeObject(trigger, false);
		}
	}

	public final void launchParticle(TimedTrigger trigger) {
		Body body = trigger.parts[0].body;
		body.setLinearVelocity(particleVelocity);
		// Spin is (random − 1)·2π, so it lies in [−2π, 0); for example, 0.75 gives about −1.57.
		float spin = (float) ((Math.random() - 1) * 2 * Math.PI);
		body.setAngularVelocity(spin);
		// Re-arming restarts the particle's countdown for another trigger.
		trigger.reset();
	}

	@Override
	public void update(float timeDelta) {
		computePosition(position);

		if (this.running) {
			powerTimer.update(timeDelta);

			for (int i = 0; i < touchingBodies.size(); i++) {
				Body body = touchingBodies.get(i);
				LevelObject obj = (LevelObject) body.getUserData();
				Vector2 pos = body.getWorldCenter();
				// Example: baseHeight 10, maxDistance 5 and a body at y 8 give progress 1 − 2/5 =
				// 0.6; progress is not clamped, so bodies outside that band get power beyond
				// minPower to maxPower.
				float progress = 1 - (this.baseHeight - pos.y) / this.maxDistance;

				float dir;
				if (pos.x > anchorPoint.x) {
					dir = 2; // Right
				} else if (pos.x < anchorPoint.x) {
					dir = -2; // Left
				} else {
					dir = 0;
				}

				// With minPower 2 and maxPower 7, progress 0.6 gives power −(2 + 0.6·5) = −5.
				float power = -(this.powerRange.min + progress * (this.powerRange.max - this.powerRange.min));

				// forceVector is scratch space rewritten for each body, and the same instance
				// reaches every onVelocityChanged call.
				Vector2 groundVector = forceVector;
				groundVector.x = dir;
				groundVector.y = power;
				// Result depends on definition.angle.
				groundVector.rotateDeg(definition.angle).scl(this.currentPower);
				obj.onVelocityChanged(groundVector);
				body.applyForce(groundVector, pos, true);
			}

			spawnTimer.update(timeDelta);
		} else if (!pendingSpawns.isEmpty()) {
			// Spawn everything first.
			spawnTimer.update(timeDelta);
		}
	}
}
