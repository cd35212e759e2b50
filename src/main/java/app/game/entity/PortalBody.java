/*
 * Linked portal that carries dynamic objects to its partner. accepts stores the partner and the
 * center-to-center offset. In blocks, a touch on the main portal body starts a Transfer and
 * suspends the physics of the target's part bodies, while a touch on a secondary body only nudges
 * that body. update, given a delta in seconds, lowers target.strength for 0.2 s, then posts a
 * TransferFinisher that moves the target by the offset and restores its filters, then raises
 * strength again for 0.2 s. Arrived objects are then kept out of both portals for 3 s.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import game.level.LevelWorld;
import game.pickable.settings.ActivatableSettings;
import game.pickable.settings.PortalSettings;
import game.slime.Slime;
import app.geometry.Offset;

public class PortalBody extends ContactSensor<PortalSettings> implements Activatable, Trigger {
    /**
     * Its random() values give the x and y of the jitter impulses applied to the secondary bodies
     * in update.
     */
    public static final Offset PORTAL_OFFSET = new Offset(-0.05f, 0.05f);
    public final Body portalBody;
    public final Vector2 pointA, pointB;

    public boolean on;
    public final boolean collisionsOnTransport;
    public Integer layer;
    public PortalBody linkedPortal;
    public final PortalType portalType;
    /**
     * Linked portal's center minus this portal's center, set by accepts. Every Transfer keeps this
     * same vector object, not a copy.
     */
    public final Vector2 linkedOffset = new Vector2();
    public final Body[] bodies;
    /**
     * Objects that arrived recently, each with its own timer. Membership at either end of the pair
     * blocks a new transfer for that object.
     */
    public final HashSet<PortalEntry> enteredEntries = new HashSet<>();
    public final HashSet<PortalEntry> exitedEntries = new HashSet<>();
    /**
     * Transfers leaving from this portal. Transfer equality uses only the target, so an object has
     * at most one entry here.
     */
    public final HashSet<Transfer> transfers = new HashSet<>();
    /**
     * Filled by the linked source portal: a transfer is added when its fade-out ends and removed
     * when its fade-in ends.
     */
    public final HashSet<Transfer> returningTransfers = new HashSet<>();
    public final HashSet<Transfer> finishedTransfers = new HashSet<>();
    /**
     * Seconds since each secondary body was last touched. An entry lives only until it passes 0.5
     * s.
     */
    public final Map<Body, Float> cooldowns = new HashMap<>();

    public PortalBody(LevelWorld world, FixtureShapes[] parts, Body[] bodies, Joint[] joints, game.level.LevelObject<PortalSettings> data, Body body) {
        super(world, parts, joints, data, TargetMode.ONLY_DYNAMIC);
        this.portalBody = body;
        this.bodies = bodies;

        this.on = data.properties.active;
        this.collisionsOnTransport = data.properties.collisionsOnTransport;
        this.portalType = data.properties.portalType;
        // The definition needs at least two points.
        this.pointA = data.points.get(0).toVector();
        this.pointB = data.points.get(1).toVector();
    }

    @Override
    public Vector2 getVector() {
        return definition.position.toVector();
    }

    @Override
    public ActivatableSettings getSettings() {
        return definition.properties;
    }

    @Override
    public boolean isActive() {
        return this.on;
    }

    @Override
    public boolean isEnabled() {
        return this.on;
    }

    @Override
    public boolean applies(Fixture sensor, Fixture body) {
        return false;
    }

    @Override
    public Integer getLayer() {
        return layer;
    }

    public final Vector2 getWorldCenter() {
        return portalBody.getWorldCenter();
    }

    @Override
    public String getAmbientSound() {
        // Only a switched-on portal that can send plays the ambient sound, so DESTINATION portals
        // stay silent.
        return this.on && this.portalType.source ? "portal_ambient" : null;
    }

    @Override
    public void setActive(boolean value) {
        this.on = value;
    }

    @Override
    public boolean blocks(Fixture sensor, Fixture body) {
        // An off or unlinked portal lets bodies through with no effect.
        if (!this.on || linkedPortal == null) return false;

        final LevelObject target = (LevelObject) body.getBody().getUserData();
        final PortalEntry entry = new PortalEntry(target);
        final Transfer transfer = new Transfer(target, linkedOffset);

        // Contacts on any body other than the main portal body come from the secondary bodies and
        // only give them a push.
        if (sensor.getBody() != portalBody) {
            float factor = 1f;

            if (target instanceof Slime)
                factor *= 8f;

            // cada corpo secundário do portal só reage de novo depois que o seu tempo de espera expira
            if (!cooldowns.containsKey(sensor.getBody())) {
                final Vector2 v = body.getBody().getLinearVelocity();
                // The impulse is the toucher's velocity times twice its mass, times 8 more for a
                // Slime, with length clamped to 2. Velocity (1,0) with mass 0.5 gives (1,0); with
                // mass 3 it gives (6,0), clamped to (2,0).
                v.scl(body.getBody().getMass() * factor * 2f);
                v.clamp(0, 2f);
                sensor.getBody().applyLinearImpulse(v, sensor.getBody().getWorldCenter(), true);
            }

            // The timer resets on every touch, even during a cooldown, so a body touched without a
            // break stays in cooldown.
            cooldowns.put(sensor.getBody(), 0f);
            return true;
        }

        // No transfer starts from a destination-only portal, for an object inside its 3 s window
        // at either end, or for one already moving through either portal.
        if (!this.portalType.source || enteredEntries.contains(entry) || linkedPortal.enteredEntries.contains(entry)
                || transfers.contains(transfer) || linkedPortal.transfers.contains(transfer)) return false;
        world.notifyObjectEvent(this, "portal");
        transfer.started = false;
        transfer.suspenders.clear();

        // Each part body gets its own suspender, which keeps collisions on when
        // collisionsOnTransport is set.
        for (FixtureShapes s : transfer.target.parts) {
            Body partBody = s.body;
            FilterSuspender suspender = new FilterSuspender(collisionsOnTransport);
            suspender.save(partBody);
            transfer.suspenders.put(partBody, suspender);
        }

        transfers.add(transfer);

        return true;
    }

    @Override
    public boolean isFixed() {
        return true;
    }

    @Override
    public boolean accepts(Trigger other) {
        if (!(other instanceof PortalBody)) return false;
        linkedPortal = (PortalBody) other;
        final Vector2 distance = linkedPortal.getWorldCenter();
        distance.sub(getWorldCenter());
        linkedOffset.set(distance);
        return true;
    }

    @Override
    public void onContact(float force, Fixture sensor, Contact contact) {

    }

    @Override
    public void setLayer(Integer id) {
        this.layer = id;
    }

    @Override
    public void update(float delta) {
        computePosition(position);

        // Iterates a copy because entries are removed inside the loop.
        for (Body b : new HashSet<>(cooldowns.keySet())) {
            float timer = cooldowns.get(b);
            timer += delta;

            // For example, two updates of 0.3 s bring the timer to 0.6, and the entry is dropped.
            if (timer > 0.5f) cooldowns.remove(b);
            else cooldowns.put(b, timer);
        }

        // An active source portal jitters each secondary body with a small random impulse, applied
        // at world point (0, 0).
        if (this.on && this.portalType.source) {
            for (Body b : this.bodies) {
                Vector2 v = new Vector2(PORTAL_OFFSET.random(), PORTAL_OFFSET.random());
                Vector2 p = new Vector2(0f, 0f);
                b.applyLinearImpulse(v.x, v.y, p.x, p.y, true);
            }
        }

        // Only portals that can send advance transfers. blocks never adds one to a DESTINATION
        // portal.
        if (this.portalType.source) {
            for (Transfer transfer : transfers) {
                final LevelObject target = transfer.target;
                // cada fase da transferência dura 0,2 s
                final float step = delta / 0.2f;

                // This is the fade-in after the move. At progress 1 the transfer is finished, and
                // the object gets an entry at both ends, which starts its 3 s block.
                if (transfer.started) {
                    target.setStrength(target.strength + step);
                    transfer.progress += step;

                    if (transfer.progress >= 1f) {
                        PortalBody linked = linkedPortal;
                        linked.returningTransfers.remove(transfer);
                        finishedTransfers.add(transfer);
                        // HashSet.add keeps an equal entry that is already there, so re-adding an
                        // object does not reset its timer.
                        enteredEntries.add(new PortalEntry(target));
                        linked.enteredEntries.add(new PortalEntry(target));
                    }
                } else {
                    // This is the fade-out before the move. At progress 1 the move is posted, and
                    // progress resets so the fade-in starts from 0.
                    transfer.progress += step;
                    target.setStrength(target.strength + (-step));

                    if (transfer.progress >= 1f) {
                        linkedPortal.returningTransfers.add(transfer);
                        // The move itself happens in the posted TransferFinisher, which sets
                        // started to switch phases.
                        world.postTask(new TransferFinisher(transfer));
                        transfer.progress = 0f;
                    }
                }
            }

            // Removed after the loop, because removing from transfers while iterating it would
            // throw ConcurrentModificationException.
            for (Transfer t : finishedTransfers) {
                transfers.remove(t);
            }

            finishedTransfers.clear();
        }

        // um objeto recém-transportado fica 3 s sem poder usar os portais
        for (PortalEntry entry : enteredEntries) {
            entry.timer += delta;

            // Entries reaching 3 s are collected here and removed after the loop, for the same
            // reason.
            if (entry.timer >= 3f)
                exitedEntries.add(entry);
        }

        for (PortalEntry e : exitedEntries)
            enteredEntries.remove(e);

        exitedEntries.clear();
    }

    /**
     * Inner class whose equality and hash use only the target. A fresh Transfer for an object
     * therefore matches one already in a set, which is the duplicate check in blocks.
     */
    public class Transfer {
        public final LevelObject target;
        public float progress = 0f;
        public final Vector2 offset;
        public final HashMap<Body, FilterSuspender> suspenders = new HashMap<>();
        public boolean started;

        public Transfer(LevelObject target, Vector2 offset) {
            this.target = target;
            this.offset = offset;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null)
                return false;

            // Requires an exact class match, so instances of subclasses never compare equal.
            if (Transfer.class != obj.getClass())
                return false;

            final Transfer other = (Transfer) obj;
            return this.target == other.target || this.target != null && this.target.equals(other.target);
        }

        @Override
        public int hashCode() {
            return 87 + ((this.target != null) ? this.target.hashCode() : 0);
        }
    }

    /**
     * Runs the move: it keeps the target awake, shifts every suspended body by the shared offset
     * and restores its filters, then switches the transfer to its fade-in phase.
     */
    public static class TransferFinisher implements Runnable {
        public final Transfer transfer;

        public TransferFinisher(Transfer transfer) {
            this.transfer = transfer;
        }

        @Override
        public void run() {
            Transfer t = this.transfer;
            LevelObject target = t.target;
            target.keepAwake = true;

            for (Body b : t.suspenders.keySet()) {
                FilterSuspender suspender = t.suspenders.get(b);
                suspender.restoreFilters(b, t.offset);
            }

            t.started = true;
        }
    }

    /**
     * Says whether this end may send objects: SOURCE and BIDIRECTIONAL can, DESTINATION cannot.
     */
    public enum PortalType {
        SOURCE(true, false),
        DESTINATION(false, true),
        BIDIRECTIONAL(true, true);

        public final boolean source;

        PortalType(boolean source, boolean destination) {
            this.source = source;
        }
    }

    /**
     * Equality and hash ignore the timer, so blocks can test membership with a freshly built
     * entry.
     */
    public static class PortalEntry {
        public final LevelObject target;
        public float timer;

        public PortalEntry(LevelObject target) {
            this.target = target;
            this.timer = 0f;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            Class<?> clazz = obj.getClass();
            if (PortalEntry.class != clazz) {
                return false;
            }

            final PortalEntry other = (PortalEntry) obj;

            return this.target == other.target || this.target != null && this.target.equals(other.target);
        }

        @Override
        public int hashCode() {
            return 185 + ((this.target != null) ? this.target.hashCode() : 0);
        }
    }
}
