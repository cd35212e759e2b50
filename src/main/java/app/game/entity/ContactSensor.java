/*
 * For each pair of own and other fixture, keeps one entry in contacts per live Box2D contact, and
 * keeps the set begun of the pairs that were reported. begin adds an entry and calls blocks only
 * for the first entry of a pair, and only while the sensor is enabled. end removes one entry and
 * calls applies only when the last entry goes and the pair was begun, so every blocks is matched
 * by exactly one applies. Pairs compare by their fixtures, so a fresh Pair.of finds the stored
 * entry.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;

import org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import game.level.LevelWorld;
import game.pickable.settings.EditableSettings;
import game.slime.Slime;

/**
 * An object told about the contacts of its own fixtures. LevelWorld forwards every contact whose
 * body belongs to it: blocks runs when one of its fixtures starts touching a body its TargetMode
 * accepts (while isEnabled), applies when that contact ends, and onContact with the impulse of
 * every solved contact. The results of blocks and applies tell whether the contact changed the
 * sensor's state.
 */
public abstract class ContactSensor<T extends EditableSettings> extends ActivatableBody<T> {

    /**
     * Which other bodies the sensor reacts to.
     */
    public enum TargetMode {
        ALL,
        ONLY_DYNAMIC,
        /**
         * Only the player slime's bodies.
         */
        ONLY_SLIME;

        /**
         * Checked only when a contact begins. A rejected pair is never stored, so its end is
         * ignored as well, and a body that changes type later is not checked again for contacts
         * already touching.
         */
        public boolean matches(Body body) {
            switch (this) {
                case ONLY_DYNAMIC:
                    return body.getType() == BodyDef.BodyType.DynamicBody;
                case ONLY_SLIME:
                    return Slime.isPlayerBody(body);
                default:
                    return true;
            }
        }
    }

    public final TargetMode targetMode;
    /**
     * The state a switch-like sensor shows; setToggled also switches its targets.
     */
    public boolean toggled;
    /**
     * While set, the contacts of this object are disabled in preSolve, so it passes through
     * everything (a picked object until its bodies are made kinematic).
     */
    public boolean colliding;
    /**
     * (own fixture, other fixture) pairs touching now that the target mode accepts.
     */
    public final List<Pair<Fixture, Fixture>> contacts = new ArrayList<>();
    /**
     * The pairs blocks was called for; only they get applies when they end.
     */
    public final Set<Pair<Fixture, Fixture>> begun = new HashSet<>();

    public ContactSensor(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject data, TargetMode targetMode) {
        super(world, parts, joints, data);
        this.targetMode = targetMode;
    }

    public ContactSensor(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject data, TargetMode targetMode, TouchConfig touch, LevelObject.ObjectKind kind) {
        super(world, parts, joints, data, touch, kind);
        this.targetMode = targetMode;
    }

    /**
     * One of this object's fixtures started touching another accepted fixture.
     */
    public abstract boolean blocks(Fixture own, Fixture other);

    /**
     * A contact that blocks was called for has ended.
     */
    public abstract boolean applies(Fixture own, Fixture other);

    /**
     * Impulse of a solved contact (or damage from an explosion, then with a null contact).
     */
    public abstract void onContact(float force, Fixture other, Contact contact);

    public abstract boolean isEnabled();

    public boolean isPickable() {
        return false;
    }

    public void setColliding(boolean colliding) {
        this.colliding = colliding;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
        changeActive(toggled);
    }

    /**
     * Either fixture, or both, may belong to this object. Each one that does is handled with
     * itself as own, and begin drops the case where the other side is this object too.
     */
    public void beginContact(Contact contact) {
        final Fixture fa = contact.getFixtureA(), fb = contact.getFixtureB();
        if (fa.getBody().getUserData() == this) begin(fa, fb);
        if (fb.getBody().getUserData() == this) begin(fb, fa);
    }

    public void endContact(Contact contact) {
        final Fixture fa = contact.getFixtureA(), fb = contact.getFixtureB();
        if (fa.getBody().getUserData() == this) end(fa, fb);
        if (fb.getBody().getUserData() == this) end(fb, fa);
    }

    public void preSolve(Contact contact, Manifold manifold) {
        // Box2D enables each contact again before every preSolve, so this has to run on every step
        // for as long as colliding is set.
        if (colliding) contact.setEnabled(false);
    }

    public void resolveContact(Contact contact, Fixture fa, Fixture fb, float impulse) {
        // Also stops when both bodies have the same user data, including none at all.
        if (fa.getBody().getUserData() == fb.getBody().getUserData()) return;
        if (fa.getBody().getUserData() == this) onContact(impulse, fb, contact);
        if (fb.getBody().getUserData() == this) onContact(impulse, fa, contact);
    }

    public final void begin(Fixture own, Fixture other) {
        // Contacts between two fixtures of this object are not reported.
        if (other.getBody().getUserData() == this || !targetMode.matches(other.getBody())) return;
        final Pair<Fixture, Fixture> pair = Pair.of(own, other);
        // Example: a pair touching in two places gives contacts [P, P] and one blocks. The first
        // end leaves [P] and does nothing; the second empties it and calls applies.
        final boolean first = !contacts.contains(pair);
        contacts.add(pair);
        // A pair touching in several places (chain children) is reported once.
        if (first && isEnabled()) {
            // A pair that began while the sensor was disabled is never added here, so it gets no
            // applies even if the sensor is enabled before the pair ends.
            begun.add(pair);
            blocks(own, other);
        }
    }

    public final void end(Fixture own, Fixture other) {
        final Pair<Fixture, Fixture> pair = Pair.of(own, other);
        // Pairs never stored, such as those rejected by the target mode at begin, stop here.
        if (!contacts.remove(pair)) return;
        if (!contacts.contains(pair) && begun.remove(pair)) {
            applies(own, other);
        }
    }
}
