/*
 * Cuts a rope by destroying its middle joint in the physics world and dropping that joint from the
 * rope's joint array.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Joint;
import app.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RopeBreakTask implements Runnable {

    public final RopeObject rope;

    public RopeBreakTask(RopeObject rope) {
        this.rope = rope;
    }

    @Override
    public void run() {
        int length = rope.joints.length;
        Utils.check(length > 0);
        // the rope breaks at its middle joint
        int middleIndex = (length - 1) / 2;
        Utils.check(length > middleIndex);
        List<Joint> list = new ArrayList<>(Arrays.asList(rope.joints));
        // With five joints, index 2 is removed; with four, index 1 is removed, the first of the
        // two middle ones.
        Joint joint = list.remove(middleIndex);
        rope.world.physicsWorld.destroyJoint(joint);
        // The array is rebuilt so the rope no longer holds the destroyed joint.
        rope.joints = list.toArray(new Joint[list.size()]);
    }

}
