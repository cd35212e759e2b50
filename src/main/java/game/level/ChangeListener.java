package game.level;

import app.game.entity.ActivatableBody;

/**
 * Слушатель событий изменения тела
 */
public interface ChangeListener {
	/**
	 * Вызывается при изменении тела
	 * @param source Тело, которое было изменено
	 * @param info Сведения об изменении
	 * @param active Новое состояние тела
	 */
	void onChange(ActivatableBody<?> source, ActivatableBody.Info info, boolean active);
}
