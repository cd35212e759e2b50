/*
 * Pairs a Box2D joint with a name string; both are fixed at construction.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Joint;

public class NamedJoint {
    public final Joint joint;
    public final String name;

    public NamedJoint(String name, Joint joint) {
        this.joint = joint;
        this.name = name;
    }
}
