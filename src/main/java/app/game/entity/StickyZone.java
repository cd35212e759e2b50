/*
 * A sensor for dynamic bodies that records each body touching its sensor fixture, with blocks
 * adding and applies removing. While enabled, each update pushes every recorded body with the same
 * constant force. Contacts on other fixtures are ignored and return false.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;

import game.level.LevelWorld;
import game.pickable.settings.ActivatableSettings;

import java.util.ArrayList;

public class StickyZone extends ContactSensor<ActivatableSettings> implements Activatable {

	/**
	 * Holds one entry per recorded contact, so a body touching with two fixtures appears twice and
	 * is pushed twice; remove drops one occurrence per call.
	 */
	public final ArrayList<Body> touchingBodies = new ArrayList<Body>();
	/**
	 * Sensor fixture that collects the touching bodies.
	 */
	public final Fixture sensor;
	public boolean enabled = true;
	public Vector2 pushVector;
	public Integer contactId;

	public StickyZone(LevelWorld world, FixtureShapes[] shapes, Joint[] joints, game.level.LevelObject definition, Fixture sensor) {
		super(world, shapes, joints, definition, TargetMode.ONLY_DYNAMIC);
		this.sensor = sensor;
		// The push is (-0.8, 0) turned by the definition angle in degrees; for example, 90 gives
		// (0, -0.8).
		pushVector = new Vector2(-0.8f, 0);
		pushVector.rotateDeg(this.definition.angle);
	}

	@Override
	public ActivatableSettings getSettings() {
		return definition.properties;
	}

	@Override
	public void setActive(boolean enabled) {
		// Disabling stops only the pushing; the list keeps updating, so re-enabling pushes
		// whatever is touching at that time.
		this.enabled = enabled;
	}

	@Override
	public Integer getLayer() {
		return contactId;
	}

	@Override
	public void setLayer(Integer contactId) {
		this.contactId = contactId;
	}

	@Override
	public void onContact(float delta, Fixture first, Contact contact) {
		// Deliberately blank.
	}

	@Override
	public boolean accepts(Trigger trigger) {
		return false;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isActive() {
		return enabled;
	}

	@Override
	public boolean applies(Fixture first, Fixture second) {
		if (first == sensor) {
			touchingBodies.remove(second.getBody());
			return true;
		}
		return false;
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
	public void update(float timeDelta) {
		computePosition(this.position);

		if (enabled) {
			for (int i = 0; i < touchingBodies.size(); i++) {
				Body body = touchingBodies.get(i);
				Vector2 pos = body.getWorldCenter();
				body.applyForce(pushVector, pos, true);
			}
		}
	}

}
