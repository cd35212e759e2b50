/*
 * Implements Activatable in form only: it stores a layer id and returns its definition's
 * properties as settings, but ignores setActive, always reports inactive and accepts no trigger.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.Joint;

import game.level.LevelWorld;
import game.pickable.settings.ActivatableSettings;

/**
 * Activatable object without any fixtures.
 */
public class SimpleEntity extends LevelObject<ActivatableSettings> implements Activatable {

	public Integer groupId;

	public SimpleEntity(LevelWorld world, game.level.LevelObject<ActivatableSettings> level) {
		// Empty shape and joint arrays mean no fixtures or joints belong to it.
		super(world, new FixtureShapes[0], new Joint[0], level);
	}

	@Override
	public ActivatableSettings getSettings() {
		return definition.properties;
	}

	@Override
	public Integer getLayer() {
		return groupId;
	}

	@Override
	public void setLayer(Integer groupId) {
		this.groupId = groupId;
	}

	@Override
	public void setActive(boolean active) {
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public boolean accepts(Trigger trigger) {
		return false;
	}
}
