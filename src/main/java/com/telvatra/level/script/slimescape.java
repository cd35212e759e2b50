/*
 * Spawns NPC slimes while spawning is on, keeping at most five at a time. update requests one
 * about once a second inside the level bounds, and the load callback records it in slimes.
 * onCollide removes any NPC slime that touches ground and forgets it, which makes room for
 * another. onLoad also asks every listener's game view to focus on level_preview_1, and reset
 * stops spawning.
 */
package com.telvatra.level.script;

import app.game.entity.LevelObject;
import app.game.entity.ParticleType;
import game.pickable.settings.ScaredBlobSettings;
import game.slime.NpcSlime;
import app.geometry.Point;
import app.geometry.Rect2;
import game.level.LoadRequest;
import game.level.PresetTileObject;
import game.level.TileChangeListener;
import com.telvatra.GamePlayActivity;

import java.util.HashSet;
import java.util.Set;

public class slimescape extends LevelScripter {

	public Rect2 spawnArea;
	public boolean spawning;
	public int slimeIndex = 1;
	public float spawnTimer;
	public Set<LevelObject> slimes = new HashSet<>();

	@Override
	public void onLoad() {
		spawnArea = getGame().level.bounds;
		spawning = true;
		LevelObject preview = getObject("level_preview_1");
		for (TileChangeListener l : getGame().listeners) {
			((GamePlayActivity.SoundHelper) l).activity.gameView.enqueueFocus(preview);
		}
	}

	@Override
	public void update(float timeStepSeconds) {
		if (!spawning) {
			return;
		}
		// slimes grows only when a load completes, so spawns still pending are not counted here.
		if (spawnTimer > 1 && slimes.size() < 5) {
			spawnTimer = 0;
			PresetTileObject sp = new PresetTileObject();
			// slimeIndex only grows, so ids stay distinct: slime1, slime2 and so on.
			sp.objectId = new StringBuilder("slime").append(slimeIndex++).toString();
			sp.type = ParticleType.SLIME_NPC;
			ScaredBlobSettings props = (ScaredBlobSettings) sp.type.createSettings();
			props.canBeBored = false;
			props.attractable = false;
			sp.properties = props;
			sp.forceAwake = true;
			// Example: with a height of 30, this coordinate falls between top + 5 and top + 25,
			// keeping 5 units from either end.
			double x = spawnArea.top + 5 + Math.random() * (spawnArea.height() - 10);
			float y = spawnArea.left + 5;
			sp.position = new Point((float) x, y);
			getGame().addActor(new LoadRequest(sp, new LoadRequest.LoadCallback<LevelObject>() {
				@Override
				public void onLoaded(LevelObject slime) {
					slimes.add(slime);
				}
			}), false);

		}
		spawnTimer += timeStepSeconds;
	}

	@Override
	public void onCollide(LevelObject objectA, LevelObject objectB) {
		if (objectA instanceof NpcSlime && "ground".equals(objectB.definition.objectId)) {
			getGame().removeObject(objectA, false);
			slimes.remove(objectA);
		} else if (objectB instanceof NpcSlime && "ground".equals(objectA.definition.objectId)) {
			getGame().removeObject(objectB, false);
			slimes.remove(objectB);
		}
	}

	@Override
	public void reset() {
		spawning = false;
	}
}
