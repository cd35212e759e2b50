/*
 * Rotation speed of 30 and an optional ambient sound name.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class RotatorSettings extends ActivatableSettings {
	@Property(name = "Angle speed")
	public float angleSpeed = 30f;

	@Property(name = "Ambient sound")
	public String ambientSound = null;
}
