/*
 * Sets up the level-select world. If this level's spec is discovered, onLoad removes the
 * already_played group and runs the door platform again from its end. Reaching area_5 or area_6
 * dispatches the rate-dialog event, and onRefresh rewinds the path platforms targeted by each
 * active door switch.
 */
package com.telvatra.level.script;

import app.game.entity.Activatable;
import app.game.entity.BodySet;
import app.game.entity.CounterSwitch;
import app.game.entity.LevelObject;
import app.game.entity.PathPlatform;
import app.storage.LevelSpec;

public class level_select extends LevelScripter {
	@InjectGroup("already_played")
	public BodySet<LevelObject> alreadyPlayedGroup;
	@InjectGroup("door_switches")
	public BodySet<CounterSwitch> doorSwitches;
	@InjectObject("moving_platform_5")
	public PathPlatform door;

	@Override
	public void onLoad() {
		LevelSpec stats = getLevelStats();
		if (stats.isDiscovered()) {
			alreadyPlayedGroup.removeAll(getGame(), true);
			door.setActive(true);
			door.restartFromEnd();
		}
	}

	@Override
	public void onAreaReached(String area) {
		switch (area) {
		case "area_5":
		case "area_6":
			getGame().dispatchEvent("show_rate_dialog", area);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		for (CounterSwitch doorSwitch : doorSwitches) {
			if (doorSwitch.isActive()) {
				for (Activatable a : doorSwitch.targets) {
					// Switch targets that are not path platforms are left alone.
					if (a instanceof PathPlatform) {
						PathPlatform platform = (PathPlatform) a;
						platform.restartFromEnd();
					}
				}
			}
		}
	}

	@Override
	public void reset() {}
}
