/*
 * Gate that opens the next level once the whole player slime is inside its sensor. blocks and
 * applies count the slime fixtures entering and leaving. update waits one second with the count
 * full, then starts the next level's activity for each listener.
 */
package app.game.entity;

import android.app.Activity;

import game.level.LevelWorld;
import game.pickable.settings.LevelLinkSettings;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.telvatra.GamePlayActivity;
import app.util.Utils;

import java.util.ArrayList;

public class SlimeCountGate extends StickyZone {

    public final String nextLevelId;
    public int slimeCount = 0;
    public float openTimer = 0;
    public boolean opened = false;

    public SlimeCountGate(LevelWorld level, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<LevelLinkSettings> definition, Fixture sensor) {
        super(level, parts, joints, definition, sensor);
        nextLevelId = definition.properties.newLevelId;
    }

    @Override
    public boolean applies(Fixture sensor, Fixture moving) {
        super.applies(sensor, moving);
        // Each exit of a player slime fixture lowers the count, and the check fails if exits ever
        // outnumber entries.
        if (sensor == this.sensor && ((LevelObject) moving.getBody().getUserData()).getParticleType() == ParticleType.SLIME_PLAYER) {
            --slimeCount;
            Utils.check(slimeCount >= 0);
            return true;
        }
        return false;
    }

    @Override
    public boolean blocks(Fixture sensor, Fixture moving) {
        super.blocks(sensor, moving);
        if (sensor == this.sensor && ((LevelObject) moving.getBody().getUserData()).getParticleType() == ParticleType.SLIME_PLAYER) {
            ++slimeCount;
            return true;
        }
        return false;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (!opened) {
            // The count must reach the number of rim bodies: with 12 rim bodies, 11 inside resets
            // the timer, and a count of 0 always resets it.
            if (slimeCount == 0 || slimeCount < world.level.player.bodies.rimBodies.length) {
                openTimer = 0;
                return;
            }
            // The timer must pass one second first; the gate opens on the first update after that,
            // and the timer restarts if a fixture leaves before then.
            if (openTimer < 1) {
                openTimer += delta;
                return;
            }

            // If the player is dead, the gate does not open and tries again on the next frame.
            if (!world.level.player.isDead()) {
                // Every listener is treated as a SoundHelper: its controls are hidden and its
                // activity starts the next level.
                for (GamePlayActivity.SoundHelper listener : (ArrayList<GamePlayActivity.SoundHelper>) (ArrayList) world.listeners) {
                    GamePlayActivity.hideControlsFor(listener.activity, false);
                    Activity activity = listener.activity;
                    activity.startActivity(GamePlayActivity.levelIntent(activity, nextLevelId));
                }
                // Set after opening so the next level is started only once.
                opened = true;
            }
        }
    }

}
