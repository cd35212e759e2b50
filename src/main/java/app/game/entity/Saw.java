/*
 * A moving platform that kills any Slime it touches, reports a saw event to the world and returns
 * true from blocks; contact with other objects goes to the PathPlatform handling and returns
 * false.
 */
package app.game.entity;

import app.log.Logger;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import game.level.LevelWorld;
import game.level.TileObject;
import game.pickable.settings.ShakeSettings;
import game.slime.Slime;

public class Saw extends PathPlatform {
    public Saw(LevelWorld world, FixtureShapes[] parts, Joint[] joints, TileObject<ShakeSettings> definition, Body leg) {
        // The extra constructor arguments are passed through to PathPlatform unchanged.
        super(world, parts, joints, definition, null, -1440f, leg);
    }

    @Override
    public boolean blocks(Fixture me, Fixture other) {
        // This cast requires the other body's user data to be a LevelObject.
        LevelObject object = (LevelObject) other.getBody().getUserData();
        if (object instanceof Slime) {
            Logger.logError(toString());
            ((Slime) object).die(true, "deadly_object", definition.objectId);
            world.notifyObjectEvent(this, "saw");
            return true;
        } else {
            // The parent's result is discarded, so non-slime contacts report false here.
            super.blocks(me, other);
            return false;
        }
    }

    @Override
    public String getAmbientSound() {
        // The ambient sound plays only while on; otherwise it is null.
        return on ? "move_machine" : null;
    }
}
