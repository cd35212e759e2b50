package game.level;

import com.badlogic.gdx.math.Vector2;

import app.game.entity.LevelObject;
import app.storage.LevelSpec;

/**
 * Расширение {@link ChangeListener}
 */
public interface TileChangeListener extends ChangeListener {
	/**
	 * Удар объекта в точке: звук с громкостью и высотой
	 */
	void onImpact(Object source, String name, Vector2 point, float volume, float pitch);

	/**
	 * Звук события объекта
	 */
	void onObjectEvent(LevelObject object, String name);

	/**
	 * Звук события объекта с громкостью и высотой
	 */
	void onObjectEventWithStrength(LevelObject object, String name, float volume, float pitch);

	/**
	 * Повторяющийся звук тела (трение, движение)
	 */
	void onBodyEvent(LevelObject body, String name, float volume, float pitch);

	/**
	 * Останавливает повторяющийся звук тела
	 */
	void onBodySoundStop(LevelObject body);

	/**
	 * Команда уровня с аргументами
	 */
	void onEvent(String name, Object... args);

	/**
	 * Сохранение сведений уровня
	 */
	void onCheckpointRecorded(String event, LevelSpec spec);

	void onLevelStart();

	void onLevelFinished(LevelSpec spec, String reason, String objectId);

	/**
	 * Новая сила тряски
	 */
	void onShakeChanged(float strength);
}
