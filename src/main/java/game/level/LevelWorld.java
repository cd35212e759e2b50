/*
 * Runs one level on a Box2D world. update() advances the level timer and the screen shake, steps
 * the physics, then applies queued changes, all while holding this object's lock. The contact
 * listener built in the constructor sorts each contact by fixture category into three groups:
 * slime sensor contacts, player-over-slime overlaps, and general contacts. Only general contacts
 * reach the level scripter, ContactSensor objects and the impact and sliding sound events sent to
 * listeners. Removals, new actors, joints and posted tasks are queued under the deferredTasks
 * monitor, and flushDeferred() applies them in a fixed order after each step. startLevel() sets
 * the state to STARTED, finishLevel() sets FINISHED then saves the result and picks the next
 * screen, and destroy() sets DESTROYED and tears the world down.
 */
package game.level;

import app.util.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;


import app.game.entity.ActivatableBody;
import app.game.entity.CheckpointObject;
import app.game.entity.ContactSensor;
import app.game.entity.FixtureShapes;
import app.game.entity.LevelObject;
import app.game.entity.ModelObject;
import app.game.entity.NamedJoint;
import app.motion.Mover;
import app.storage.DatabaseHelper;
import app.storage.LevelSpec;
import game.slime.HitListener;
import game.slime.Hittable;
import game.slime.PlayerSlime;
import game.slime.Slime;
import game.slime.SlimeQueueDrainTask;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.utils.Array;
import com.telvatra.CreditsActivity;
import com.telvatra.GamePlayActivity;
import com.telvatra.GamePlayActivity.SoundHelper;
import com.telvatra.level.script.LevelScripter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives activation changes through onChange() and passes them to every listener and then to the
 * level scripter.
 */
public class LevelWorld implements ChangeListener {

    /**
     * Null until a level is assigned and again after destroy(). startLevel, finishLevel,
     * restoreCheckpoint and recordCheckpoint read it without a null check, so they need a level
     * set.
     */
    public Level level;

    public GridCoords levelHooks;

    /**
     * slimesRescued and percent describe the current run. update() adds each frame's dt to percent
     * while the state is timed, so percent holds elapsed seconds. startLevel() replaces the object
     * each time.
     */
    public Percentage checkpoint = new Percentage();

    /**
     * update() advances it every frame. setMinShakeIntensity() raises its position, and
     * removeShakingObject() sets its limit to 0 once no shaking objects remain.
     */
    public final Mover shakeIntensity = new Mover(0f);

    /**
     * active gates update() and recordCheckpoint(); timed gates whether update() adds dt to
     * checkpoint.percent. Only STARTED is timed, so the clock stops at FINISHED while the
     * simulation keeps running.
     */
    public enum GameState {
        PREPARED(true, false),
        STARTED(true, true),
        FINISHED(true, false),
        NO_LEVEL(false, false),
        DESTROYED(false, false);
        public final boolean active;
        public final boolean timed;
        GameState(boolean active, boolean timed) {
            this.active = active;
            this.timed = timed;
        }
    }

    /**
     * Starts as NO_LEVEL, which is inactive, so update() and recordCheckpoint() do nothing until
     * the state becomes active.
     */
    public GameState state = GameState.NO_LEVEL;

    /**
     * Set to null at the end of destroy(), so no method that touches the world may run after that.
     */
    public World physicsWorld;

    /**
     * Cleared by destroy() after every joint in the world has been destroyed.
     */
    public final Array<Joint> jointList = new Array<>();

    /**
     * A set, so queuing the same object twice before a flush removes it only once. flushDeferred()
     * empties it after the physics step.
     */
    public final Set<LevelObject> deferredRemovals = new HashSet<>();

    public final Set<NamedJoint> deferredJointRemovals = new HashSet<>();

    /**
     * A list, so actors spawn in the order they were queued, and a request queued twice spawns
     * twice.
     */
    public final List<LoadRequest> deferredActors = new ArrayList<>();

    public final List<SceneHolder> deferredJoints = new ArrayList<>();

    /**
     * Any thread may append through postTask(). flushDeferred() runs and clears the list while
     * holding this list's monitor, which also guards the other queues.
     */
    public final List<Runnable> deferredTasks = new ArrayList<>();

    /**
     * When the last entry is removed through removeShakingObject(), shakeIntensity.limit drops to 0.
     */
    public final Map<LevelObject, Float> shakingObjects = new HashMap<>();

    /**
     * Several methods cast each entry to SoundHelper, so those paths need every registered
     * listener to be a SoundHelper.
     */
    public final ArrayList<TileChangeListener> listeners = new ArrayList<>();

    public LevelWorld() {
        // Gravity of +9.8 on y pulls bodies toward positive y. The second argument lets Box2D put
        // resting bodies to sleep.
        physicsWorld = new World(new Vector2(0, 9.8f), true);
        // These callbacks run inside physicsWorld.step(), called from update() under this object's
        // lock. Box2D does not allow bodies or joints to be created or destroyed here, so any such
        // change made from a callback must go through the deferred queues.
        physicsWorld.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                // Any exception, including one from a body whose user data is not a LevelObject,
                // is printed and ends only this callback, so the step continues with the next
                // contact.
                try {
                    final Fixture fa = contact.getFixtureA();
                    final Fixture fb = contact.getFixtureB();
                    final Filter filterA = fa.getFilterData();
                    final Filter filterB = fb.getFilterData();
                    final LevelObject a = LevelObject.ofBody(fa.getBody());
                    final LevelObject b = (LevelObject) fb.getBody().getUserData();
                    // category 0x10: a slime's sensor fixture touching a solid fixture
                    if (
                            (filterA.categoryBits & 0x10) > 0 && !fb.isSensor()
                    ) {
                        if (a instanceof Slime) {
                            ((Slime) a).addContact(fb.getBody());
                        }
                        // The slime and player branches below each return as well. A contact that
                        // matches any of them never reaches the scripter, the ContactSensor calls
                        // or the frictionCount update.
                        return;
                    }
                    // Same test with the fixture roles swapped, because Box2D gives no fixed order
                    // for fixtures A and B.
                    if (
                            (filterB.categoryBits & 0x10) > 0 && !fa.isSensor()
                    ) {
                        if (b instanceof Slime) {
                            ((Slime) b).addContact(fa.getBody());
                        }
                        return;
                    }
                    // category 0x200: the player's fixture overlapping another slime
                    if (
                            (filterA.categoryBits & 0x200) > 0
                    ) {
                        // playerOverlapCount counts overlapping fixture pairs between the player and this
                        // slime. The slime joins sensors only on the first overlap, so several
                        // fixture pairs add it once. The HitListener is assumed to be a Slime and
                        // the Hittable a PlayerSlime.
                        if (a != b && a instanceof Hittable && b instanceof HitListener) {
                            Slime slime = (Slime) b;
                            slime.playerOverlapCount++;
                            if (slime.playerOverlapCount == 1) {
                                ((PlayerSlime) a).sensors.add(slime);
                            }
                        }
                        return;
                    }

                    // Mirror of the branch above, for when the player's fixture is fixture B.
                    if (
                            (filterB.categoryBits & 0x200) > 0
                    ) {
                        if (a != b && b instanceof Hittable && a instanceof HitListener) {
                            Slime slime = (Slime) a;
                            slime.playerOverlapCount++;
                            if (slime.playerOverlapCount == 1) {
                                ((PlayerSlime) b).sensors.add(slime);
                            }
                        }
                        return;
                    }
                    // The scripter sees every contact that passed the category filters, before any
                    // ContactSensor does.
                    if (level.scripter != null) {
                        level.scripter.handleContact(a, b);
                    }
                    if (a instanceof ContactSensor) {
                        ((ContactSensor) a).beginContact(contact);
                    }
                    if (b instanceof ContactSensor) {
                        ((ContactSensor) b).beginContact(contact);
                    }
                    // Each beginning contact between two objects that both have a kind raises both
                    // counters by one. Contacts where either kind is null leave them unchanged.
                    if (a.kind != null && b.kind != null) {
                        a.frictionCount++;
                        b.frictionCount++;
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void endContact(Contact contact) {
                try {
                    final Fixture fa = contact.getFixtureA();
                    final Fixture fb = contact.getFixtureB();
                    final Body ba = fa.getBody();
                    final Body bb = fb.getBody();
                    final LevelObject a = LevelObject.ofBody(ba);
                    final LevelObject b = (LevelObject) bb.getUserData();
                    final Filter filterA = fa.getFilterData();
                    final Filter filterB = fb.getFilterData();

                    // Uses the same category tests in the same order as beginContact, so each
                    // addContact() made there meets its removeContact() here.
                    if (
                            (filterA.categoryBits & 0x10) > 0 && !fb.isSensor()
                    ) {
                        if (a instanceof Slime) {
                            ((Slime) a).removeContact(bb);
                        }
                        return;
                    }
                    if (
                            (filterB.categoryBits & 0x10) > 0 && !fa.isSensor()
                    ) {
                        if (b instanceof Slime) {
                            ((Slime) b).removeContact(ba);
                        }
                        return;
                    }

                    if (
                            (filterA.categoryBits & 0x200) > 0
                    ) {
                        if (a != b && a instanceof Hittable && b instanceof HitListener) {
                            Slime slime = (Slime) b;
                            // With two overlapping fixture pairs, the first end takes the count
                            // from 2 to 1 and does nothing. The second takes it to 0, removes the
                            // slime from sensors and, only if it was still there, calls
                            // onHit(null, Float.MAX_VALUE).
                            slime.playerOverlapCount--;
                            if (slime.playerOverlapCount == 0) {
                                if (((PlayerSlime) a).sensors.remove(slime)) {
                                    slime.onHit(null, Float.MAX_VALUE);
                                }
                            }
                        }
                        return;
                    }

                    if (
                            (filterB.categoryBits & 0x200) > 0
                    ) {
                        if (a != b && b instanceof Hittable && a instanceof HitListener) {
                            Slime slime = (Slime) a;
                            // Mirror of the branch above, for when the player's fixture is fixture
                            // B.
                            slime.playerOverlapCount--;
                            if (slime.playerOverlapCount == 0) {
                                if (((PlayerSlime) b).sensors.remove(slime)) {
                                    slime.onHit(null, Float.MAX_VALUE);
                                }
                            }
                        }
                        return;
                    }
                    // On separation, a fixed object with a kind has its body sound stopped.
                    // Objects without a kind are skipped.
                    if (a.kind != null && b.kind != null) {
                        if (a.isFixed()) {
                            notifyBodySoundStop(a);
                        }
                        if (b.isFixed()) {
                            notifyBodySoundStop(b);
                        }
                    }
                    // ContactSensor objects are told of every separation that passed the category
                    // filters, after any body sound stop.
                    if (a instanceof ContactSensor) {
                        ((ContactSensor) a).endContact(contact);
                    }
                    if (b instanceof ContactSensor) {
                        ((ContactSensor) b).endContact(contact);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void preSolve(Contact contact, Manifold manifold) {
                try {
                    final Fixture fa = contact.getFixtureA();
                    final Fixture fb = contact.getFixtureB();
                    final LevelObject a = LevelObject.ofBody(fa.getBody());
                    final LevelObject b = (LevelObject) fb.getBody().getUserData();
                    if (a instanceof ContactSensor) {
                        ((ContactSensor) a).preSolve(contact, manifold);
                    }
                    if (b instanceof ContactSensor) {
                        ((ContactSensor) b).preSolve(contact, manifold);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {
                try {
                    final WorldManifold manifold = contact.getWorldManifold();
                    final Fixture fa = contact.getFixtureA();
                    final Fixture fb = contact.getFixtureB();
                    final Body ba = fa.getBody();
                    final Body bb = fb.getBody();
                    // averageImpulse is the mean of the absolute normal impulses across the
                    // manifold points. For example, impulses 10 and -20 with count 2 give 5 + 10 =
                    // 15. A count of 0 leaves it at 0.
                    int count = impulse.getCount();
                    float averageImpulse = 0;
                    for (int i = 0; i < count; i++) {
                        averageImpulse += Math.abs(impulse.getNormalImpulses()[i]) / count;
                    }
                    final LevelObject a = LevelObject.ofBody(ba);
                    final LevelObject b = (LevelObject) bb.getUserData();

                    // ContactSensor objects get the impulse before the sensor check below, so they
                    // see sensor and solid contacts alike.
                    if (a instanceof ContactSensor) {
                        ((ContactSensor) a).resolveContact(contact, fa, fb, averageImpulse);
                    }
                    if (b instanceof ContactSensor) {
                        ((ContactSensor) b).resolveContact(contact, fa, fb, averageImpulse);
                    }

                    // Impact sounds and sliding events below apply only to pairs of solid
                    // fixtures.
                    if (fa.isSensor() || fb.isSensor()) {
                        return;
                    }
                    // Velocity of each body at the first world contact point. It feeds the
                    // relative speed for impacts and each body's sliding test further down.
                    Vector2 va = ba.getLinearVelocityFromWorldPoint(manifold.getPoints()[0]);
                    Vector2 vb = bb.getLinearVelocityFromWorldPoint(manifold.getPoints()[0]);
                    // Both objects need a touch config for this impulse; if either is null, no
                    // impact is reported, though the sliding check below still runs.
                    final LevelObject.TouchConfig touchA = a.touchFor(averageImpulse);
                    final LevelObject.TouchConfig touchB = b.touchFor(averageImpulse);
                    if (touchA != null && touchB != null) {
                        // pick which of the two objects reports the impact
                        LevelObject touched = null;
                        float mass;
                        LevelObject.TouchConfig config;
                        // The higher tapCount reports the impact. On a tie, a is chosen only if
                        // its mass is positive and either b's is not positive or a's is smaller.
                        // For example, a=3, b=5 picks a; a=3, b=-1 picks a; a=0 picks b.
                        if (touchA.tapCount > touchB.tapCount) {
                            touched = a;
                            config = touchA;
                            mass = ba.getMass();
                        } else if (touchB.tapCount > touchA.tapCount) {
                            touched = b;
                            config = touchB;
                            mass = bb.getMass();
                        } else {
                            final float massA = ba.getMass();
                            final float massB = bb.getMass();
                            if (massA > 0 && (massB <= 0 || massA < massB)) {
                                mass = massA;
                                touched = a;
                                config = touchA;
                            } else {
                                mass = massB;
                                touched = b;
                                config = touchB;
                            }
                        }
                        // A hold window keeps an object from reporting too often. With holdTime
                        // 100 and timer 1000, a contact at 1150 is accepted and sets timer to
                        // 1150. A contact at 1200 is then rejected, since 1150 < 1100 is false.
                        // The timer resets even when the threshold test fails.
                        long now = System.currentTimeMillis();
                        boolean accepted = false;
                        if (touched.timer < (now - config.holdTime)) {
                            touched.timer = now;
                            accepted = true;
                        }
                        // Beyond the hold window, the impact needs the configured impulse
                        // threshold and a relative speed of at least 0.1 at the contact point.
                        if (accepted && averageImpulse >= config.threshold) {
                            Vector2 relativeVelocity = va.cpy();
                            relativeVelocity.sub(vb);
                            float speed = relativeVelocity.len();
                            if (speed >= .1f) {
                                // Volume is impulse/30 clamped to [0.1, 1], so 15 gives 0.5 and 45
                                // gives 1. Pitch is 2 - mass/5 clamped to [0.1, 2], so
                                // mass 5 gives 1, 0 gives 2 and 12 gives 0.1.
                                float volume = Math.max(Math.min(1f, averageImpulse / 30f), 0.1f);
                                float pitch = Math.max(Math.min(2, 2f - mass / 5f), 0.1f);
                                String sound = config.name;
                                Vector2 point = manifold.getPoints()[0];
                                // The sound sent is the chosen config's name, played at the first
                                // contact point.
                                for (TileChangeListener l : listeners) {
                                    l.onImpact(touched, sound, point, volume, pitch);
                                }
                                if (touched instanceof Slime) {
                                    ((Slime) touched).onImpact(averageImpulse, contact);
                                }
                            }
                        }
                    }

                    // The sliding check runs for every solid pair where both objects have a kind,
                    // whether or not an impact was reported above.
                    final LevelObject.ObjectKind aKind = a.kind;
                    final LevelObject.ObjectKind bKind = b.kind;
                    if (aKind == null || bKind == null) {
                        return;
                    }
                    // Only a kind with a non-null name takes part in sliding sounds. Each side is
                    // tested on its own, so one body can slide while the other stays silent.
                    final boolean frictionA = aKind.name != null;
                    final boolean frictionB = bKind.name != null;
                    if (frictionA) {
                        if (va.len() > 0.5f) {
                            // The event fires once more than 20 consecutive postSolve calls pass
                            // the 0.5 test, then on every further call until a call below 0.5
                            // resets the count and stops the body sound.
                            if (++a.touchCount > 20) {
                                notifyBodyEvent(a, aKind.name);
                            }
                        } else {
                            // Each slow postSolve restarts the run of 20 and stops the body sound,
                            // so the count must build up again from 0.
                            a.touchCount = 0;
                            notifyBodySoundStop(a);
                        }
                    }
                    if (frictionB) {
                        if (vb.len() > 0.5f) {
                            if (++b.touchCount > 20) {
                                notifyBodyEvent(b, bKind.name);
                            }
                        } else {
                            b.touchCount = 0;
                            notifyBodySoundStop(b);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards the margins to each SoundHelper's game view; every listener must be a SoundHelper.
     */
    public void adjustCameraMargin(float top, float right, float bottom, float left) {
        for (TileChangeListener l : listeners) {
            ((SoundHelper) l).activity.gameView.adjustMargin(top, right, bottom, left);
        }
    }

    /**
     * Fans out a named object event to every listener in registration order.
     */
    public void notifyObjectEvent(LevelObject object, String eventName) {
        for (TileChangeListener l : listeners) {
            l.onObjectEvent(object, eventName);
        }
    }

    public void notifyObjectEventWithStrength(LevelObject object, String eventName, float volume, float pitch) {
        for (TileChangeListener l : listeners) {
            l.onObjectEventWithStrength(object, eventName, volume, pitch);
        }
    }

    public void notifyBodySoundStop(LevelObject body) {
        for (TileChangeListener l : listeners) {
            l.onBodySoundStop(body);
        }
    }

    /**
     * Body events are always sent at volume 1 and pitch 1.
     */
    public void notifyBodyEvent(LevelObject body, String eventName) {
        for (TileChangeListener l : listeners) {
            l.onBodyEvent(body, eventName, 1f, 1f);
        }
    }

    /**
     * The limit is reset whenever the map ends up empty, even if the object was never in it.
     */
    public void removeShakingObject(LevelObject body) {
        shakingObjects.remove(body);
        if (shakingObjects.isEmpty()) {
            shakeIntensity.limit = 0f;
        }
    }

    /**
     * A trigger is allowed when the player's slimeState is in its allowedState and growLevel does
     * not exceed maxGrowCount. Bit 2 of each fixture filter's maskBits is cleared when allowed and
     * set otherwise, then written back.
     */
    public void updateFixtureSensors() {
        if (level == null || level.player == null) {
            return;
        }
        for (ModelObject o : level.triggers) {
            boolean allowed = o.model.allowedState.states.contains(level.player.state);
            if (o.model.maxGrowCount < level.player.growLevel) {
                allowed = false;
            }
            for (FixtureShapes part : o.parts) {
                for (Fixture f : part.body.getFixtureList()) {
                    Filter filter = f.getFilterData();
                    if (allowed) {
                        // Box2D lets two fixtures collide only when each one's category bits
                        // overlap the other's mask. Clearing bit 2 therefore stops these fixtures
                        // colliding with category-2 fixtures. Setting it lets them collide if the
                        // other side also allows it.
                        filter.maskBits &= ~2;
                    } else {
                        filter.maskBits |= 2;
                    }
                    // Writing the filter back through setFilterData makes Box2D apply the new mask
                    // to this fixture's contacts.
                    f.setFilterData(filter);
                }
            }
        }
    }

    /**
     * A fresh Percentage is made each start, so slimesRescued and time never carry over from a previous
     * run. With a checkpoint, its rescued count and time are restored.
     */
    public synchronized void startLevel() {
        // Needs level, level.levelData and level.player set. With a checkpoint, the player grows
        // by the restored rescued count and takes the saved slime state.
        LevelSpec.Checkpoint checkpoint = level.levelData.getCheckpoint();
        if (checkpoint != null) {
            this.checkpoint = new Percentage();
            this.checkpoint.slimesRescued = checkpoint.owner.checkpointSlimesRescued;
            this.checkpoint.percent = checkpoint.owner.checkpointTime;
            level.player.grow(this.checkpoint.slimesRescued);
            level.player.setState(checkpoint.owner.checkpointSlimeState);
        } else {
            this.checkpoint = new Percentage();
        }
        // Runs after grow() and setState(), because it reads growLevel and slimeState.
        this.updateFixtureSensors();
        if (level.scripter != null) {
            level.scripter.onRefresh();
        }
        // Set only after sensors and the scripter are refreshed, so update() starts timing from
        // here.
        state = GameState.STARTED;
        // The "start" message is played for every kind except MENU and LEVEL_SELECT.
        if (level.levelData.getKind() != LevelMode.MENU && level.levelData.getKind() != LevelMode.LEVEL_SELECT) {
            showLevelMessage("start");
        }
        // Each listener must be a SoundHelper for the onLevelStart() call.
        for (TileChangeListener l : listeners) {
            ((SoundHelper) l).onLevelStart();
        }
    }

    public synchronized void restoreCheckpoint() {
        LevelSpec.Checkpoint checkpoint = level.levelData.getCheckpoint();
        if (checkpoint != null) {
            // The id must map to a CheckpointObject, or the cast fails.
            CheckpointObject object = (CheckpointObject) level.objectsById.get(checkpoint.owner.checkpointId);
            object.activateCheckpoint();
        }
        // Twenty steps of 0.01 s advance the world by 0.2 s. These steps run only if the state is
        // active. If it is timed, they also add 0.2 to checkpoint.percent.
        for (int i = 0; i < 20; i++) {
            update(1f / 100f);
        }
        // Every object except the player is put to sleep afterwards, so it stays still until
        // something wakes it.
        for (LevelObject e : level.objects) {
            if (!(e instanceof PlayerSlime)) {
                e.setAwake(false);
            }
        }
    }

    /**
     * Each listener picks its own sound variation for the tag, so different activities may play
     * different sounds.
     */
    public void showLevelMessage(String tag) {
        for (TileChangeListener l : listeners) {
            SoundHelper sh = (SoundHelper) l;
            Integer soundId = GamePlayActivity.pickSoundVariation(sh.activity, tag);
            // The sound is posted to the UI thread and is skipped when pickSoundVariation returns
            // null or the game view is paused.
            if (soundId != null && !sh.activity.gameView.isPaused()) {
                // Posted to the UI thread, so the sound plays later and never during the physics
                // update.
                sh.activity.runOnUiThread(new SoundPlayRunnable(sh, soundId, 1f, 1f));
            }
        }
    }

    /**
     * Once the state is FINISHED, later calls return at once, so only the first success or failure
     * counts.
     */
    public void finishLevel(boolean success, String reason, String objectId) {
        if (state == GameState.FINISHED) {
            return;
        }
        if (level.levelData.getKind().showsHud) {
            showLevelMessage(success ? "success" : "fail");
        }
        // The state is set before the scripter and listeners run, so a finishLevel() call from
        // them returns early.
        state = GameState.FINISHED;
        level.player.facing = null;
        level.player.setPulling(false);

        // The drain task is queued, not run here. It runs in the next flushDeferred(), after the
        // next step or during destroy().
        postTask(new SlimeQueueDrainTask(level.player));

        if (level.scripter != null) {
            level.scripter.onFinished(success);
        }
        for (TileChangeListener l : listeners) {
            if (success) {
                // Runs once per listener. It records the result against the current checkpoint,
                // then saves the LevelSpec through ORMLite's createOrUpdate.
                boolean newRecord = level.levelData.recordResult(checkpoint);
                LevelSpec spec = level.levelData;
                SoundHelper sh = (SoundHelper) l;
                GamePlayActivity.hideControlsFor(sh.activity, false);
                sh.activity.vibrator.vibrate(200L);
                DatabaseHelper helper = new DatabaseHelper(sh.activity);
                try {
                    Dao<LevelSpec, ?> dao = DaoManager.createDao(helper.getConnectionSource(), LevelSpec.class);
                    dao.createOrUpdate(spec);
                    Bundle bundle = new Bundle();
                    bundle.putString("level_id", spec.getLevelId());
                    bundle.putInt("rescued", checkpoint.slimesRescued);
                    bundle.putFloat("seconds_played", checkpoint.percent);
                    sh.activity.analytics.logEvent("level_success", bundle);
                    // Moves the main-level progress forward only for a main level that has a next
                    // main level.
                    if (spec.isMain() && spec.getNextMainLevelId() != null) {
                        GamePlayActivity.setMainLevel(sh.activity, spec.getNextMainLevelId());
                    }
                    // The next screen depends on the level: "thanks" opens the credits, a kind
                    // without a HUD returns to the main level, and anything else shows the success
                    // dialog.
                    if (sh.activity.levelSpec.getLevelId().equals("thanks")) {
                        Intent intent = new Intent(sh.activity, CreditsActivity.class);
                        intent.putExtra("finished", true);
                        sh.activity.startActivity(intent);
                    } else if (!sh.activity.levelSpec.getKind().showsHud) {
                        Activity activity = sh.activity;
                        activity.startActivity(GamePlayActivity.mainLevelIntent(activity));
                    } else {
                        sh.activity.showLevelSuccessDialog(checkpoint, newRecord);
                    }
                } catch (SQLException e) {
                    // A database failure becomes an unchecked exception. The finally block still
                    // closes the helper.
                    throw new RuntimeException(e);
                } finally {
                    helper.close();
                }
            } else {
                SoundHelper sh = (SoundHelper) l;
                // On failure, each listener gets the level data, reason and object id and handles
                // the result itself.
                sh.onLevelFinished(level.levelData, reason, objectId);
            }
        }
    }

    /**
     * Only raises the shake intensity, never lowers it.
     */
    public void setMinShakeIntensity(float minIntensity) {
        if (shakeIntensity.position < minIntensity) {
            shakeIntensity.position = minIntensity;
        }
    }

    public synchronized void destroy() {
        // A second destroy() fails this check.
        Utils.check(state != GameState.DESTROYED);
        state = GameState.DESTROYED;


        if (level.scripter != null) {
            level.scripter.reset();
        }


        // The first flush runs while level is still set, because removals and spawns go through
        // the level.
        flushDeferred();

        {
            // Handles are copied into a separate array before any are destroyed. Joints go first
            // because Box2D destroys a body's joints along with the body, which would leave the
            // gathered joint handles stale.
            Array<Joint> iter = new Array<>();
            physicsWorld.getJoints(iter);
            for (Joint j : iter) {
                physicsWorld.destroyJoint(j);
            }
        }

        {
            Array<Body> iter = new Array<>();
            physicsWorld.getBodies(iter);
            for (Body b: iter) {
                physicsWorld.destroyBody(b);
            }
        }


        // The second flushDeferred() below runs with level null. The checks after dispose require
        // every queue to be empty by then.
        level = null;

        // The listener is detached before dispose so no contact callback can reach this object
        // afterwards.
        physicsWorld.setContactListener(null);

        shakingObjects.clear();

        Utils.check(physicsWorld.getBodyCount() == 0 && physicsWorld.getJointCount() == 0);

        jointList.clear();

        flushDeferred();

        // Frees the native Box2D world. The field is nulled at the end so nothing uses the freed
        // world.
        physicsWorld.dispose();

        Utils.check(deferredRemovals.isEmpty());
        Utils.check(deferredJointRemovals.isEmpty());
        Utils.check(deferredActors.isEmpty());
        Utils.check(deferredJoints.isEmpty());
        Utils.check(deferredTasks.isEmpty());
        Utils.check(shakingObjects.isEmpty());


        physicsWorld = null;
    }

    /**
     * Order: removed from every view, then from the level, then its body sound stops, then it stops
     * shaking the screen.
     */
    public final void removeObject(LevelObject object) {
        for (TileChangeListener l : listeners) {
            ((SoundHelper) l).activity.gameView.removeEntity(object);
        }
        level.removeObject(this, object);
        notifyBodySoundStop(object);
        removeShakingObject(object);
    }

    /**
     * The whole update holds this object's lock. Contact callbacks run inside step() and so hold
     * it too, and startLevel, restoreCheckpoint and destroy are excluded meanwhile.
     */
    public void update(float dt) {

        synchronized (this) {

            if (!state.active) {
                return;
            }


            if (state.timed) {
                checkpoint.percent += dt;
            }


            // Listeners get the new shake intensity only when move() reports a change.
            if (shakeIntensity.move(dt, 1 / 20f)) {
                for (TileChangeListener l : listeners) {
                    SoundHelper sh = (SoundHelper) l;
                    sh.onShakeChanged(shakeIntensity.position);
                }

            }

            level.update(dt);
            // One step of dt seconds, with 20 velocity and 7 position solver iterations.
            physicsWorld.step(dt, 20, 7);

            // Flushing right after the step applies changes queued by level.update() and by
            // contact callbacks before the next frame.
            flushDeferred();
        }
    }

    /**
     * Forwards an arbitrary event name and properties to every listener.
     */
    public void dispatchEvent(String event, Object... props) {
        for (TileChangeListener l : listeners) {
            l.onEvent(event, props);
        }
    }

    /**
     * A repeat index of -1 plays the pattern once without looping.
     */
    public void vibrate(long[] pattern) {
        for (TileChangeListener l : listeners) {
            ((SoundHelper) l).activity.vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * Creates the joint directly in the world. Box2D does not allow this while the world is
     * stepping, so contact callbacks must queue joints instead.
     */
    public Joint createJoint(JointDef def) {
        return physicsWorld.createJoint(def);
    }

    /**
     * Creates the body directly in the world, under the same stepping rule as createJoint().
     */
    public Body createBody(BodyDef bd) {
        return physicsWorld.createBody(bd);
    }


    /**
     * The deferredTasks monitor guards all queues. The immediate path removes the object at once,
     * so it must not be used from inside a contact callback.
     */
    public void removeObject(LevelObject object, boolean immediate) {
        synchronized (deferredTasks) {
            if (immediate) {
                removeObject(object);
            } else {
                deferredRemovals.add(object);
            }
        }
    }


    /**
     * The task runs in the next flushDeferred(), after a physics step or during destroy().
     */
    public void postTask(Runnable r) {
        synchronized (deferredTasks) {
            deferredTasks.add(r);
        }
    }

    /**
     * Queued removals go into a set, so requesting the same joint twice before a flush removes it
     * once.
     */
    public void removeJoint(NamedJoint joint, boolean immediate) {
        synchronized (deferredTasks) {
            if (immediate) {
                level.removeJoint(this, joint);
            } else {
                deferredJointRemovals.add(joint);
            }
        }
    }

    /**
     * The immediate path spawns now; otherwise the actor spawns in the next flush, in queue order.
     */
    public void addActor(LoadRequest actor, boolean immediate) {
        synchronized (deferredTasks) {
            if (immediate) {
                spawnActor(actor);
            } else {
                deferredActors.add(actor);
            }
        }
    }

    /**
     * The load callback gets the new object before any game view has added it.
     */
    public final void spawnActor(LoadRequest request) {
        LevelObject object = level.addObject(this, request.base);
        if (request.callback != null) {
            request.callback.onLoaded(object);
        }
        for (TileChangeListener listener : listeners) {
            ((SoundHelper) listener).activity.gameView.addEntity(object);
        }
    }

    /**
     * Fixed order: object removals, joint removals, new actors, new joints, then posted tasks.
     * Each collection is cleared after its loop.
     */
    public final void flushDeferred() {
        // Removals run before spawns, so an object queued for removal is gone before new actors
        // appear. A task that queues a removal, actor or joint leaves it for the next flush,
        // because those loops have already finished.
        synchronized (deferredTasks) {
            if (!deferredRemovals.isEmpty()) {
                for (LevelObject object : deferredRemovals) {
                    removeObject(object);
                }
                deferredRemovals.clear();
            }
            if (!deferredJointRemovals.isEmpty()) {
                for (NamedJoint joint : deferredJointRemovals) {
                    level.removeJoint(this, joint);
                }
                deferredJointRemovals.clear();
            }
            if (!deferredActors.isEmpty()) {
                for (LoadRequest request : deferredActors) {
                    spawnActor(request);
                }
                deferredActors.clear();
            }
            if (!deferredJoints.isEmpty()) {
                for (SceneHolder request : deferredJoints) {
                    level.addJoint(this, request.definition);
                }
                deferredJoints.clear();
            }
            if (!deferredTasks.isEmpty()) {
                // By index, so a task posted by a running task is run in this loop too.
                for (int i = 0; i < deferredTasks.size(); i++) {
                    deferredTasks.get(i).run();
                }
                deferredTasks.clear();
            }
        }
    }

    @Override
    public void onChange(ActivatableBody body, ActivatableBody.Info info, boolean active) {
        for (TileChangeListener l : listeners) {
            l.onChange(body, info, active);
        }
        if (level != null && level.scripter != null) {
            level.scripter.onSwitch(body, active);
        }
    }


    public void recordCheckpoint(String event) {
        // Checkpoints are skipped in NO_LEVEL and DESTROYED. FINISHED is still active, so a
        // checkpoint can be recorded after the level ends.
        if (!state.active) {
            return;
        }
        if (level.player.isDead()) {
            return;
        }
        LevelSpec spec = level.levelData;
        // Stores the event with the player's current slime state and the running checkpoint, whose
        // rescued count and time startLevel() restores later.
        spec.recordCheckpoint(event, level.player.state, checkpoint);
        for (TileChangeListener listener : listeners) {
            listener.onCheckpointRecorded(event, spec);
        }
    }
}
