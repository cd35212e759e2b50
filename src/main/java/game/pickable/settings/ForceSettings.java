/*
 * Force strength (20 by default) and an exact-angle flag.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class ForceSettings extends EditableSettings {
	@Property(name = "Strength")
	public float strength = 20f;

	@Property(name = "Exact angle")
	public boolean exactAngle = true;
}
