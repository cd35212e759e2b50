/*
 * Links each slime to the activatable objects in its group. onLoad reads groups s1, s2 and s3.
 * When a slime's trigger fires, onTrigger activates everything linked to it and returns true.
 */
package com.telvatra.level.script;

import app.game.entity.Activatable;
import app.game.entity.BodySet;
import app.game.entity.LevelObject;
import game.slime.Slime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class tutorial_states extends LevelScripter {

	public Map<Slime, List<Activatable>> triggerMap = new HashMap<>();

	@Override
	public void onLoad() {
		loadTriggers("s1");
		loadTriggers("s2");
		loadTriggers("s3");
		Slime s = getObject("slime_npc_1");
	}

	@Override
	public void onCollide(LevelObject objectA, LevelObject objectB) {
		if ("static_10".equals(objectA.definition.objectId) && "dynamic_1".equals(objectB.definition.objectId)) {
		} else if ("static_10".equals(objectB.definition.objectId)) {
			"dynamic_1".equals(objectA.definition.objectId);
		}
	}

	@Override
	public boolean onTrigger(Slime slime) {
		List<Activatable> targets = triggerMap.get(slime);
		if (targets != null) {
			for (Activatable a : targets) {
				a.setActive(true);
			}
		}
		return true;
	}

	public final void loadTriggers(String groupId) {
		BodySet<LevelObject> group = getObjectGroup(groupId);
		List<Activatable> objects = new ArrayList<>();
		Slime slime = null;
		// If a group holds several slimes, only the last one found is kept; objects that are
		// neither slimes nor activatable are skipped.
		for (LevelObject obj : group.bodies) {
			if (obj instanceof Slime) {
				slime = (Slime) obj;
			} else if (obj instanceof Activatable) {
				objects.add((Activatable) obj);
			}
		}
		// A group without a slime adds no entry, so its activatables are never set active by a
		// trigger.
		if (slime != null) {
			triggerMap.put(slime, objects);
		}
	}

	@Override
	public void update(float timeStepSeconds) {}

	@Override
	public void reset() {}
}
