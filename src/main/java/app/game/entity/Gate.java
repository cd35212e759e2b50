/*
 * A gate that, while closed, stops the NPC slimes its filter rejects and sends them back, while
 * letting the slimes the filter accepts pass. blocks turns a rejected slime to face away from the
 * gate, and preSolve disables the physical contact for accepted slimes so they move through.
 * Opening the gate through setActive(true) removes it from the world, and isEnabled reports false
 * once it is open.
 */
package app.game.entity;

import com.badlogic.gdx.math.Vector2;

import app.geometry.Side;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import game.level.LevelWorld;
import game.level.TileObject;
import game.pickable.settings.ActivatableSettings;
import game.pickable.settings.FilterSettings;
import game.slime.NpcSlime;
import game.slime.SlimeState;

public class Gate extends ContactSensor<FilterSettings> implements Activatable {

    public Gate(LevelWorld world, FixtureShapes[] parts, Joint[] joints, TileObject<FilterSettings> definition) {
        super(world, parts, joints, definition, TargetMode.ONLY_DYNAMIC);
        config = definition.properties;
    }

    @Override
    public boolean applies(Fixture me, Fixture other) {
        return false;
    }

    @Override
    public boolean blocks(Fixture me, Fixture other) {
        // This cast requires the other body's user data to be a LevelObject.
        LevelObject object = (LevelObject) other.getBody().getUserData();
        // An NpcSlime is blocked and turned around unless the filter lets it through. Non-NPC
        // objects pass.
        if (object instanceof NpcSlime) {
            NpcSlime slime = (NpcSlime) object;
            SlimeState state = slime.state;
            // ANGRY passes only with allowBad, and SCARED or FREE only with allowGood; any other
            // state is blocked.
            if (state == SlimeState.ANGRY && config.allowBad)
                return false;
            else if ((state == SlimeState.SCARED || state == SlimeState.FREE) && config.allowGood)
                return false;
            Vector2 slimePosition = slime.position;
            Vector2 gatePosition = position;
            Side side = slime.facing;
            // The facing is flipped when the slime's x position is on the wrong side of the
            // gate's for its facing.
            if (side == Side.LEFT) {
                // For example, a slime facing LEFT at x 5 against a gate at x 3 gets toggleFacing,
                // while at x 2 it keeps its facing.
                if (slimePosition.x > gatePosition.x)
                    slime.toggleFacing();
            } else if (side == Side.RIGHT) {
                if (slimePosition.x < gatePosition.x)
                    slime.toggleFacing();
            }
            return true;
        } else return false;
    }

    @Override
    public void onContact(float strength, Fixture contact, Contact details) {}

    @Override
    public void preSolve(Contact contact, Manifold manifold) {
        super.preSolve(contact, manifold);
        final Object a = contact.getFixtureA().getBody().getUserData();
        // Whichever fixture belongs to the other body is the one checked, since the gate may be
        // fixture A or B.
        final Object other = a == this ? contact.getFixtureB().getBody().getUserData() : a;
        // The slimes that the filter lets through pass the closed gate untouched.
        if (other instanceof NpcSlime) {
            SlimeState state = ((NpcSlime) other).state;
            // This test matches the one in blocks, so the slimes that blocks lets through also get
            // no contact response.
            if (state == SlimeState.ANGRY && config.allowBad
                    || (state == SlimeState.SCARED || state == SlimeState.FREE) && config.allowGood)
                contact.setEnabled(false);
        }
    }

    @Override
    public void setActive(boolean active) {
        this.open = active;
        // Closing again only clears open; nothing here adds the gate back to the world.
        if (active) world.removeObject(this, false);
    }

    @Override
    public ActivatableSettings getSettings() {
        return definition.properties;
    }

    @Override
    public boolean isActive() {
        return open;
    }

    @Override
    public boolean isEnabled() {
        return !open;
    }

    public final FilterSettings config;
    public boolean open = false;
}
