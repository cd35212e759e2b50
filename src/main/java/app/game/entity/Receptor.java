/*
 * Level object that pressure triggers can link to. It accepts only PressureTrigger partners,
 * stores nothing about them, and keeps a layer id.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Joint;

import game.level.LevelWorld;

public class Receptor extends LevelObject implements Trigger {
    public Integer id;

    public Receptor(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject data, TouchConfig touch) {
        super(world, parts, joints, data, touch);
    }

    @Override
    public Integer getLayer() {
        return id;
    }

    @Override
    public boolean accepts(Trigger other) {
        return other instanceof PressureTrigger;
    }

    @Override
    public void setLayer(Integer id) {
        this.id = id;
    }
}
