/*
 * A turned-on flag and a behaviour, without the activatable base fields.
 */
package game.pickable.settings;

import app.game.entity.ActivatableBody;

import propertyeditor.Property;

public class TogglerSettings extends EditableSettings {
	@Property(name = "Turned on")
	public boolean turnedOn = false;

	@Property(name = "Behaviour")
	public ActivatableBody.Behaviour behaviour = ActivatableBody.Behaviour.NORMAL;
}
