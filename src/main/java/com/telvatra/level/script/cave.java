/*
 * Activates rope_3 on an object event for key_3 and chain_11 on one for cage_1. Each field is
 * nulled after use, so each activation happens only once.
 */
package com.telvatra.level.script;

import app.game.entity.LevelObject;
import app.game.entity.RopeObject;

public class cave extends LevelScripter {

	@InjectObject("rope_3")
	public RopeObject keyRope;

	@InjectObject("chain_11")
	public RopeObject cageChain;

	@Override
	public void onLoad() {}

	@Override
	public void onObjectEvent(LevelObject object) {
		if (keyRope != null && "key_3".equals(object.definition.objectId)) {
			keyRope.setActive(true);
			keyRope = null;
		} else if (cageChain != null && "cage_1".equals(object.definition.objectId)) {
			cageChain.setActive(true);
			cageChain = null;
		}
	}

	@Override
	public void reset() {}
}
