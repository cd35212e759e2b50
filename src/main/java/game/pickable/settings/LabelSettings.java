/*
 * Label text, size, width, a hex color string and a hint flag; the color is kept as text here.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class LabelSettings extends ActivatableSettings {
	@Property(name = "Text")
	public String text = "";

	@Property(name = "Size")
	public int size = 15;

	@Property(name = "Width")
	public int width = 8;

	@Property(name = "Color HEX")
	public String color = "#FFFFFF";

	@Property(name = "Hint")
	public boolean hint = true;
}
