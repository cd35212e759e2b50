/*
 * One editable level ID, "new" by default.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class LevelLinkSettings extends EditableSettings {
	@Property(name = "Level ID")
	public String newLevelId = "new";
}
