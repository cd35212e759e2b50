/*
 * Base class for per-level scripts. attach stores the world and fills each field that carries an
 * inject annotation with the named group, object or joint. Only then does it call onLoad, so
 * injected fields are ready inside onLoad. The lookup helpers throw when an id is missing, so a
 * misnamed annotation fails during attach. The other hooks have empty or permissive defaults for
 * subclasses to override, and handleContact routes each contact to one of them.
 */
package com.telvatra.level.script;

import game.level.LevelWorld;
import app.game.entity.ActivatableBody;
import app.game.entity.BodySet;
import app.game.entity.LevelObject;
import app.game.entity.NamedJoint;
import game.slime.PlayerSlime;
import game.slime.Slime;
import app.log.Logger;
import app.storage.LevelSpec;
import org.apache.commons.lang3.StringUtils;


import java.lang.reflect.Field;

public abstract class LevelScripter {

	public LevelWorld game;

	public abstract void reset();

	public abstract void onLoad();

	public void attach(LevelWorld game) {
		this.game = game;
		try {
			// getDeclaredFields sees only fields declared by the concrete subclass, so annotated
			// fields inherited from a superclass are not filled.
			for (Field field : getClass().getDeclaredFields()) {
				InjectGroup injectGroup = field.getAnnotation(InjectGroup.class);
				InjectObject injectObject = field.getAnnotation(InjectObject.class);
				InjectJoint injectJoint = field.getAnnotation(InjectJoint.class);
				if (injectGroup != null) {
					field.setAccessible(true);
					// Example: a bare @InjectGroup on a field named doors looks up the group named
					// doors.
					String id = injectGroup.value().isEmpty() ? field.getName() : injectGroup.value();
					field.set(this, getObjectGroup(id));
				}
				if (injectObject != null) {
					field.setAccessible(true);
					String id = injectObject.value().isEmpty() ? field.getName() : injectObject.value();
					field.set(this, getObject(id));
				}
				if (injectJoint != null) {
					field.setAccessible(true);
					String id = injectJoint.value().isEmpty() ? field.getName() : injectJoint.value();
					field.set(this, getJoint(id));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

		onLoad();
	}

	public NamedJoint getJoint(String id) {
		NamedJoint object = getGame().level.jointsById.get(id);
		if (object == null) {
			throw new RuntimeException(StringUtils.join("Joint with ID ", id, " not found"));
		}
		return object;
	}

	public LevelWorld getGame() {
		return game;
	}

	public String getScriptName() {
		return getClass().getSimpleName();
	}

	public LevelSpec getLevelStats() {
		// Stats are looked up by the script's class name, which is the level id.
		return getGame().levelHooks.findLevelSpec(getScriptName());
	}

	@SuppressWarnings("unchecked")
	public <T extends LevelObject> T getObject(String id) {
		LevelObject object = getGame().level.objectsById.get(id);
		if (object == null) {
			throw new RuntimeException(StringUtils.join("Object with ID ", id, " not found"));
		}
		// The cast is unchecked, so a wrong type only shows up as a ClassCastException where the
		// caller uses the result as T.
		return (T) object;
	}

	public <T extends LevelObject> BodySet<T> getObjectGroup(String id) {
		BodySet group = getGame().level.groupsByName.get(id);
		if (group == null) {
			throw new RuntimeException(StringUtils.join("Object group with ID ", id, " not found"));
		}
		return group;
	}

	public boolean onTrigger(Slime slime) {
		return true;
	}

	/**
	 * This handler is not used if an object event occurs in the collision.
	 */
	public void onCollide(LevelObject objectA, LevelObject objectB) {}

	public void onObjectEvent(LevelObject object) {}

	public void onRefresh() {}

	/**
	 * A contact between the player slime and a non-null object goes to onObjectEvent with the
	 * other object. Every other contact, including one between two non-player objects, goes to
	 * onCollide.
	 */
	public final void handleContact(LevelObject objectA, LevelObject objectB) {
		if (objectA instanceof PlayerSlime && objectB != null) {
			onObjectEvent(objectB);
		} else if (objectB instanceof PlayerSlime && objectA != null) {
			onObjectEvent(objectA);
		} else {
			onCollide(objectA, objectB);
		}
	}

	public void onExitArea(String area) {}

	/**
	 * The default only logs; an override that still wants the log must call super, as first does.
	 */
	public void onAreaReached(String area) {
		Logger.logDebug("Area %s reached", area);
	}

	public void update(float timeStepSeconds) {}

	public void onSwitch(ActivatableBody body, boolean pressed) {}

	public void onFinished(boolean won) {}

	public boolean canStart() {
		return true;
	}

	public boolean isEnabled() {
		return true;
	}
}
