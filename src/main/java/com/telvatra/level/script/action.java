/*
 * Makes the acid sink. onLoad starts the 20-second countdown, and an object event for action_start
 * skips the rest of it. Once started, each step posts a task that moves every acid body whose top
 * edge is above 26 downward and shifts the camera margin by the same amount.
 */
package com.telvatra.level.script;

import app.game.entity.BodySet;
import app.game.entity.FixtureShapes;
import app.game.entity.LevelObject;
import app.game.entity.WaterObject;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Body;

public class action extends ActionLevelScripter {

	@InjectGroup("acid")
	public BodySet<WaterObject> acids;

	@InjectObject("action_start")
	public LevelObject actionStart;

	public action() {
		super(20);
	}

	@Override
	public void onLoad() {
		setStarted(false);
	}

	@Override
	public void onObjectEvent(LevelObject object) {
		if (object == actionStart) {
			setStarted(true);
		}
	}

	@Override
	public void onExitArea(String area) {
		// nothing
	}

	@Override
	public void act(final float timeStepSeconds) {
		getGame().postTask(new Runnable() {
			@Override
			public void run() {
				float speed = 2;
				// Example: at speed 2 and a 0.5-second step, dy is 1, and negating it moves the
				// acid down by 1.
				float dy = speed * timeStepSeconds;
				float dx = 0;
				dy = -dy;
				boolean shook = false;
				for (WaterObject body : acids) {
					if (body.center.y + body.height / 2 > 26) {
						for (FixtureShapes part : body.parts) {
							Body fixtureBody = part.body;
							Vector2 vec = fixtureBody.getPosition().cpy();
							vec.x += dx;
							vec.y += dy;
							float angle = fixtureBody.getAngle();
							fixtureBody.setTransform(vec.x, vec.y, angle);
						}
						// The stored center is shifted too, so the next step's height test sees
						// the new top edge.
						Vector2 pt = body.center;
						pt.x += dx;
						pt.y += dy;
						shook = true;
					}
				}
				if (shook) {
					getGame().adjustCameraMargin(0, 0, dy, 0);
				}
			}
		});
	}

	@Override
	public void reset() {
	}
}
