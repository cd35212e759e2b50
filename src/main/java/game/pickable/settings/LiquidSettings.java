/*
 * Liquid type, part count, and decorative and dynamic flags.
 */
package game.pickable.settings;

import app.game.entity.LiquidType;

import propertyeditor.Property;

public class LiquidSettings extends EditableSettings {
	/**
	 * applyProperties checks only that the annotation is present and ignores its editable and
	 * mandatory values.
	 */
	@Property(editable = true, mandatory = true, name = "Liquid type")
	public LiquidType liquidType = LiquidType.WATER;

	@Property(name = "Part count")
	public int partCount = 0;

	@Property(name = "Decorative")
	public boolean decorative = false;

	@Property(name = "Dynamic")
	public boolean dynamic = true;
}
