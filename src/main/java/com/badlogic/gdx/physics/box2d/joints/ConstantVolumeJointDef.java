/*
 * Holds the settings for a constant-volume joint: a spring frequency, a damping ratio and an
 * ordered list of bodies.
 */
package com.badlogic.gdx.physics.box2d.joints;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.utils.Array;

/**
 * Definition of a {@link ConstantVolumeJoint}: the bodies around the volume, in order. The served
 * Box2D cannot create this joint; construct it with {@code new ConstantVolumeJoint(def)}.
 */
public class ConstantVolumeJointDef extends JointDef {
    /**
     * Both floats start at zero, as float fields do, until the caller sets them.
     */
    public float frequencyHz;
    public float dampingRatio;
    /**
     * The list is final, so callers add bodies to it in order rather than replacing it.
     */
    public final Array<Body> bodies = new Array<>();
}
