/*
 * Adds an activation object ID, a behaviour and a one-time flag on top of the inherited active
 * flag and scroll view time.
 */
package game.pickable.settings;

import app.game.entity.ActivatableBody;

import propertyeditor.Property;

public class ActivationSettings extends ActivatableSettings {
	@Property(name = "Activation object ID")
	public String activationObjectId = "slime";

	@Property(name = "Behaviour")
	public ActivatableBody.Behaviour behaviour = ActivatableBody.Behaviour.SWITCH;

	@Property(name = "One time")
	public boolean oneTime = true;
}
