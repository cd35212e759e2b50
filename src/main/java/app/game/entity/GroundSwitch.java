/*
 * Replaces the delayed flip with a press that lasts. blocks and applies keep contactCount, and
 * triggered is true while the count is above 0. isEnabled is always true, and ContactSensor calls
 * applies once for each pair it called blocks for, which keeps the count balanced. update replaces
 * the parent's re-arming completely: it eases progress towards toggled and lets toggled follow
 * triggered at most once every 0.3 s.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;

import game.level.LevelWorld;
import game.pickable.settings.TogglerSettings;
import app.util.Utils;

public class GroundSwitch extends DelayedSensor implements Trigger {
	/**
	 * The number of current contacts. It must not drop below 0.
	 */
	public int contactCount;
	public ActivatableBody.Behaviour behaviour;
	public boolean triggered;
	/**
	 * Runs from 0 to 1 while toggled and back while not. At 60 frames per second it moves 0.05 a
	 * frame, so it goes from end to end in 20 frames.
	 */
	public float progress;
	/**
	 * Seconds before toggled may follow triggered again. It can dip just below 0, and it is reset
	 * to 0 once the two agree.
	 */
	public float switchTimer;

	public GroundSwitch(LevelWorld world, FixtureShapes[] shapes, Joint[] joints, game.level.LevelObject<TogglerSettings> definition) {
		super(world, shapes, joints, definition, ContactSensor.TargetMode.ONLY_DYNAMIC);
		// Null properties default to the NORMAL behaviour.
		if (definition.properties != null) {
			this.behaviour = definition.properties.behaviour;
		} else {
			this.behaviour = ActivatableBody.Behaviour.NORMAL;
		}
	}

	@Override
	public boolean applies(Fixture first, Fixture second) {
		this.contactCount--;
		Utils.check(this.contactCount >= 0);

		// Only the last leaving contact clears triggered and reports a change.
		if (this.contactCount == 0) {
			this.triggered = false;
			return true;
		}

		return false;
	}

	@Override
	public boolean blocks(Fixture a, Fixture b) {
		try {
			// Only the first contact sets triggered and returns true. The finally block counts
			// every contact, including this early return.
			if (this.contactCount != 0) {
				// Staying on
				return false;
			}
			this.triggered = true;
		} finally {
			this.contactCount++;
		}
		return true;
	}

	@Override
	public ActivatableBody.Behaviour getBehaviour() {
		return this.behaviour;
	}

	@Override
	public void update(float timeDelta) {
		computePosition(position);

		final float switchDelay = 0.3f;
		if (this.toggled) {
			if (this.progress < 1) {
				// progress moves 3 per second, so a full swing takes about 0.33 s.
				this.progress = Math.min(1, 3 * timeDelta + this.progress);
			}
		} else if (this.progress > 0) {
			this.progress = Math.max(0, this.progress - 3 * timeDelta);
		}

		// After each toggle, changes wait 0.3 s. The toggle then catches up to triggered, so short
		// contacts can be skipped.
		if (this.switchTimer > 0) {
			this.switchTimer -= timeDelta;
		} else if (this.triggered != this.toggled) {
			// setToggled also passes the new state on through changeActive.
			setToggled(this.triggered);
			this.switchTimer = switchDelay;
		} else {
			this.switchTimer = 0;
		}
	}

	@Override
	public void onContact(float delta, Fixture first, Contact contact) {
		// Deliberately blank.
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

}
