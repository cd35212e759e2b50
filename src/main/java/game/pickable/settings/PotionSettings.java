/*
 * One editable potion type, NORMAL by default.
 */
package game.pickable.settings;

import app.game.entity.PotionType;

import propertyeditor.Property;

public class PotionSettings extends EditableSettings {
	@Property(name = "Potion Type")
	public PotionType potionType = PotionType.NORMAL;
}
