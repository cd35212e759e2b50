/*
 * Plain data for one joint between two level objects. Each anchor names a target, a part index
 * within it and an offset, and the type picks weld or revolute.
 */
package game.level;

import com.badlogic.gdx.math.Vector2;


import java.util.HashMap;

public class JointDefinition {
    public String name;
    public JointType type;

    public final JointAnchor anchorA = new JointAnchor();
    public final JointAnchor anchorB = new JointAnchor();

    public HashMap<String, String> options = new HashMap<>();

    public static class JointAnchor {
        public RenderHook target;
        public int index;
        public final Vector2 offset = new Vector2();
    }

    public enum JointType {
        REVOLUTE,
        WELD
    }
}
