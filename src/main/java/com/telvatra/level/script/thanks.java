/*
 * Runs a rescue finale. Reaching area_5 activates it, and after a 5-second delay a repeating
 * one-second timer spawns NPC slimes at (43, -3) until endCount have spawned. Each slime that
 * touches area_4 is counted once and removed, and the status display is reloaded with the new
 * count. Once the count reaches endCount, the doors open and either the success or the failure
 * label shows, depending on goalCount. If endCount is zero or less, the delay ends in the
 * total-failure label and open doors instead.
 */
package com.telvatra.level.script;

import app.game.entity.BodySet;
import app.game.entity.CountedEntity;
import app.game.entity.LevelObject;
import app.game.entity.ParticleType;
import app.game.entity.PathPlatform;
import app.game.entity.ToggleSwitch;
import game.pickable.settings.CountSettings;
import game.slime.NpcSlime;
import app.geometry.Point;
import game.level.GridCoords;
import game.level.LoadRequest;
import game.level.PresetTileObject;
import game.level.Timer;

import java.util.HashSet;

public class thanks extends LevelScripter {

	@InjectGroup("doors")
	public BodySet<PathPlatform> doors;

	@InjectObject("label_8")
	public ToggleSwitch infoLabel;

	@InjectObject("label_9")
	public ToggleSwitch failureLabel;

	@InjectObject("label_10")
	public ToggleSwitch successLabel;

	@InjectObject("label_11")
	public ToggleSwitch totalFailureLabel;

	@InjectObject("area_4")
	public LevelObject bottom;

	@InjectObject("overall_status_4")
	public CountedEntity status;

	/**
	 * Shared settings for every status reload; countOverride holds the number of slimes that have
	 * arrived.
	 */
	public CountSettings statusCounter;

	public int spawnCount, goalCount, endCount;

	/**
	 * Keeps a slime that touches area_4 more than once from being counted twice.
	 */
	public HashSet<LevelObject> arrivedObjects = new HashSet<>();

	public boolean active;

	public float timer = 5;

	/**
	 * Both presets are filled once in onLoad and reused for every spawn and every status reload.
	 */
	public PresetTileObject spawnRequest = new PresetTileObject();
	public PresetTileObject statusRequest = new PresetTileObject();

	@Override
	public void onLoad() {
		// The status object's counter cell holds the goal in total and the spawn total in rescued.
		GridCoords.Cell counter = status.counter;
		goalCount = counter.total;
		endCount = counter.rescued;

		PresetTileObject preset = spawnRequest;
		preset.type = ParticleType.SLIME_NPC;
		preset.properties = preset.type.createSettings();
		preset.forceAwake = true;
		preset.position = new Point(43, -3);

		preset = statusRequest;
		preset.type = ParticleType.OVERALL_STATUS;
		statusCounter = (CountSettings) preset.type.createSettings();
		statusCounter.countOverride = 0;
		preset.properties = statusCounter;
		preset.position = status.definition.position;

		// This first load shows zero arrivals; StatusLoadCallback removes the old status object
		// and keeps the new one.
		getGame().addActor(new LoadRequest(statusRequest, new StatusLoadCallback(this)), false);
	}

	public Timer spawnTimer = new Timer(1, true) {
		@Override
		public void onTick() {
			// spawnCount caps the spawns: with endCount 3, the fourth tick adds nothing.
			if (spawnCount < endCount) {
				spawnCount++;
				getGame().addActor(new LoadRequest(spawnRequest), false);
			}
		}
	};

	@Override
	public void update(float timeStepSeconds) {
		if (active) {
			if (timer > 0) {
				timer -= timeStepSeconds;
			} else if (endCount <= 0) {
				infoLabel.setActive(false);
				totalFailureLabel.setActive(true);
				for (PathPlatform door : doors) {
					door.setActive(true);
				}
				active = false;
			} else {
				spawnTimer.update(timeStepSeconds);
			}
		}
	}

	public void onAreaReached(String area) {
		if (area.equals("area_5")) {
			active = true;
		}
	}

	@Override
	public void onCollide(LevelObject objectA, LevelObject objectB) {
		if (objectA instanceof NpcSlime && objectB == bottom) {
			registerArrival(objectA);
		} else if (objectB instanceof NpcSlime && objectA == bottom) {
			registerArrival(objectB);
		}
	}

	public final void registerArrival(LevelObject obj) {
		if (!arrivedObjects.contains(obj)) {
			arrivedObjects.add(obj);
			statusCounter.countOverride++;
			getGame().addActor(new LoadRequest(statusRequest, new StatusLoadCallback(this)), false);
			getGame().removeObject(obj, false);

			if (statusCounter.countOverride >= endCount) {
				infoLabel.setActive(false);
				for (PathPlatform door : doors) {
					door.setActive(true);
				}

				if (statusCounter.countOverride >= goalCount) {
					successLabel.setActive(true);
				} else {
					failureLabel.setActive(true);
				}
			}
		}
	}

	@Override
	public void reset() {
		active = false;
	}
}
