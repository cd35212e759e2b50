package game.slime;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.WorldManifold;

import app.game.entity.FixtureShapes;
import app.game.entity.LevelObject;
import app.game.entity.ParticleType;
import app.game.entity.PickableObject;
import app.geometry.Offset;
import app.geometry.Point;
import app.geometry.Side;
import app.log.Logger;
import app.util.Utils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.telvatra.level.script.LevelScripter;
import game.level.PresetTileObject;
import game.level.LevelWorld;
import game.level.LoadRequest;
import game.level.TileChangeListener;
import game.pickable.settings.BlobSettings;
import game.pickable.settings.EditableSettings;
import game.pickable.settings.SpeechBubble;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The base class of all slimes (player and all NPCs).
 */
public abstract class Slime extends PickableObject implements HitListener
{
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// CONSTANTS
	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Touch type for impacts below 0.6.
	 */
	public static final LevelObject.TouchConfig SLIME_TYPE = new LevelObject.TouchConfig("slime", 30, 200, 0.2f);

	/**
	 * Touch type for impacts of 0.6 or more.
	 */
	public static final LevelObject.TouchConfig PUNCH_TYPE = new LevelObject.TouchConfig("punch", 30, 200, 0.4f);

	/**
	 * Range of the random sideways force applied to the rim bodies on a jump.
	 */
	public static final Offset SIDE_FORCE_RANGE = new Offset(-3f, 3f);

	/**
	 * Range of the random force applied to a rim body while floating.
	 */
	public static final Offset JITTER_RANGE = new Offset(-1f, 1f);
	//--------------------------------------------------------------------------


	////////////////////////////////////////////////////////////////////////////////////////////////////
	// STATIC
	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Checks if the user data of a given body is a player slime.
	 *
	 * @param body	the body to check
	 * @return		true if it is a player slime, false otherwise
	 */
	public static boolean isPlayerBody(Body body)
	{
		// Only PlayerSlime instances match, not every Slime.
		return body.getUserData() instanceof PlayerSlime;
	}
	//--------------------------------------------------------------------------

	/**
	 * Width of slime's collision.
	 */
	public float width;

	/**
	 * Height of the slime's collision.
	 */
	public float height;

	/**
	 * Constraints and movement properties of the slime.
	 */
	public SlimeState state;
	//--------------------------------------------------------------------------

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// VARIABLES
	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * The time passed since the last jump. Once it reaches 1, double jumping is no longer possible.
	 */
	public float airTime;

	/**
	 * The time passed since death. After 3 seconds, the slime will be disposed.
	 */
	public float deathTimer;

	public boolean pulling;

	/**
	 * The side the slime moves towards, or null.
	 */
	public Side facing;
	//--------------------------------------------------------------------------

	/**
	 * Set to true when the slime should no longer influence its environment.
	 */
	public boolean disposed = false;

	/**
	 * The status effects applied to the slime.
	 */
	public final HashMap<SlimeStatus, SlimeStatus.Modifier> extras = new HashMap<>();

	/**
	 * Contains finished extras in current frame.
	 */
	public final EnumSet<SlimeStatus> expiredExtras = EnumSet.noneOf(SlimeStatus.class);

	/**
	 * Current average velocity of the slime.
	 */
	public final Vector2 averageVelocity = new Vector2();

	/**
	 * A scratch vector for applying forces.
	 */
	public final Vector2 forceVector = new Vector2();

	/**
	 * A scratch vector.
	 */
	public final Vector2 scratchVector = new Vector2();

	/**
	 * A scratch vector for use with the work queue.
	 */
	public final Vector2 velocityScratch = new Vector2();
	//--------------------------------------------------------------------------

	/**
	 * Multiplier of the sideways movement force, changed by the active extras.
	 */
	public float forceFactor = 1f;

	/**
	 * Jump timer represents the time passed since the last jump.
	 * If it's lower than 1.0f, the slime cannot jump.
	 */
	public float jumpTimer = 1f;

	/**
	 * Whether a double jump is still possible.
	 */
	public boolean canDoubleJump = false;

	/**
	 * A set of bodies. If it holds more than half as many bodies as there are rim bodies,
	 * the slime counts as floating.
	 */
	public Set<Body> submergedBodies = new HashSet<>();

	/**
	 * The result of the last call to {@link #onHit}.
	 */
	public final HitResult lastHit = new HitResult();

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// BODY COMPONENTS
	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * The physics bodies and joints of the slime.
	 */
	public SlimeFactory.SlimeBodies bodies;

	/**
	 * Base target volume of the volume joint, scaled by the slime's state.
	 */
	public float targetVolume;
	//--------------------------------------------------------------------------

	/**
	 * The wobble used for simulation of slime wobbling.
	 */
	public final Wobble<? extends Slime> wobble;
	//--------------------------------------------------------------------------

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// CONTACTS
	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * The number of extras currently active on the slime.
	 */
	public int extraCount = 0;

	/**
	 * The number of contacts with each touched body.
	 */
	public Map<Body, Integer> contactCounts = new HashMap<>();

	public int playerOverlapCount = 0;
	//--------------------------------------------------------------------------

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// TEMP
	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Scratch vector used in inner loops.
	 */
	public Vector2 tempVector = new Vector2();

	/**
	 * Model for the slime.
	 */
	public BlobSettings model;

	/**
	 * The time elapsed since the last ouch bubble. Another one is only shown after 0.4 seconds.
	 */
	public float hitCooldown;

	/**
	 * Arguments passed to {@link #onEvent} after death.
	 */
	public String deathEvent;
	/**
	 * Second argument passed to onEvent, stored by die.
	 */
	public String deathDetail;

	/**
	 * Creates a new slime with the given state and model.
	 *
	 * @param world		the world
	 * @param slime		the slime object
	 * @param bodies	the instance of the Box2D bodies, this slime uses
	 */
	public Slime(LevelWorld world, PresetTileObject slime, SlimeFactory.SlimeBodies bodies)
	{
		super(world, bodies.parts, bodies.joints, slime);
		model = (BlobSettings) slime.properties;
		this.wobble = createWobble();

		// targetVolume must be read before setState, which scales it by the state's volumeScale.
		// bodies must be assigned first too, because setState reads bodies.volumeJoint.
		targetVolume = bodies.volumeJoint.getTargetVolume();
		this.bodies = bodies;

		// state is still null here, so the DEAD check passes and no state change is logged.
		setState(model.defaultState);
		updateBounds();
		computePosition(position);
	}

	/**
	 * Creates the wobble of this slime.
	 *
	 * @return	the wobble
	 */
	public abstract Wobble<? extends Slime> createWobble();

	/**
	 * Checks whether the slime is dead.
	 *
	 * @return		true if the slime is dead.
	 */
	public boolean isDead()
	{
		return state == SlimeState.DEAD;
	}

	/**
	 * Checks if the slime is floating or not.
	 *
	 * @return		true if it is.
	 */
	public boolean isFloating()
	{
		// Integer division: with 8 rim bodies, 5 submerged bodies are needed (8 / 2 = 4, and the
		// count must be above that).
		return state == SlimeState.FLOATING || submergedBodies.size() > bodies.rimBodies.length / 2;
	}

	/**
	 * Checks whether the slime is touching anything.
	 *
	 * @return true if the slime has at least one contact.
	 */
	public boolean isTouchingGround()
	{
		return getContactCount() > 0;
	}

	/**
	 * Makes the slime jump, or double jump while airborne.
	 */
	public void tryJump()
	{
		// No jump while the world is not running, when dead or floating, or while any extra is
		// active. This includes DIZZY from hard impacts.
		if (!this.world.state.active || isDead() || isFloating() || extraCount > 0)
			return;

		// If touching the ground and the jump timer has run out, jump
		if (isTouchingGround() && jumpTimer >= 1.0f)
		{
			// The velocity change runs later as a posted task. The timers reset now, so another
			// ground jump needs 1 second of accumulated delta.
			world.postTask(new ApplyVelocityTask(this));

			jumpTimer = 0.0f;
			airTime = 0.0f;

			// The double jump stays available until airTime reaches 1, when update clears it.
			canDoubleJump = allowsDoubleJump();

			// NPC jump events are reported at half strength.
			world.notifyObjectEventWithStrength(this, "jump", this instanceof NpcSlime ? 0.5f : 1.0f, 1.0f);
		}

		// Airborne, see if there is a double jump active
		else if (canDoubleJump)
		{
			world.postTask(new ApplyVelocityTask(this));

			canDoubleJump = false;

			world.notifyObjectEventWithStrength(this, "double_jump", this instanceof NpcSlime ? 0.5f : 1.0f, 1.0f);
		}
	}

	/**
	 * Whether this slime can double jump. Default is true. If you want to disable this feature
	 * for a certain slime type, override this function to return false.
	 *
	 * @return	true if double jump is allowed
	 */
	public boolean allowsDoubleJump()
	{
		return true;
	}

	/**
	 * Gets the maximum horizontal speed up to which the movement force is applied.
	 *
	 * @return 2.0f if floating, the state's max speed otherwise.
	 */
	public float getMaxSpeed()
	{
		return isFloating() ? 2.0f : state.maxSpeed;
	}

	/**
	 * Switches the facing side of the slime.
	 */
	public void toggleFacing()
	{
		if (facing != null)
			setFacing(facing.equals(Side.LEFT) ? Side.RIGHT : Side.LEFT);
	}

	/**
	 * Computes the average of the center bodies' vectors and stores it
	 * into the target vector.
	 *
	 * @param target	the target vector
	 */
	@Override
	public void computePosition(Vector2 target)
	{
		// Starts from zero because the result is accumulated into target.
		target.x = 0f;
		target.y = 0f;

		int i;
		for (i = 0; i < bodies.centerBodies.length; i++)
		{
			Body f = bodies.centerBodies[i];
			target.add(f.getPosition());
		}

		// After the loop, i equals centerBodies.length (4 for factory-built slimes), the count
		// used for the average.
		target.scl(1f / i);
	}

	/**
	 * Returns slime's model properties.
	 *
	 * @return	slime model
	 */
	@Override
	public EditableSettings getProperties()
	{
		return model;
	}

	/**
	 * Removes an extra from the slime.
	 *
	 * @param extra	the slime effect.
	 */
	public void removeExtra(SlimeStatus extra)
	{
		if (extras.remove(extra) != null)
		{
			// This undoes the multiply in addExtra. With force factors 2 and 0.5, forceFactor goes 1 →
			// 2 → 1 → 2 → 1 in any removal order. Add and remove only cancel for a nonzero
			// forceFactor.
			this.forceFactor /= extra.forceFactor;
			this.extraCount -= 1;

			Logger.logDebug("Slime extra removed: %s", extra);
		}

		else
			Logger.logWarn("Removing slime extra %s, which was not active!", extra);
	}

	/**
	 * Updates the slime bounds to fit its rim bodies, and moves the sensor bodies along.
	 */
	public void updateBounds()
	{
		// Start at the opposite extremes so the first rim body sets all four bounds.
		// -Float.MAX_VALUE is used because Float.MIN_VALUE is positive.
		float l = Float.MAX_VALUE;
		float r = -Float.MAX_VALUE;
		float t = -Float.MAX_VALUE;
		float b = Float.MAX_VALUE;

		for (Body part : bodies.rimBodies)
		{
			Vector2 f = part.getWorldCenter();

			if (f.x < l)
				l = f.x;

			if (f.x > r)
				r = f.x;

			if (f.y > t)
				t = f.y;

			if (f.y < b)
				b = f.y;
		}

		float w = (r - l);

		PolygonShape sensorShape = (PolygonShape) bodies.groundSensor.getFixtureList().get(0).getShape();
		// SetAsBox takes half extents. For a slime width of 2, the box becomes 1.4 wide and 0.75
		// tall.
		sensorShape.setAsBox((w * 0.70f) / 2f, 0.75f / 2f);

		// groundSensor sits on the top edge, eyeSensor at the vertical centre, both centred
		// horizontally.
		bodies.groundSensor.setTransform((r + l) / 2f, t, 0f);
		bodies.eyeSensor.setTransform((r + l) / 2f, (t + b) / 2f, 0f);

		width = r - l;
		height = t - b;
	}

	/**
	 * Removes the slime from the level.
	 */
	public void removeFromLevel()
	{
		world.removeObject(this, false);
	}

	/**
	 * Get's the number of touched bodies.
	 *
	 * @return		number of touched bodies.
	 */
	public int getContactCount()
	{
		// Counts distinct bodies, not contacts. Repeated contacts with one body count once.
		return contactCounts.size();
	}

	/**
	 * Checks if the slime has a given extra applied.
	 *
	 * @param extra	an extra.
	 * @return		true if applied, false otherwise.
	 */
	public boolean hasExtra(SlimeStatus extra)
	{
		return extras.containsKey(extra);
	}

	/**
	 * Adds the contact from the given body to the internal list of contacts, counting
	 * repeated contacts.
	 *
	 * @param body	the body
	 */
	public void addContact(Body body)
	{
		Integer c = contactCounts.get(body);

		if (c == null)
			contactCounts.put(body, 1);

		else
			contactCounts.put(body, c + 1);
	}

	/**
	 * Updates the slime's bodies with a new set.
	 *
	 * @param bodies the bodies to set
	 */
	public void setBodies(SlimeFactory.SlimeBodies bodies)
	{
		setParts(bodies.parts, bodies.joints);
		this.bodies = bodies;
		targetVolume = bodies.volumeJoint.getTargetVolume();
	}

	@Override
	public void onContact(float impactForce, Fixture fixture, Contact contact)
	{
		if (!isDead())
		{
			// If a collision force of 7 or higher is encountered, slime dies (ouch!)
			if (impactForce >= 7f)
			{
				// The other fixture's user data must be a LevelObject with a definition. Otherwise
				// the cast or the name lookup throws.
				LevelObject other = (LevelObject) fixture.getBody().getUserData();

				Logger.logInfo("Impact on %s with force %.2f , threshold %.2f, by %s, DIE", this, impactForce, 7f, other);

				die(true, "impact", other.definition.objectId);
			}
		}
	}

	@Override
	public LevelObject.TouchConfig touchFor(float impactForce)
	{
		// Same 0.6 threshold that onImpact uses for startling.
		return impactForce >= 0.6f ? PUNCH_TYPE : SLIME_TYPE;
	}

	/**
	 * Removes one contact with the body from the internal contact list. The body is only
	 * removed once its last contact is gone.
	 *
	 * @param body	the body
	 */
	public void removeContact(Body body)
	{
		Integer c = contactCounts.get(body);

		if (c != null)
		{
			// A body is removed only when its last contact ends. A body that was never added is
			// ignored.
			if (c <= 1)
				contactCounts.remove(body);
			else
				contactCounts.put(body, c - 1);
		}
	}

	/**
	 * Adds given slime effect extra to the slime.
	 *
	 * @param extra	the effect to add
	 */
	public void addExtra(SlimeStatus extra)
	{
		// put always replaces the Modifier with a new one. forceFactor and extraCount change only
		// when the extra was not already present.
		SlimeStatus.Modifier f = extras.put(extra, extra.new Modifier());

		if (f == null)
		{
			this.forceFactor *= extra.forceFactor;
			this.extraCount++;

			Logger.logDebug("Slime extra added: %s", extra);
		}
	}

	/**
	 * Spawns a speech bubble at the slime, moved by the given offset.
	 *
	 * @param kind				the kind of bubble to use
	 * @param offset	the offset of the bubble
	 */
	public void showSpeech(final SpeechBubble.BubbleKind kind, Vector2 offset)
	{
		PresetTileObject preset = new PresetTileObject<>();
		preset.type = ParticleType.SPEECH;

		Vector2 position = this.position.cpy();
		position.add(offset);

		preset.position = new Point(position);

		SpeechBubble bubble = new SpeechBubble();
		bubble.kind = kind;

		if (kind == SpeechBubble.BubbleKind.OUCH)
			preset.angle = Utils.randomInt(-20, 20);

		preset.properties = bubble;

		LoadRequest f = new LoadRequest(preset, new LoadRequest.LoadCallback()
		{
			@Override
			public void onLoaded(LevelObject h)
			{
				if (kind == SpeechBubble.BubbleKind.OUCH)
				{
					for (FixtureShapes part : h.parts)
					{
						Vector2 push = Slime.this.averageVelocity.cpy();
						push.clamp(0f, 1f);
						part.body.setLinearVelocity(push);
					}
				}
			}
		});

		world.addActor(f, false);
	}
	//--------------------------------------------------------------------------


	////////////////////////////////////////////////////////////////////////////////////////////////////
	// UPDATE ROUTINES
	////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void update(float delta)
	{
		if (disposed)
		{
			// strength decays by a factor of (1 - delta) per update. At 60 updates per second,
			// going from 1 to 0.05 takes about 178 updates, roughly 3 seconds.
			setStrength(strength * (1.0f - delta));

			if (strength <= 0.05f)
				removeFromLevel();
		}

		if (state == SlimeState.DEAD)
		{
			deathTimer += delta;

			if (deathTimer >= 3f)
			{
				// disposed guards the reset task so it is posted once, even if die already posted
				// it.
				if (!disposed)
				{
					disposed = true;
					world.postTask(new ResetPhysicsTask(this));
				}

				// Notify about death on every update tick
				onEvent(deathEvent, deathDetail);
			}
		}

		super.update(delta);

		updateBounds();
		// The volume joint is plain Java, so it is stepped here, before the world step.
		bodies.volumeJoint.step(delta);
		averageVelocity.x = 0f;
		averageVelocity.y = 0f;

		// averageVelocity is the mean over rim bodies, unlike computePosition, which uses only the
		// center bodies.
		for (Body part : bodies.rimBodies)
			averageVelocity.add(part.getLinearVelocity());

		averageVelocity.scl(1f / bodies.rimBodies.length);

		if (facing != null)
		{
			// Ground contact that is not floating uses groundForce, otherwise airForce.
			float sideForce = isTouchingGround() && !isFloating() ? state.groundForce : state.airForce;
			float facingForce = sideForce * (facing == Side.LEFT ? -1 : 1);

			float applyForce = facingForce * forceFactor;
			float maxSpeed = getMaxSpeed();

			// Force is only applied while below maxSpeed in the pushed direction. At maxSpeed 3
			// and x = -3.5, facing LEFT adds nothing, but facing RIGHT still pushes. A zero
			// force skips both branches.
			if ((applyForce < 0f && averageVelocity.x > -maxSpeed)
				|| (applyForce > 0f && averageVelocity.x < maxSpeed))
			{
				forceVector.x = applyForce;
				forceVector.y = 0f;

				for (Body part : bodies.rimBodies)
					part.applyForceToCenter(forceVector, true);
			}
		}

		Wobble<? extends Slime> w = wobble;
		if (w.owner.hasExtra(SlimeStatus.DIZZY))
		{
			// timer starts at 0, so the first dizzy update always picks a new angle and draws the
			// next delay from DELAY_RANGE.
			if ((w.elapsed += delta) >= w.timer)
			{
				w.elapsed = 0f;
				w.timer = Wobble.DELAY_RANGE.random();

				w.angle += Utils.randomFloat(-300f, 300f);
			}

			// Dizzy spins at 180 degrees per second instead of 45, wrapped to stay below 360.
			w.rotation.value = (w.rotation.value + delta * 180f) % 360f;
			w.spring.limit = 0.2f;
		}

		else
		{
			w.rotation.value = (w.rotation.value + delta * 45f) % 360f;
			w.spring.limit = 0.02f;
		}

		w.spring.move(delta, 0.04f);

		if (!extras.isEmpty())
		{
			for (Map.Entry<SlimeStatus, SlimeStatus.Modifier> extra : extras.entrySet())
			{
				SlimeStatus.Modifier f = extra.getValue();
				// !(elapsed < lifetime) also expires an extra when either value is NaN.
				f.elapsed += delta;

				if (!(f.elapsed < extra.getKey().lifetime))
					expiredExtras.add(extra.getKey());
			}
		}

		if (!expiredExtras.isEmpty())
		{
			for (SlimeStatus extra : expiredExtras)
				removeExtra(extra);

			expiredExtras.clear();
		}

		// Add up delta to jumpTimer as long as jumpTimer is smaller than 1.0f
		if (jumpTimer < 1f)
			jumpTimer += delta;

		if (airTime < 1f)
			airTime += delta;

		else
			canDoubleJump = false;

		// While floating, push one randomly chosen rim body in a random direction
		if (isFloating())
		{
			// Math.random() is below 1, so r is always a valid index. Exactly one rim body gets
			// the jitter force.
			int r = (int) (Math.random() * bodies.rimBodies.length);

			for (int i = 0; i < bodies.rimBodies.length; i++)
			{
				Body part = bodies.rimBodies[i];

				if (i == r)
					part.applyForceToCenter(JITTER_RANGE.random(), JITTER_RANGE.random(), true);
			}
		}

		tempVector.x = 0f;
		tempVector.y = 0f;

		float impactForce;

		int numContacts = getContactCount();

		// No contacts means no collision
		if (numContacts == 0)
			impactForce = 0f;

		// Otherwise take the length of the touched bodies' average velocity relative to the slime's
		else
		{
			for (Body f : contactCounts.keySet())
				tempVector.add(f.getLinearVelocity());

			tempVector.scl(1f / numContacts);
			tempVector.sub(averageVelocity);

			impactForce = tempVector.len();
		}

		// Clamp 0f->1f
		float normalizeImpact = Math.max(Math.min((impactForce - 2f) / 8f, 1f), 0f);

		// Notify listeners of the movement with relevant intensity
		if (normalizeImpact > 0f && !disposed && !picked)
		{
			// Strength ranges from 0 to 0.5 and the second value from 0.75 to 1.25. For example,
			// 0.5 gives 0.25 and 1.0.
			for (TileChangeListener listener : world.listeners)
				listener.onBodyEvent(this, "move_slime", normalizeImpact / 2f, 0.75f + (normalizeImpact / 2f));
		}

		else
			world.notifyBodySoundStop(this);

		if (hitCooldown < 0.4f)
			hitCooldown += delta;
	}
	//--------------------------------------------------------------------------


	////////////////////////////////////////////////////////////////////////////////////////////////////
	// BEHAVIOR
	////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Changes the slime's state, which scales the target volume of the volume joint and sets the
	 * gravity scale of the rim bodies. Has no effect once the slime is dead.
	 *
	 * @param mode	the mode
	 */
	public final synchronized void setState(SlimeState mode)
	{
		// DEAD is terminal. The die call itself gets through because state is set to DEAD only at
		// the end.
		if (state == SlimeState.DEAD)
			return;

		// Always scales the base read at construction or setBodies, so changes don't compound. A
		// base of 10 with volumeScale 1.5 gives 15.
		bodies.volumeJoint.setTargetVolume(targetVolume * mode.volumeScale);

		for (Body f : bodies.rimBodies)
		{
			f.setGravityScale(mode.gravityScale);
			f.resetMassData();
		}

		if (state != null)
			Logger.logDebug(String.format("Slime state change to: %s", mode.name()));

		state = mode;

		world.updateFixtureSensors();
	}

	/**
	 * Sets the side the slime is facing.
	 *
	 * @param facing	the side, or null
	 */
	public void setFacing(Side facing)
	{
		this.facing = facing;
	}

	/**
	 * Handles an impact of the given force.
	 *
	 * @param impactForce	the force of the impact
	 * @param c				the contact, may be null
	 */
	public void onImpact(float impactForce, Contact c)
	{
		if (!isDead() && impactForce >= 0.6f)
		{
			// If a large impact is encountered and a cooldown has passed the slime will be startled
			if (hitCooldown >= 0.4f)
			{
				// Fallback if no contact point exists
				Vector2 offset = Vector2.Zero;

				if (c != null)
				{
					// Get world info about contact point
					WorldManifold info = c.getWorldManifold();

					// The first point is only read when there is one. Otherwise the shared Vector2.Zero
					// fallback is used as-is.
					if (info != null && info.getNumberOfContactPoints() > 0)
					{
						offset = info.getPoints()[0].cpy();
						offset.sub(position);
						offset.scl(1.2f);
					}
				}

				showSpeech(SpeechBubble.BubbleKind.OUCH, offset);

				// The cooldown only restarts when a bubble is shown. DIZZY below does not depend
				// on it.
				hitCooldown = 0.0f;
			}

			// A very large impact makes the slime dizzy
			if (impactForce >= 1.8f)
				addExtra(SlimeStatus.DIZZY);
		}
	}

	/**
	 * Kills the slime, optionally resetting its physics right away.
	 *
	 * @param instantly	true if the physics should be reset right away
	 * @param event		the event passed to {@link #onEvent}
	 * @param detail	the detail passed to {@link #onEvent}
	 */
	public void die(boolean instantly, String event, String detail)
	{
		if (isDead())
			return;

		// See if script wants to prevent this event
		LevelScripter hooks = world.level.scripter;
		// A hook returning false cancels the death before any state has changed.
		if (hooks != null && !hooks.onTrigger(this))
			return;

		this.deathEvent = event;
		this.deathDetail = detail;

		world.notifyObjectEvent(this, "dead");

		// Iterate over a copy, removeExtra changes the map
		for (SlimeStatus extra : new ArrayList<>(extras.keySet()))
			removeExtra(extra);

		// Extras are removed before the state change, so forceFactor and extraCount return to their
		// base values.
		setState(SlimeState.DEAD);

		// Non-instant deaths are disposed by update once deathTimer reaches 3 seconds.
		if (instantly && !disposed)
		{
			disposed = true;
			world.postTask(new ResetPhysicsTask(this));
		}
	}

	/**
	 * Called on every update once the slime has been dead for 3 seconds.
	 *
	 * @param event		the event given to {@link #die}
	 * @param detail	the detail given to {@link #die}
	 */
	public void onEvent(String event, String detail)
	{

	}

	@Override
	public void onHit(Hittable target, float distance)
	{
		// Overwritten on every call. No closer-hit comparison is made.
		lastHit.target = target;
		lastHit.distance = distance;
	}
}
