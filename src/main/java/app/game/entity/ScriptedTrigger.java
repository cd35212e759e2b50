/*
 * Body linked to another level; it turns itself on if that level is already finished.
 */
package app.game.entity;

import game.level.LevelWorld;
import game.pickable.settings.LevelLinkSettings;
import app.storage.LevelSpec;
import com.badlogic.gdx.physics.box2d.Joint;

public class ScriptedTrigger extends ActivatableBody {

    public LevelSpec linkedLevel;
    public boolean linkedLevelChecked;

    public ScriptedTrigger(LevelWorld level, FixtureShapes[] parts, Joint[] joints, game.level.LevelObject<LevelLinkSettings> definition) {
        super(level, parts, joints, definition);

        String levelId = definition.properties.newLevelId;
        // The spec is looked up only once, here.
        linkedLevel = level.levelHooks.findLevelSpec(levelId);
    }

    @Override
    public void update(float delta) {
        // Position is refreshed every frame, before the one-time check.
        computePosition(position);

        // The finished check runs on the first update only, so a level finished later does not
        // switch it on here.
        if (!linkedLevelChecked) {
            if (linkedLevel.isFinished()) {
                changeActive(true);
            }
            linkedLevelChecked = true;
        }
    }

    public LevelSpec getLinkedLevel() {
        return linkedLevel;
    }

}
