/*
 * A grow limit of 999 and an allowed state filter that defaults to ALL.
 */
package game.pickable.settings;

import app.game.entity.MonsterFilter;

import propertyeditor.Property;

public class GrowSettings extends EditableSettings {
	@Property(name = "Max grow count")
	public int maxGrowCount = 999;

	@Property(name = "Allowed slime state")
	public MonsterFilter allowedState = MonsterFilter.ALL;
}
