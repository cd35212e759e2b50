/*
 * Turns area arrivals and switch presses into tutorial hint events for the world to dispatch.
 * Several areas and wall_switch_1 send reset_tutorial; areas or switches not listed send nothing.
 */
package com.telvatra.level.script;

import app.game.entity.ActivatableBody;

public class tutorial_move extends LevelScripter {
	@Override
	public void onLoad() {}

	@Override
	public void onAreaReached(String area) {
		switch (area) {
		case "area_3":
			getGame().dispatchEvent("show_up_arrow_double_tap");
			break;
		case "area_2":
			getGame().dispatchEvent("show_move_arrows_slide");
			break;
		case "area_8":
			getGame().dispatchEvent("show_up_arrow_tap");
			break;
		case "area_4":
			getGame().dispatchEvent("show_move_arrow_tap");
			break;
		case "area_1":
		case "area_5":
		case "area_6":
		case "area_7":
		case "area_10":
			getGame().dispatchEvent("reset_tutorial");
			break;
		case "area_9":
			getGame().dispatchEvent("show_move_arrows_slide_anywhere");
			break;
		}
	}

	@Override
	public void onSwitch(ActivatableBody body, boolean on) {
		// Only the switch id is matched and the on flag is ignored, so both turning a switch on
		// and turning it off dispatch the event.
		switch (body.definition.objectId) {
		case "wall_switch_1":
			getGame().dispatchEvent("reset_tutorial");
			break;
		case "wall_switch_2":
			getGame().dispatchEvent("show_up_arrow_tap_anywhere");
			break;
		}
	}

	@Override
	public void reset() {}
}
