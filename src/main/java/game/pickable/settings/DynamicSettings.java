/*
 * Adds an editable dynamic flag, true by default.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class DynamicSettings extends ActivatableSettings {
	@Property(name = "Dynamic")
	public boolean dynamic = true;
}
