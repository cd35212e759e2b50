/*
 * Rope settings plus spring strength 5 and compression 4.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class SpringSettings extends RopeSettings {
	@Property(name = "Strength")
	public float strength = 5f;

	@Property(name = "Compression")
	public float compression = 4f;
}
