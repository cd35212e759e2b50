/*
 * Power range and maximum distance; nothing here enforces minPower ≤ maxPower.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class PowerSettings extends ActivatableSettings {
	@Property(name = "Max power")
	public float maxPower = 20f;

	@Property(name = "Min power")
	public float minPower = 10f;

	@Property(name = "Max distance")
	public float maxDistance = 10f;
}
