package app.game.entity;

import game.level.LevelWorld;
import game.slime.PlayerSlime;
import com.badlogic.gdx.physics.box2d.Joint;

/**
 * A pickup with the "tap_glass" material. Picking it sets the slime's state to the potion's effect.
 */
public class TapGlassObject extends PickableObject {

    /**
     * Built once and shared by every instance.
     */
    public static final LevelObject.TouchConfig tapGlassMaterial = new LevelObject.TouchConfig("tap_glass", 20, 50, 0.4f);

    public final PotionType potion;

    public TapGlassObject(LevelWorld world, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<?> object, PotionType potion) {
        super(world, parts, joints, object, tapGlassMaterial, new LevelObject.ObjectKind(null));
        this.potion = potion;
    }

    /**
     * Only the first touch picks it.
     */
    @Override
    public boolean isEnabled() {
        return pickedObject == null;
    }

    @Override
    public void onPicked(PlayerSlime slime) {
        slime.setState(potion.effect);
    }
}
