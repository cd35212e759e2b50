/*
 * Adds an editable one-time flag, true by default.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class OneTimeSettings extends ActivatableSettings {
	@Property(name = "One time")
	public boolean oneTime = true;
}
