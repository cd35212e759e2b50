/*
 * Scripts a tutorial level: onLoad fetches named objects and two box joints, and leaves the area_5
 * trigger's waiting flag cleared until the ground switch reports off. Reaching area_5 shows two
 * labels and drops the joints, while reaching area_9 sets overviewShown and dispatches an overview
 * event. That flag then decides what canStart and isEnabled do.
 */
package com.telvatra.level.script;

import app.game.entity.ActivatableBody;
import app.game.entity.ActivatorBody;
import app.game.entity.GroundSwitch;
import app.game.entity.NamedJoint;
import app.game.entity.PathPlatform;
import app.game.entity.ToggleSwitch;

import java.util.ArrayList;
import java.util.List;

public class tutorial_switches extends LevelScripter {
    public ActivatorBody area;
    public GroundSwitch groundSwitch;
    public ToggleSwitch firstLabel;
    public ToggleSwitch secondLabel;
    public boolean overviewShown;
    public ToggleSwitch promptLabel;
    public ToggleSwitch doneLabel;
    public PathPlatform movingPlatform;
    public List<NamedJoint> joints = new ArrayList<NamedJoint>();

    @Override
    public void onLoad() {
        area = getObject("area_5");
        // Starts cleared so that onSwitch can set it, which it does only on the first off signal
        // from the ground switch.
        area.waiting = false;

        groundSwitch = getObject("ground_switch_1");

        firstLabel = getObject("label_9");
        secondLabel = getObject("label_4");

        // Both joints are removed together when area_5 is reached.
        joints.add(getJoint("box_joint_1"));
        joints.add(getJoint("box_joint_2"));

        promptLabel = getObject("label_7");
        doneLabel = getObject("label_14");
        movingPlatform = getObject("moving_platform_11");
    }

    @Override
    public void onAreaReached(String areaName) {
        switch (areaName) {
            case "area_5":
                firstLabel.setActive(true);
                secondLabel.setActive(true);

                for (NamedJoint joint : joints) {
                    getGame().removeJoint(joint, false);
                }
                break;

            case "area_9":
                // canStart and isEnabled both read this flag.
                overviewShown = true;
                getGame().dispatchEvent("show_overview_drag");
                break;
        }
    }

    @Override
    public void update(float dt) {

    }

    @Override
    public boolean canStart() {
        // canStart returns true either way; the flag only decides whether the platform starts and
        // the prompt label gives way to the done label.
        if (overviewShown) {
            movingPlatform.setActive(true);
            promptLabel.setActive(false);
            doneLabel.setActive(true);
        }

        return true;
    }

    @Override
    public boolean isEnabled() {
        // Dispatches the reset event on every call made while the flag is set, not just once.
        if (overviewShown) {
            getGame().dispatchEvent("reset_tutorial");
        }

        return overviewShown;
    }

    @Override
    public void reset() {

    }

    @Override
    public void onSwitch(ActivatableBody body, boolean on) {
        // Releasing the ground switch arms the area trigger
        if (!area.waiting && !on) {
            // Off signals from any other body are ignored.
            if (groundSwitch.equals(body)) {
                area.waiting = true;
            }
        }
    }
}
