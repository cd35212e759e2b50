/*
 * Adds angle anchor damping and an active-when-on flag to the activatable settings.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class AnchorSettings extends ActivatableSettings {
	@Property(name = "Angle anchor damping")
	public float angleAnchorDamping = 0.1f;

	@Property(name = "Active when on")
	public boolean activeWhenOn = true;
}
