/*
 * Neither field has @Property, so applyProperties rejects both.
 */
package game.pickable.settings;

import app.game.entity.TriggerListener;

public class TargetSettings extends EditableSettings {
	public TriggerListener target;
	public float delay;
}
