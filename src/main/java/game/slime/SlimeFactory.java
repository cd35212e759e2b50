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
		 * Distance joints of the slime's rim, followed by the volume joint.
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
		public Body leftBody;

		/**
		 * The circular sensor body placed in the middle of the slime.
		 */
		public Body rightBody;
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
		circleShape.jniSetRadius(circleShape.a, 0.2f);
		base.d = 0.25f;
		base.b = 0.01f;
		base.c = 0.50f;
		base.a = circleShape;

		BlobSettings model = slime.properties;

		if (large)
		{
			base.f.a = 1026;
			// XOR keeps whatever bits base.f.b already had, rather than assigning. Large slimes
			// skip the ANGRY check.
			base.f.b ^= 0x12;
		}

		else
		{
			base.f.a = 1280;
			base.f.b ^= 0x110;

			if (model.defaultState == SlimeState.ANGRY)
				base.f.a |= 0x1000;

			else
				base.f.a |= 0x800;
		}

		// Definition used to create bodies
		BodyDef base2 = new BodyDef();
		base2.a = BodyDef.BodyType.DynamicBody;
		base2.f = 0.2f;
		base2.j = true;
		base2.k = true;

		// partCount rim joints plus the volume joint, and partCount rim parts plus leftBody and
		// rightBody. With 8 parts, that is 9 joints and 10 parts.
		Joint[] joints = new Joint[partCount + 1];
		FixtureShapes[] parts = new FixtureShapes[partCount + 2];

		// Constant volume maintains the slime shape
		b.b.a.b.a.h.a_2 volume = new b.b.a.b.a.h.a_2();
		volume.e = 20.0f;
		volume.d = false;
		volume.f = 0.0f;

		float angle = 0f;
		// 45 degrees between rim bodies for 8 parts, 22.5 for 16.
		float incA = 360f / partCount;

		int next = 0;
		int centerIndex = 0;

		Body[] centers = new Body[centerCount];
		Body[] rims = new Body[partCount];

		// Create the slime sides
		for (int i = 0; i < partCount; i++, angle += incA)
		{
			// Positions lie on a circle of model.radius around the origin, turned by slime.angle.
			// The loop at the end moves them to slime.position.
			float angleX = (float) Math.cos(Math.toRadians(angle + slime.angle));
			float angleY = (float) Math.sin(Math.toRadians(angle + slime.angle));

			float pX = angleX * model.radius;
			float pY = angleY * model.radius;

			Vector2 location = new Vector2(pX, pY);
			// base2 is reused, so each body takes whatever position is set just before its
			// creation.
			base2.b_4.c(location);

			Body body = level.physicsWorld.a(base2);

			body.a(base);
			parts[next] = new FixtureShapes(body, (Map) null, (String) null);
			rims[next++] = body;

			if (i % (partCount / centerCount) == 0)
				centers[centerIndex++] = body;

			volume.g[volume.h++] = body;

			if (volume.h == 1)
				volume.b_4 = body;

			else if (volume.h == 2)
				volume.c = body;
		}

		// Overrides the first two bodies with centers[0] and centers[2], which sit 180 degrees
		// apart.
		volume.b_4 = centers[0];
		volume.c = centers[2];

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

			joint.a(a, b, a.h(), b.h());
			joint.h = volume.e;
			joint.i = volume.f;
			joint.d = volume.d;

			// After this loop, next equals partCount. The volume joint goes last, and the sensor
			// parts below continue from that index.
			joints[next++] = level.physicsWorld.a(joint);
		}

		ConstantVolumeJoint volumeJoint = (ConstantVolumeJoint) level.physicsWorld.a(volume);
		joints[next] = volumeJoint;

		// Move them to the destination
		for (Body f : rims)
		{
			Vector2 g = f.h();
			Vector2 tmp = new Vector2(g.b_4 + slime.position.posX, g.c + slime.position.posY);
			float angle1 = f.a();

			f.jniSetTransform(f.a_5, tmp.b_4, tmp.c, angle1);
		}

		// Create the box sensor fixture
		float choke = model.radius;

		FixtureDef chokerFixture = new FixtureDef();
		PolygonShape chokerShape = new PolygonShape();
		chokerShape.jniSetAsBox(chokerShape.a, choke, 0.75f);
		chokerFixture.e = true;
		chokerFixture.a = chokerShape;
		chokerFixture.f.a = 16;
		chokerFixture.f.b ^= 0x112;

		// Definition for creating the left body in
		BodyDef chokerDef = new BodyDef();
		chokerDef.m = 0f;
		chokerDef.j = true;
		chokerDef.h = false;
		chokerDef.a = BodyDef.BodyType.DynamicBody;

		Body leftBody = level.physicsWorld.a(chokerDef);
		leftBody.a(chokerFixture);
		// leftBody lands at parts[partCount] and rightBody at parts[partCount + 1]. Neither is
		// moved here; updateBounds positions them.
		parts[next++] = new FixtureShapes(leftBody, (Map) null, (String) null);

		// Create the circular sensor fixture
		CircleShape eyeShape = new CircleShape();
		// The radius is fixed at 20 and is not scaled by model.radius.
		eyeShape.jniSetRadius(eyeShape.a, 20f);

		FixtureDef eyeFixture = new FixtureDef();
		eyeFixture.e = true;
		eyeFixture.a = eyeShape;
		eyeFixture.f.a = 512;
		eyeFixture.f.b = 1024;

		// Definition for creating the right body in
		BodyDef eyeDef = new BodyDef();
		eyeDef.m = 0f;
		eyeDef.j = true;
		eyeDef.h = false;
		eyeDef.a = BodyDef.BodyType.DynamicBody;

		Body rightBody = level.physicsWorld.a(eyeDef);
		rightBody.a(eyeFixture);
		parts[next] = new FixtureShapes(rightBody, (Map) null, (String) null);

		SlimeBodies bodies = new SlimeBodies();
		bodies.centerBodies = centers;
		bodies.rimBodies = rims;
		bodies.volumeJoint = volumeJoint;
		bodies.joints = joints;
		bodies.leftBody = leftBody;
		bodies.rightBody = rightBody;
		bodies.parts = parts;

		return bodies;
	}
}
