/*
 * A level object that counts elapsed time while armed and, once elapsed exceeds triggerTime, calls
 * its listener a single time and disarms until reset.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Joint;

import game.level.LevelWorld;

public class TimedTrigger extends LevelObject {

	public final float triggerTime;
	public final TriggerListener listener;
	public final String tag;
	public float elapsed;
	public boolean armed = true;

	public TimedTrigger(LevelWorld world, FixtureShapes[] shapes, Joint[] joints, game.level.LevelObject definition, float delay, TriggerListener listener) {
		super(world, shapes, joints, definition);
		this.triggerTime = delay;
		this.listener = listener;
		this.tag = null;
	}

	public TimedTrigger(LevelWorld world, FixtureShapes[] shapes, Joint[] joints, game.level.LevelObject definition, float delay, TriggerListener listener, String tag) {
		super(world, shapes, joints, definition);
		this.triggerTime = delay;
		this.listener = listener;
		this.tag = tag;
	}

	@Override
	public synchronized void update(float timeDelta) {
		computePosition(position);
		// A triggerTime of zero or less never fires.
		if (this.triggerTime > 0 && this.armed) {
			this.elapsed += timeDelta;
			if (this.elapsed > this.triggerTime) {
				listener.onTrigger(this);
				this.armed = false;
			}
		}
	}

	@Override
	public float getStrength() {
		// Strength falls linearly to zero over triggerTime: strength 2, triggerTime 4 and elapsed
		// 1 give 2 × 0.75 = 1.5, while a non-positive triggerTime keeps it at full strength.
		return this.strength * (triggerTime <= 0 ? 1 : (1 - Math.min(this.elapsed / this.triggerTime, 1)));
	}

	/**
	 * Shares the object's monitor with update.
	 */
	public synchronized void reset() {
		this.elapsed = 0;
		this.armed = true;
	}
}
