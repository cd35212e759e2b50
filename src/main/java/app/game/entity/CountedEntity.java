/*
 * A level object that, on construction, takes a counter cell from the world's level hooks and may
 * overwrite that cell's rescued value with the definition's countOverride property.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Joint;

import game.level.GridCoords;
import game.level.LevelWorld;
import game.pickable.settings.CountSettings;

public class CountedEntity extends LevelObject {

	public GridCoords.Cell counter;

	public CountedEntity(LevelWorld world, FixtureShapes[] shapes, Joint[] joints, game.level.LevelObject<CountSettings> definition) {
		super(world, shapes, joints, definition);
		counter = this.world.levelHooks.countSlimes();

		// Properties may be null. A countOverride of -1 keeps the counter's rescued count.
		if (definition.properties != null && definition.properties.countOverride != -1) {
			counter.rescued = definition.properties.countOverride;
		}
	}
}
