/*
 * Shake movement coefficient, activation delay and a repeat mode.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class ShakeSettings extends ActivatableSettings {
	@Property(name = "Shake moving coef")
	public float shakeMoveCoef = 0f;

	@Property(name = "Activation delay")
	public float activationDelay = 0f;

	@Property(name = "Behaviour")
	public RepeatMode behaviour = RepeatMode.REVERSE_WHEN_OFF;

	public static enum RepeatMode {
		REPEAT,
		REVERSE_WHEN_OFF,
		REVERSE_AND_REPEAT;
	}
}
