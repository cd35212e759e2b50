/*
 * Blob settings whose initial state is SCARED.
 */
package game.pickable.settings;

import game.slime.SlimeState;

import propertyeditor.Property;

public class ScaredBlobSettings extends BlobSettings {
	@Property(name = "Attractable")
	public boolean attractable = true;

	@Property(name = "Boring")
	public boolean canBeBored = true;

	public ScaredBlobSettings() {
		// This replaces the inherited NORMAL default; a defaultState key can still change it
		// later.
		defaultState = SlimeState.SCARED;
	}
}
