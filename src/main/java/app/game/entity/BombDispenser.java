/*
 * Respawns bombs. A Bomb that explodes adds its particle type to pendingBombs, and the next update
 * queues a load request for a new bomb at the dispenser's body position. The BombNotifier callback
 * makes each loaded bomb accept this dispenser, so every spawned bomb reports back and the cycle
 * repeats.
 */
package app.game.entity;

import app.geometry.Point;
import app.log.Logger;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import game.level.LevelWorld;
import game.level.LoadRequest;
import game.level.PresetTileObject;
import game.level.TileObject;

import java.util.ArrayList;
import java.util.HashSet;

public class BombDispenser extends LevelObject implements Trigger {

    public BombDispenser(LevelWorld world, FixtureShapes[] parts, Joint[] joints, TileObject definition, Body body) {
        super(world, parts, joints, definition);
        // The spawn point is fixed once, from the body's position at construction.
        spawner.position = new Point(body.getPosition());
        spawnTask = new LoadRequest<>(spawner, notifier);
    }

    @Override
    public boolean accepts(Trigger object) {
        // Registering a BreakableBody marks the dispenser as triggered, after which bombs are only
        // dispensed while at least one activator is registered.
        if(object instanceof BreakableBody) {
            BreakableBody body = (BreakableBody) object;
            activators.add(body);
            triggered = true;
            return true;
        }
        return false;
    }

    @Override
    public void update(float dt) {
            computePosition(position);
            // An untriggered dispenser always serves pending bombs, but a triggered one needs a
            // registered activator; for example, a triggered dispenser with an empty activators
            // set leaves the queue waiting.
            if((!triggered || !activators.isEmpty()) && !pendingBombs.isEmpty()) {
                int bombs = pendingBombs.size();
                for(int i = 0; i < bombs; i++) {
                    ParticleType type = pendingBombs.get(i);
                    // The requests are served after this loop, so each bomb gets its own
                    // definition rather than the shared spawner.
                    spawner.type = type;
                    world.addActor(new LoadRequest<>(newBomb(type), notifier), false);
                    Logger.logInfo("Bomb dispenser: %s created bomb of type %s", this, type.name());
                }
                pendingBombs.clear();
            }
    }

    public PresetTileObject newBomb(ParticleType type) {
        PresetTileObject bomb = new PresetTileObject<>();
        bomb.position = spawner.position;
        bomb.type = type;
        return bomb;
    }

    @Override
    public void setLayer(Integer tag) {}

    @Override
    public Integer getLayer() {
        return null;
    }

    public final LoadRequest spawnTask;
    public boolean triggered = false;
    public final HashSet<BreakableBody> activators = new HashSet<>();
    public final ArrayList<ParticleType> pendingBombs = new ArrayList<>();
    public final PresetTileObject spawner = new PresetTileObject<>();
    public final BombNotifier notifier = new BombNotifier();

    public class BombNotifier implements LoadRequest.LoadCallback {
        @Override
        public void onLoaded(LevelObject object) {
            ((Bomb) object).accepts(BombDispenser.this);
        }
    }

}
