/*
 * Removes every object in the to_delete group when checkpoint_1 is switched on; switching it off,
 * or using any other switch, does nothing.
 */
package com.telvatra.level.script;

import app.game.entity.ActivatableBody;
import app.game.entity.BodySet;
import app.game.entity.LevelObject;

public class ropes extends LevelScripter {

	@InjectGroup("to_delete")
	public BodySet<LevelObject> toDelete;

	@InjectObject("checkpoint_1")
	public LevelObject checkpoint;

	@Override
	public void onSwitch(ActivatableBody body, boolean on) {
		if (body == checkpoint && on) {
			toDelete.removeAll(getGame(), false);
		}
	}

	public void onLoad() {}

	@Override
	public void reset() {}
}
