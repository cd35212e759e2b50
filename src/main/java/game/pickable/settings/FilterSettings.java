/*
 * Two editable flags, allowGood and allowBad, both false by default.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class FilterSettings extends ActivatableSettings {
	@Property(name = "Allow good")
	public boolean allowGood = false;

	@Property(name = "Allow bad")
	public boolean allowBad = false;
}
