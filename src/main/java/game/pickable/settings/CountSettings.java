/*
 * One editable integer, countOverride, which starts at -1.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class CountSettings extends EditableSettings {
	@Property(name = "Count override")
	public int countOverride = -1;
}
