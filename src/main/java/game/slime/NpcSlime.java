/*
 * An NPC slime that wanders while calm and turns toward whatever last reported a hit while
 * alarmed. On pickup it rewards or kills the player, depending on its state. onHit records the
 * target and distance in lastHit and switches the alarmed flag with distance thresholds. update
 * then steers from lastHit.target, and NpcSlimeTracker reads the same target to tilt the wobble.
 * The alarmed branch of update casts lastHit.target to LevelObject, so onHit must have stored a
 * LevelObject before that branch runs.
 */
package game.slime;

import app.game.entity.LevelObject;
import app.game.entity.ActivatableBody.Info;
import app.geometry.Side;
import app.motion.RandomTimer;
import app.util.Utils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import game.level.PresetTileObject;
import game.level.LevelWorld;
import game.pickable.settings.ScaredBlobSettings;
import game.pickable.settings.SpeechBubble;

public class NpcSlime extends Slime {

    /**
     * Advanced only in update while calm, bored-capable and on the ground; each time it fires it
     * picks a new random facing.
     */
    public final RandomTimer directionTimer = new RandomTimer(5, 10, true);
    /**
     * Stops a moving calm slime when it fires; removeContact resets it.
     */
    public final RandomTimer stopTimer = new RandomTimer(1, 5, true);
    /**
     * Gates how often a scared, standing slime shows the help bubble.
     */
    public final RandomTimer helpTimer = new RandomTimer(5, 10, true);
    /**
     * Set by onHit within 5 units (10 if angry) and cleared beyond 10 (20 if angry), so the gap
     * between the thresholds keeps the current value.
     */
    public boolean alarmed = false;
    /**
     * Set on the first alarm and never cleared here, so from then on canSleep returns false.
     */
    public boolean sawPlayer;
    public boolean announced;

    /**
     * One shared Info instance is returned for every NPC slime.
     */
    public static final Info NPC_INFO = new Info(null, null);

    /**
     * Recomputed on every alarmed update as the offset from this slime to the target.
     */
    public Vector2 heading = new Vector2();

    public boolean attractable;
    public boolean canBeBored;

    public NpcSlime(LevelWorld world, PresetTileObject<ScaredBlobSettings> template, SlimeFactory.SlimeBodies bodies) {
        super(world, template, bodies);
        attractable = template.properties.attractable;
        canBeBored = template.properties.canBeBored;
    }

    @Override
    public float getMaxSpeed() {
        // The cap applies only while calm. With a base of 9, it returns 2 when calm and 9 when
        // alarmed.
        float s = super.getMaxSpeed();
        return alarmed ? s : Math.min(s, 2);
    }

    @Override
    public boolean canSleep() {
        return !sawPlayer && !SlimeConstants.sleepDisabled;
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        if (alarmed) {
            // offset from this slime to whatever it last noticed
            heading = ((LevelObject) lastHit.target).position.cpy();
            heading.sub(position);
            float x = heading.x;
            // The 0.5 dead zone keeps the facing unchanged while the target is almost straight
            // above or below.
            if (x > 0.5f) {
                facing = Side.RIGHT;
            } else if (x < -0.5f) {
                facing = Side.LEFT;
            }
            // The sine of the heading angle is below -0.5 only for angles between 210° and 330°.
            // For example, an offset of (0, -3) gives 270° and a sine of -1, so the slime tries to
            // jump.
            if (Math.sin(Math.toRadians(heading.angle())) < -0.5) {
                tryJump();
            }
        } else if (facing != null && stopTimer.advance(dt)) {
            facing = null;
        } else {
            if (isTouchingGround()) {
                if (canBeBored && directionTimer.advance(dt)) {
                    facing = Utils.randomOf(Side.values());
                }
                // The help bubble is shown only when the slime is scared, grounded and standing
                // still.
                if (state == SlimeState.SCARED && facing == null && helpTimer.advance(dt)) {
                    showSpeech(SpeechBubble.BubbleKind.HELP, Vector2.Zero);
                }
            }
        }
    }

    @Override
    public void removeContact(Body body) {
        super.removeContact(body);
        // Once the last contact is gone, the slime drops its facing and restarts the stop
        // countdown.
        if (getContactCount() == 0) {
            facing = null;
            stopTimer.reset();
        }
    }

    @Override
    public boolean allowsDoubleJump() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return !picked && world.state.timed && !world.level.pause.isActive() && !isDead();
    }

    @Override
    public Wobble<? extends Slime> createWobble() {
        return new NpcSlimeTracker(this);
    }

    @Override
    public Info getInfo() {
        return NPC_INFO;
    }

    @Override
    public void onHit(Hittable other, float dst) {
        // The target is recorded even when the slime is not attractable.
        this.lastHit.target = other;
        this.lastHit.distance = dst;
        if (attractable) {
            // For example, an angry slime at distance 8 is alarmed, while a calm slime at 8 keeps
            // its current alarm state.
            if (dst <= 5 || (state == SlimeState.ANGRY && dst <= 10)) {
                alarmed = true;
                // changeActive runs once per slime, on its first alarm.
                if (!announced) {
                    changeActive(true);
                    announced = true;
                }
                sawPlayer = true;
            } else if (alarmed && (state != SlimeState.ANGRY && dst > 10 || dst > 20)) {
                alarmed = false;
                facing = null;
            }
        }
    }

    @Override
    public void die(boolean instantly, String event, String detail) {
        // Only scared and free slimes report the good-death event.
        if (state == SlimeState.SCARED || state == SlimeState.FREE) {
            world.notifyObjectEvent(this, "dead_good");
        }
        super.die(instantly, event, detail);
    }

    @Override
    public void onPicked(PlayerSlime player) {
        // Scared and free slimes are rescued and grow the player; angry ones kill the player. Any
        // other state throws.
        switch (state) {
            case SCARED:
            case FREE:
                player.grow(1);
                world.notifyObjectEvent(this, "rescue");
                world.vibrate(new long[]{0, 100});
                ++world.checkpoint.slimesRescued;
                break;
            case ANGRY:
                player.die(false, "bad_guy", SlimeConstants.KILLER_ID);
                break;
            default:
                throw new IllegalArgumentException("Invalid NPC slime state: " + state);
        }
    }

}
