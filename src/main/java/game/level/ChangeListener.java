package game.level;

import app.game.entity.ActivatableBody;

/**
 * Слушатель событий изменения тела
 */
public interface ChangeListener {
	/**
	 * Вызывается при изменении тела
	 * @param source Тело, которое было изменено
	 * @param mask Сведения об изменении
	 * @param fromInside Флаг источника изменения
	 */
	void onChange(ActivatableBody<?> source, ActivatableBody.Info mask, boolean fromInside);
}
