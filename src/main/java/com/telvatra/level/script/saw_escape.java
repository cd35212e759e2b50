/*
 * Runs a saw chase. Switching slot_1 on starts a 3-second countdown and has each world listener's
 * activity show the background_action start text on the UI thread. When the countdown ends, every
 * activatable door is activated. From then on, each step posts a task that slides all saws right
 * and shifts the camera margin to follow.
 */
package com.telvatra.level.script;

import app.game.entity.Activatable;
import app.game.entity.ActivatableBody;
import app.game.entity.BodySet;
import app.game.entity.FixtureShapes;
import app.game.entity.LevelObject;
import app.game.entity.PathPlatform;
import app.geometry.Point;
import com.badlogic.gdx.math.Vector2;
import game.level.StartTextRunnable;
import game.level.TileChangeListener;
import com.telvatra.GamePlayActivity;

import com.badlogic.gdx.physics.box2d.Body;

public class saw_escape extends ActionLevelScripter {

	@InjectObject("slot_1")
	public ActivatableBody startSwitch;

	@InjectGroup
	public BodySet<LevelObject> doors;

	@InjectGroup
	public BodySet<LevelObject<?>> saws;

	public saw_escape() {
		super(3);
	}

	@Override
	public void onLoad() {}

	@Override
	public void onSwitch(final ActivatableBody body, boolean on) {
		if (on && body == startSwitch) {
			setStarted(false);
			// Every listener must be a GamePlayActivity.SoundHelper, or the cast throws.
			for (TileChangeListener l : getGame().listeners) {
				((GamePlayActivity.SoundHelper) l).activity.runOnUiThread(new StartTextRunnable((GamePlayActivity.SoundHelper) l, "background_action"));
			}
		}
	}

	@Override
	public void onStart() {
		for (LevelObject door : doors) {
			if (door instanceof Activatable) {
				((Activatable) door).setActive(true);
			}
		}
	}

	@Override
	public void act(final float timeStepSeconds) {
		getGame().postTask(new Runnable() {
			@Override
			public void run() {
				float speed = 2;
				// Example: a 0.1-second step at speed 2 moves each saw 0.2 units to the right.
				float dx = speed * timeStepSeconds;
				float dy = 0;
				for (LevelObject<?> saw : saws) {
					for (FixtureShapes part : saw.parts) {
						Body fixtureBody = part.body;
						Vector2 vec = fixtureBody.getPosition().cpy();
						vec.add(dx, dy);
						float angle = fixtureBody.getAngle();
						fixtureBody.setTransform(vec.x, vec.y, angle);
					}
					if (saw instanceof PathPlatform) {
						PathPlatform platform = (PathPlatform) saw;
						PathPlatform.Waypoint waypoint = platform.firstWaypoint;
						// The waypoints move with the saw so its path keeps its offset. The walk
						// stops at the end of the list, or when it comes back to the first
						// waypoint of a circular path.
						while (waypoint != null) {
							Point pt = waypoint.transform;
							waypoint.transform = new Point(pt.posX + dx, pt.posY + dy);
							waypoint = waypoint.next;
							if (waypoint == platform.firstWaypoint) {
								break;
							}
						}
					}
				}
				getGame().adjustCameraMargin(0, 0, 0, dx);
			}
		});
	}

	@Override
	public void reset() {}
}
