/*
 * One editable flag that enables a rubber sound, false by default.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class RubberSettings extends EditableSettings {
	@Property(name = "Rubber sound")
	public boolean rubberSound = false;
}
