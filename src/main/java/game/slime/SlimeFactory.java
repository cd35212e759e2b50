package game.slime;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;

import app.game.entity.FixtureShapes;
import app.util.Utils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.ConstantVolumeJoint;
import com.badlogic.gdx.physics.box2d.joints.ConstantVolumeJointDef;
import game.level.PresetTileObject;
import game.level.LevelWorld;
import game.pickable.settings.BlobSettings;

import java.util.Map;

/**
 * A factory object for creating the physics bodies of slimes.
 */
public class SlimeFactory
{
	/**
	 * Number of parts of the slime.
	 */
	private static final int DEFAULT_PART_COUNT = 8;

	/**
	 * Number of parts of a large slime.
	 */
	private static final int MAX_PART_COUNT = 16;
	//--------------------------------------------------------------------------

	public static final SlimeFactory INSTANCE = new SlimeFactory();

	/**
	 * Box2D bodies used by the slime controller.
	 */
	public static class SlimeBodies
	{
		/**
		 * All of the slime's parts.
		 */
		public FixtureShapes[] parts;

		/**
		 * Distance joints of the slime's rim. The volume joint is not a Box2D joint and is kept
		 * apart in volumeJoint.
		 */
		public Joint[] joints;

		/**
		 * Four of the rim bodies, evenly spaced around the slime.
		 */
		public Body[] centerBodies;

		/**
		 * The volume joint of slime's rim bodies.
		 */
		public ConstantVolumeJoint volumeJoint;

		/**
		 * The rim bodies of the slime, placed in a circle.
		 */
		public Body[] rimBodies;

		/**
		 * The box shaped sensor body placed on top of the slime.
		 */
		public Body groundSensor;

		/**
		 * The circular sensor body placed in the middle of the slime.
		 */
		public Body eyeSensor;
	}
	//--------------------------------------------------------------------------

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// METHODS
	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates slime physics body instances for use in {@link PlayerSlime} and {@link NpcSlime}
	 * object instances.
	 *
	 * @param level			the world to create the slime physics bodies in
	 * @param slime			the object definition of the slime
	 * @param large			whether to create a large slime or regular sized slime
	 *
	 * @return				an instance of SlimeBodies, which contains bodies created by this method
	 */
	public SlimeBodies createSlimeBodies(LevelWorld level, PresetTileObject<? extends BlobSettings> slime, boolean large)
	{
		int partCount = large ? MAX_PART_COUNT : DEFAULT_PART_COUNT;
		int centerCount = 4;

		// 8 and 16 both pass. Centers are every partCount / 4 bodies: indices 0, 2, 4, 6 for 8
		// parts, or 0, 4, 8, 12 for 16.
		Utils.checkArgument(partCount % centerCount == 0, "PART_COUNT must be dividable by CENTER_BODIES_COUNT!");

		FixtureDef base = new FixtureDef();

		// Regular fixture
		CircleShape circleShape = new CircleShape();
		circleShape.setRadius(0.2f);
		base.density = 0.25f;
		base.friction = 0.01f;
		base.restitution = 0.50f;
		base.shape = circleShape;

		BlobSettings model = slime.properties;

		if (large)
		{
			base.filter.categoryBits = 1026;
			// XOR keeps whatever bits base.filter.maskBits already had, rather than assigning. Large slimes
			// skip the ANGRY check.
			base.filter.maskBits ^= 0x12;
		}

		else
		{
			base.filter.categoryBits = 1280;
			base.filter.maskBits ^= 0x110;

			if (model.defaultState == SlimeState.ANGRY)
				base.filter.categoryBits |= 0x1000;

			else
				base.filter.categoryBits |= 0x800;
		}

		// Definition used to create bodies
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.linearDamping = 0.2f;
		bodyDef.fixedRotation = true;
		bodyDef.bullet = true;

		// partCount rim joints, and partCount rim parts plus groundSensor and eyeSensor. With 8 parts,
		// that is 8 joints and 10 parts.
		Joint[] joints = new Joint[partCount];
		FixtureShapes[] parts = new FixtureShapes[partCount + 2];

		// Constant volume maintains the slime shape
		ConstantVolumeJointDef volume = new ConstantVolumeJointDef();
		volume.frequencyHz = 20.0f;
		volume.collideConnected = false;
		volume.dampingRatio = 0.0f;

		float angle = 0f;
		// 45 degrees between rim bodies for 8 parts, 22.5 for 16.
		float angleStep = 360f / partCount;

		int next = 0;
		int centerIndex = 0;

		Body[] centers = new Body[centerCount];
		Body[] rims = new Body[partCount];

		// Create the slime sides
		for (int i = 0; i < partCount; i++, angle += angleStep)
		{
			// Positions lie on a circle of model.radius around the origin, turned by slime.angle.
			// The loop at the end moves them to slime.position.
			float dirX = (float) Math.cos(Math.toRadians(angle + slime.angle));
			float dirY = (float) Math.sin(Math.toRadians(angle + slime.angle));

			float x = dirX * model.radius;
			float y = dirY * model.radius;

			Vector2 location = new Vector2(x, y);
			// bodyDef is reused, so each body takes whatever position is set just before its
			// creation.
			bodyDef.position.set(location);

			Body body = level.physicsWorld.createBody(bodyDef);

			body.createFixture(base);
			parts[next] = new FixtureShapes(body, (Map) null, (String) null);
			rims[next++] = body;

			if (i % (partCount / centerCount) == 0)
				centers[centerIndex++] = body;

			volume.bodies.add(body);

			if (volume.bodies.size == 1)
				volume.bodyA = body;

			else if (volume.bodies.size == 2)
				volume.bodyB = body;
		}
		circleShape.dispose();

		// Overrides the first two bodies with centers[0] and centers[2], which sit 180 degrees
		// apart.
		volume.bodyA = centers[0];
		volume.bodyB = centers[2];

		next = 0;

		// Create the slime's rim joints
		for (int i = 0; i < partCount; i++)
		{
			DistanceJointDef joint = new DistanceJointDef();

			Body a, b;

			a = parts[i].body;

			// The last joint closes the ring back to body 0.
			if (i == partCount - 1)
				b = parts[0].body;

			else
				b = parts[i + 1].body;

			joint.initialize(a, b, a.getWorldCenter(), b.getWorldCenter());
			joint.frequencyHz = volume.frequencyHz;
			joint.dampingRatio = volume.dampingRatio;
			joint.collideConnected = volume.collideConnected;

			// After this loop, next equals partCount. The sensor parts below continue from that
			// index.
			joints[next++] = level.physicsWorld.createJoint(joint);
		}

		ConstantVolumeJoint volumeJoint = new ConstantVolumeJoint(volume);

		// Move them to the destination
		for (Body f : rims)
		{
			Vector2 center = f.getWorldCenter();
			Vector2 target = new Vector2(center.x + slime.position.posX, center.y + slime.position.posY);
			float rimAngle = f.getAngle();

			f.setTransform(target.x, target.y, rimAngle);
		}

		// Create the box sensor fixture
		float halfWidth = model.radius;

		FixtureDef chokerFixture = new FixtureDef();
		PolygonShape chokerShape = new PolygonShape();
		chokerShape.setAsBox(halfWidth, 0.75f);
		chokerFixture.isSensor = true;
		chokerFixture.shape = chokerShape;
		chokerFixture.filter.categoryBits = 16;
		chokerFixture.filter.maskBits ^= 0x112;

		// Definition for creating the ground sensor in
		BodyDef chokerDef = new BodyDef();
		chokerDef.gravityScale = 0f;
		chokerDef.fixedRotation = true;
		chokerDef.allowSleep = false;
		chokerDef.type = BodyDef.BodyType.DynamicBody;

		Body groundSensor = level.physicsWorld.createBody(chokerDef);
		groundSensor.createFixture(chokerFixture);
		chokerShape.dispose();
		// groundSensor lands at parts[partCount] and eyeSensor at parts[partCount + 1]. Neither is
		// moved here; updateBounds positions them.
		parts[next++] = new FixtureShapes(groundSensor, (Map) null, (String) null);

		// Create the circular sensor fixture
		CircleShape eyeShape = new CircleShape();
		// The radius is fixed at 20 and is not scaled by model.radius.
		eyeShape.setRadius(20f);

		FixtureDef eyeFixture = new FixtureDef();
		eyeFixture.isSensor = true;
		eyeFixture.shape = eyeShape;
		eyeFixture.filter.categoryBits = 512;
		eyeFixture.filter.maskBits = 1024;

		// Definition for creating the eye sensor in
		BodyDef eyeDef = new BodyDef();
		eyeDef.gravityScale = 0f;
		eyeDef.fixedRotation = true;
		eyeDef.allowSleep = false;
		eyeDef.type = BodyDef.BodyType.DynamicBody;

		Body eyeSensor = level.physicsWorld.createBody(eyeDef);
		eyeSensor.createFixture(eyeFixture);
		eyeShape.dispose();
		parts[next] = new FixtureShapes(eyeSensor, (Map) null, (String) null);

		SlimeBodies bodies = new SlimeBodies();
		bodies.centerBodies = centers;
		bodies.rimBodies = rims;
		bodies.volumeJoint = volumeJoint;
		bodies.joints = joints;
		bodies.groundSensor = groundSensor;
		bodies.eyeSensor = eyeSensor;
		bodies.parts = parts;

		return bodies;
	}
}
