package com.badlogic.gdx.physics.box2d.joints;

import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Thin wrapper; both volume accessors take the native joint address explicitly.
 */
public class ConstantVolumeJoint extends Joint {
    public ConstantVolumeJoint(World world, long addr) {
        super(world, addr);
    }

    public final native float jniGetTargetVolume(long addr);

    public final native void jniSetTargetVolume(long addr, float volume);
}
