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
	public NamedJoint key1Joint;

	@InjectGroup("falling_rocks_1")
	public BodySet<LevelObject> fallingRocks;

	@Override
	public void onLoad() {}

	@Override
	public void onAreaReached(String area) {
		super.onAreaReached(area);
		// Makes every rock in the group dynamic and awake so it falls. This runs from a posted
		// task.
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
					for (LevelObject h : fallingRocks.bodies) {
						for (FixtureShapes fs : h.parts) {
							activate.accept(fs);
						}
					}
				}
			});
		}
	}

	@Override
	public void onObjectEvent(LevelObject h1) {
		// Spawns at key1Joint only once. Nulling the field makes later contacts with key_1 do
		// nothing.
		if (key1Joint != null && "key_1".equals(h1.definition.objectId)) {
			getGame().removeJoint(key1Joint, false);
			key1Joint = null;
		}
	}

	@Override
	public void reset() {}
}
