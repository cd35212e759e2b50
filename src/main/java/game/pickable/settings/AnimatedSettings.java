/*
 * Adds an editable animated flag, true by default.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class AnimatedSettings extends ActivatableSettings {
	@Property(name = "Animated")
	public boolean animated = true;
}
