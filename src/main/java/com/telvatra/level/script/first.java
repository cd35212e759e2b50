/*
 * When the launcher area is reached, posts a task that makes every part body of the
 * falling_rocks_1 rocks dynamic and wakes it, so the rocks drop. An object event for key_1 removes
 * joint_1.
 */
package com.telvatra.level.script;

import app.game.entity.BodySet;
import app.game.entity.FixtureShapes;
import app.game.entity.LevelObject;
import app.game.entity.NamedJoint;
import java.util.function.Consumer;
import com.badlogic.gdx.physics.box2d.BodyDef;

import com.badlogic.gdx.physics.box2d.Body;

public class first extends LevelScripter {

	@InjectJoint("joint_1")
	public NamedJoint keyJoint;

	@InjectGroup("falling_rocks_1")
	public BodySet<LevelObject> fallingRocks;

	@Override
	public void onLoad() {}

	@Override
	public void onAreaReached(String area) {
		// Calling super keeps the base class's debug log of every reached area.
		super.onAreaReached(area);
		if (area.equals("falling_rocks_1_launcher")) {
			getGame().postTask(new Runnable() {
				@Override
				public void run() {
					Consumer<FixtureShapes> activate = new Consumer<FixtureShapes>() {
						@Override
						public void accept(FixtureShapes fs) {
							Body body = fs.body;
							body.setType(BodyDef.BodyType.DynamicBody);
							body.setAwake(true);
						}
					};
					// Every fixture part of every rock is switched, so no part of a multi-part
					// rock stays static.
					for (LevelObject rock : fallingRocks.bodies) {
						for (FixtureShapes fs : rock.parts) {
							activate.accept(fs);
						}
					}
				}
			});
		}
	}

	@Override
	public void onObjectEvent(LevelObject object) {
		// Removes keyJoint only once. Nulling the field makes later contacts with key_1 do
		// nothing.
		if (keyJoint != null && "key_1".equals(object.definition.objectId)) {
			getGame().removeJoint(keyJoint, false);
			keyJoint = null;
		}
	}

	@Override
	public void reset() {}
}
