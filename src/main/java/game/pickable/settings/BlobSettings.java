/*
 * Blob radius (0.8 by default) and the initial slime state.
 */
package game.pickable.settings;

import game.slime.SlimeState;

import propertyeditor.Property;

public class BlobSettings extends EditableSettings {
	@Property(name = "Radius")
	public float radius = 0.8f;

	@Property(name = "State")
	public SlimeState defaultState = SlimeState.NORMAL;
}
