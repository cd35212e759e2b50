/*
 * Drives a kinematic body along a list of waypoints built from the definition's steps. Each update
 * first applies any delayed switch, then, when idle and not pausing, picks the next waypoint with
 * nextTarget and opens a segment with startSegment. While moving, it sets velocities so the body
 * reaches the target exactly when timeLeft runs out, then snaps it there. The indices reached and
 * target, with forward, segment, timeLeft and pause, make up the shared state that update,
 * switchOn and restartFromEnd all change. Waypoints are also linked through next, closed into a
 * ring for REPEAT.
 */
package app.game.entity;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;

import java.util.ArrayList;
import java.util.List;

import app.geometry.Point;
import game.level.LevelWorld;
import game.level.TileObject;
import game.pickable.settings.ActivatableSettings;
import game.pickable.settings.ShakeSettings;

/**
 * A moving platform or door: its body moves through the waypoints given by the definition's
 * steps (world positions of the body, see BodyParams) while it is on. REPEAT loops from the last
 * waypoint back to the first, REVERSE_WHEN_OFF goes forward while on and back while off,
 * REVERSE_AND_REPEAT goes back and forth while on. The body is kinematic; spin (degrees per
 * second) turns it while no step gives an angle.
 */
public class PathPlatform extends ContactSensor<ShakeSettings> implements Activatable {

    /**
     * One step of the path. The step's time is the travel time to reach it.
     */
    public static class Waypoint {
        /**
         * Starts as the step's position; pointOf reads it for every index 0 and up.
         */
        public Point transform;
        /**
         * Set in the constructor to the following waypoint; in REPEAT the last one points back to
         * the first.
         */
        public Waypoint next;
        public final BodyParams step;

        public Waypoint(BodyParams step) {
            this.step = step;
            this.transform = step.position;
        }
    }

    /**
     * Kept apart from -1, which is a real target meaning the start position.
     */
    public static final int NONE = -2;

    public final Body body;
    public final float spin;
    public final ShakeSettings.RepeatMode behaviour;
    public final List<Waypoint> waypoints = new ArrayList<>();
    public Waypoint firstWaypoint;
    public boolean on;

    /**
     * Index of the waypoint last reached and of the one moved to; -1 stands for the start
     * position, which REVERSE_WHEN_OFF and REVERSE_AND_REPEAT return to.
     */
    public int reached = -1, target = NONE;
    /**
     * moving stays true from startSegment until arrival; forward tells whether the step's pauses
     * apply to this segment.
     */
    public boolean moving, forward;
    public BodyParams segment;
    /**
     * Only the back and forth mode reads it, flipping it at either end.
     */
    public int direction = 1;
    /**
     * timeLeft counts down from segmentTime; while pause is above 0 the body holds still, and it
     * goes negative as it runs out.
     */
    public float timeLeft, segmentTime, pause;
    /**
     * Angle to reach at the target in radians, NaN to spin instead.
     */
    public float targetAngle;
    /**
     * activationTimer is negative when no switch is waiting; setActive arms it with the delay, and
     * pendingState is the state to switch to.
     */
    public boolean pendingState;
    public float activationTimer = -1;
    public final Point startPosition;
    public final float startAngle;

    public PathPlatform(LevelWorld world, FixtureShapes[] parts, Joint[] joints, TileObject<ShakeSettings> definition, TouchConfig touch, float spin, Body body) {
        super(world, parts, joints, definition, TargetMode.ALL, touch, null);
        this.body = body;
        this.spin = spin;
        this.behaviour = definition.properties.behaviour;
        // Read by pointOf and angleOf for index -1.
        this.startPosition = new Point(body.getPosition());
        this.startAngle = body.getAngle();
        if (definition.steps != null) {
            for (BodyParams step : definition.steps) {
                Waypoint waypoint = new Waypoint(step);
                // The first step becomes firstWaypoint; each later one is linked from the previous
                // last.
                if (firstWaypoint == null) firstWaypoint = waypoint;
                else waypoints.get(waypoints.size() - 1).next = waypoint;
                waypoints.add(waypoint);
            }
        }
        // Closes the chain into a ring only for REPEAT.
        if (behaviour == ShakeSettings.RepeatMode.REPEAT && !waypoints.isEmpty()) {
            waypoints.get(waypoints.size() - 1).next = firstWaypoint;
        }
        on = definition.properties.active;
    }

    @Override
    public boolean isFixed() {
        return true;
    }

    @Override
    public void setActive(boolean active) {
        // The change takes effect after the activation delay.
        pendingState = active;
        activationTimer = definition.properties.activationDelay;
    }

    @Override
    public boolean isActive() {
        // While a switch waits, callers see the requested state and not the current one.
        return activationTimer >= 0 ? pendingState : on;
    }

    @Override
    public ActivatableSettings getSettings() {
        return definition.properties;
    }

    @Override
    public String getAmbientSound() {
        // Silent while pausing or idle.
        return moving && pause <= 0 ? segment.ambientSound : null;
    }

    /**
     * Puts the platform at its last waypoint at once, as if it had already gone all the way.
     */
    public void restartFromEnd() {
        if (waypoints.isEmpty()) return;
        reached = waypoints.size() - 1;
        moving = false;
        pause = 0;
        // Set so the back and forth mode next heads back towards the start.
        direction = -1;
        Point last = pointOf(reached);
        // Keeps the current angle when the last step gives none.
        body.setTransform(last.posX, last.posY, angleOf(reached, body.getAngle()));
        body.setLinearVelocity(0, 0);
        stopShaking();
    }

    @Override
    public boolean blocks(Fixture own, Fixture other) {
        return true;
    }

    @Override
    public boolean applies(Fixture own, Fixture other) {
        return false;
    }

    @Override
    public void onContact(float force, Fixture other, Contact contact) {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void update(float dt) {
        computePosition(position);
        // With a delay of 0.5, frames keep subtracting until the timer drops below 0, and only
        // then does switchOn run; a delay of 0 switches on the next update.
        if (activationTimer >= 0) {
            activationTimer -= dt;
            if (activationTimer < 0) switchOn(pendingState);
        }
        // A new segment starts only once any pause after the last arrival has run out.
        if (!moving && pause <= 0) {
            target = nextTarget();
            if (target != NONE) startSegment();
        }
        // When off outside REVERSE_WHEN_OFF, a platform halts mid-segment without using up
        // timeLeft, so it resumes from there when switched on again.
        if (!moving || pause > 0 || !on && behaviour != ShakeSettings.RepeatMode.REVERSE_WHEN_OFF) {
            // Holds still: at a waypoint, pausing, or halted halfway while off.
            pause -= dt;
            body.setLinearVelocity(0, 0);
            // While on, spin turns the body even when it holds still.
            body.setAngularVelocity(on ? spin * MathUtils.degreesToRadians : 0);
            if (!moving) stopShaking();
            return;
        }
        Point to = pointOf(target);
        timeLeft -= dt;
        // Snapping to the target removes any drift left by stepping with velocities.
        if (timeLeft <= 0) {
            // Arrived.
            body.setTransform(to.posX, to.posY, Float.isNaN(targetAngle) ? body.getAngle() : targetAngle);
            body.setLinearVelocity(0, 0);
            body.setAngularVelocity(0);
            reached = target;
            moving = false;
            stopShaking();
            event(segment.soundAfter, segment.shakeAfter);
            // Pauses after a step apply only going forward.
            pause = forward ? segment.pauseAfter : 0;
        } else {
            Vector2 position = body.getPosition();
            // Speed is recomputed each frame from the distance left over the time left: 3 units
            // left with 0.5 s left gives 6 units per second.
            body.setLinearVelocity((to.posX - position.x) / timeLeft, (to.posY - position.y) / timeLeft);
            body.setAngularVelocity(Float.isNaN(targetAngle) ? spin * MathUtils.degreesToRadians : (targetAngle - body.getAngle()) / timeLeft);
            // Registers the platform as shaking for as long as it moves; stopShaking removes it on
            // arrival or halt.
            if (definition.properties.shakeMoveCoef > 0) {
                world.shakingObjects.put(this, definition.properties.shakeMoveCoef);
                world.shakeIntensity.limit = Math.max(world.shakeIntensity.limit, definition.properties.shakeMoveCoef);
            }
        }
    }

    public void switchOn(boolean value) {
        if (on == value) return;
        on = value;
        // A door switched off halfway turns back to where it came from.
        if (behaviour == ShakeSettings.RepeatMode.REVERSE_WHEN_OFF && moving) {
            int from = reached;
            reached = target;
            target = from;
            forward = !forward;
            // With a 2 s segment and 0.5 s left, the way back takes 1.5 s, the time already
            // travelled.
            timeLeft = segmentTime - timeLeft;
            targetAngle = angleOf(target, Float.NaN);
            pause = 0;
        }
    }

    /**
     * The waypoint to move to next from the one last reached, or NONE to stay.
     */
    public int nextTarget() {
        // Examples: REPEAT with 3 waypoints and reached 2 gives 0; REVERSE_WHEN_OFF switched off
        // at 0 gives -1, the start; back and forth with 2 waypoints at 1 flips direction and gives
        // 0.
        int n = waypoints.size();
        if (n == 0) return NONE;
        switch (behaviour) {
            case REPEAT:
                // A single waypoint already reached has nowhere new to go.
                if (!on || n == 1 && reached == 0) return NONE;
                return (reached + 1) % n;
            case REVERSE_WHEN_OFF:
                if (on) return reached + 1 < n ? reached + 1 : NONE;
                return reached >= 0 ? reached - 1 : NONE;
            default:
                if (!on) return NONE;
                int next = reached + direction;
                // Going past the last waypoint, or below the start at -1, flips direction; from -1
                // with direction -1 the next is 0.
                if (next >= n || next < -1) {
                    direction = -direction;
                    next = reached + direction;
                }
                return next;
        }
    }

    /**
     * A step's time, pauses, sounds and shakes belong to the way to it; going back the same way
     * takes the same time, without the pauses.
     */
    public void startSegment() {
        moving = true;
        // In REPEAT the wrap from the last waypoint to the first still counts as forward.
        forward = target > reached || behaviour == ShakeSettings.RepeatMode.REPEAT;
        // Going back uses the step of the waypoint being left, since its time and sounds belong to
        // that stretch of the path.
        segment = waypoints.get(forward ? target : reached).step;
        segmentTime = segment.time;
        timeLeft = segmentTime;
        targetAngle = angleOf(target, Float.NaN);
        pause = forward ? segment.pauseBefore : 0;
        event(segment.soundBefore, segment.shakeBefore);
    }

    public Point pointOf(int i) {
        // Negative indices stand for the start position.
        return i < 0 ? startPosition : waypoints.get(i).transform;
    }

    /**
     * The body angle at waypoint i in radians, or otherwise when the step gives none. With cw
     * given, the angle is moved by whole turns so the body turns clockwise (cw) or anticlockwise.
     */
    public float angleOf(int i, float otherwise) {
        // Index -1 gives the angle the body had when built.
        if (i < 0) return startAngle;
        BodyParams step = waypoints.get(i).step;
        if (step.angle == null) return otherwise;
        float angle = step.angle * MathUtils.degreesToRadians;
        float current = body.getAngle();
        if (step.clockwise != null) {
            // +y points down, so a growing angle turns clockwise on screen.
            while (step.clockwise && angle < current) angle += MathUtils.PI2;
            while (!step.clockwise && angle > current) angle -= MathUtils.PI2;
        }
        return angle;
    }

    public void event(String sound, float shake) {
        // Sounds go through the world's object event notice; a shake only raises the world's shake
        // intensity to at least this value.
        if (sound != null) world.notifyObjectEvent(this, sound);
        if (shake > 0) world.setMinShakeIntensity(shake);
    }

    public void stopShaking() {
        // Calls removeShakingObject only for a platform that is registered as shaking.
        if (world.shakingObjects.containsKey(this)) world.removeShakingObject(this);
    }
}
