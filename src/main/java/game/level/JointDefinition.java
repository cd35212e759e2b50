package game.level;

import b.b.a.a.b_2;

import java.util.HashMap;

public class JointDefinition {
    public String name;
    public JointType type;

    public final JointAnchor anchorA = new JointAnchor();
    public final JointAnchor anchorB = new JointAnchor();

    public HashMap<String, String> options = new HashMap<>();

    public static class JointAnchor {
        /**
         * Level.addJoint casts this to LevelObject and looks it up by objectId.
         */
        public RenderHook target;
        /**
         * Selects the entry in the target entity's parts array.
         */
        public int index;
        public final b_2 offset = new b_2();
    }

    public enum JointType {
        REVOLUTE,
        WELD
    }
}
