/*
 * Base settings with an editable active flag and a scroll view time.
 */
package game.pickable.settings;

import propertyeditor.Property;

public class ActivatableSettings extends EditableSettings {
	@Property(name = "Active")
	public boolean active = true;

	@Property(name = "Scroll view time")
	public float scrollViewTime = 1.5f;

	/**
	 * The default of 1.5 gives true; 0 or a negative value gives false.
	 */
	public boolean isScrollable() {
		return scrollViewTime > 0f;
	}
}
