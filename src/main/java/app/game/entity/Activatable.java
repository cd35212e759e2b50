/*
 * Contract for objects a trigger can switch: they set and read an active flag and expose their
 * settings.
 */
package app.game.entity;

import game.pickable.settings.ActivatableSettings;
import app.geometry.VectorSource;

public interface Activatable extends VectorSource, Trigger {
	void setActive(boolean active);

	ActivatableSettings getSettings();

	boolean isActive();
}
