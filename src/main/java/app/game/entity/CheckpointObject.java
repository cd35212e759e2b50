/*
 * Checkpoint sensor that reacts only to the slime. When a contact begins it records the checkpoint
 * in the world, and activateCheckpoint flips its state and restarts linked path platforms.
 */
package app.game.entity;

import game.level.LevelWorld;
import game.pickable.settings.ShakeSettings;
import game.pickable.settings.TogglerSettings;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.telvatra.level.script.LevelScripter;

public class CheckpointObject extends DelayedSensor<TogglerSettings> {

    public CheckpointObject(LevelWorld level, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<TogglerSettings> definition) {
        super(level, parts, joints, definition, ContactSensor.TargetMode.ONLY_SLIME);
    }

    @Override
    public boolean blocks(Fixture sensor, Fixture moving) {
        // The finally block reports the checkpoint event and records the checkpoint even if the
        // parent handler throws, and the contact is always reported as handled.
        try {
            super.blocks(sensor, moving);
        } finally {
            world.notifyObjectEvent(this, "checkpoint");
            world.recordCheckpoint(definition.objectId);
        }
        return true;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        if (!super.isEnabled()) {
            return false;
        }
        // Works only while the world state is timed and the player is alive.
        return world.state.timed && !world.level.player.isDead();
    }

    public void activateCheckpoint() {
        hit = true;
        sinceHit = 0;

        // Flips the current state rather than setting it, so two calls bring it back to where it
        // started.
        changeActive(!active);

        for (Activatable target : targets) {
            if (target instanceof PathPlatform) {
                PathPlatform platform = (PathPlatform) target;
                // Only platforms set to reverse when off are sent back to start from their end.
                if (platform.behaviour == ShakeSettings.RepeatMode.REVERSE_WHEN_OFF) {
                    platform.restartFromEnd();
                }
            }
        }

        LevelScripter scripter = world.level.scripter;
        if (scripter != null) {
            // The scripter is optional; when present, it is told that the checkpoint's area was
            // left.
            scripter.onExitArea(definition.objectId);
        }
    }
}
