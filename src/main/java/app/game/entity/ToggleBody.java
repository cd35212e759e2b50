/*
 * Activatable object whose parts switch between dynamic and static bodies. setActive posts a world
 * task that makes each part body dynamic when activated and static otherwise, and it records the
 * requested state at once. When oneTime is set, which includes a definition with no properties,
 * only the first setActive call takes effect.
 */
package app.game.entity;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Joint;

import game.level.LevelWorld;
import game.level.TileObject;
import game.pickable.settings.ActivatableSettings;
import game.pickable.settings.OneTimeSettings;

public class ToggleBody extends GenericObject<OneTimeSettings> implements Activatable {
	public boolean oneTime;
	public boolean triggered;
	public app.game.entity.ObjectKind objectKind;
	public boolean state;
	public Integer layer;

	public ToggleBody(LevelWorld world, FixtureShapes[] parts, Joint[] joints, TileObject<OneTimeSettings> data, TouchConfig touch, LevelObject.ObjectKind kind) {
		super(world, parts, joints, data, touch, kind);
		this.objectKind = data.kind;
		// Missing properties default to one-time behaviour.
		this.oneTime = data.properties == null || data.properties.oneTime;
	}

	@Override
	public void setActive(boolean value) {
		if (oneTime && triggered)
			return;

		// Copied to a final local so the anonymous task can capture it. The body types change only
		// when the world runs the task, after state already reads the new value.
		final boolean active = value;
		Runnable action = new Runnable() {
			@Override
			public void run() {
				for (FixtureShapes s : parts)
					s.body.setType(active ? BodyType.DynamicBody : BodyType.StaticBody);
			}
		};

		world.postTask(action);
		state = value;
		triggered = true;
	}

	@Override
	public ActivatableSettings getSettings() {
		return definition.properties;
	}

	@Override
	public boolean isActive() {
		return this.state;
	}

	@Override
	public Integer getLayer() {
		return layer;
	}

	@Override
	public boolean isAllStatic() {
		// The two activable kinds never report all-static. For any other kind, the inherited
		// allStatic flag decides.
		return this.objectKind != app.game.entity.ObjectKind.STATIC_ACTIVABLE && this.objectKind != app.game.entity.ObjectKind.BACKGROUND_ACTIVABLE && allStatic;
	}

	@Override
	public void setLayer(Integer layer) {
		this.layer = layer;
	}

	@Override
	public boolean accepts(Trigger other) {
		return false;
	}
}
