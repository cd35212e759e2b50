package game.level;

import app.game.entity.LevelObject;

/**
 * Запрос на создание объекта уровня
 */
public class LoadRequest<T> {
	/**
	 * Обратный вызов, получающий созданный объект
	 */
	public interface LoadCallback<T extends LevelObject> {
		/**
		 * Вызывается с созданным объектом
		 * @param result Созданный объект
		 */
		void onLoaded(T result);

	}
	/**
	 * Описание объекта
	 */
	public game.level.LevelObject base;

	/**
	 * Обратный вызов (может быть равен null)
	 */
	public LoadCallback callback;

	/**
	 * Конструктор запроса без обратного вызова
	 * @param base Описание объекта
	 */
	public LoadRequest(game.level.LevelObject base) {
		this.base = base;
		// With no callback, whoever processes the request must check for null before calling
		// onLoaded.
		this.callback = null;
	}

	/**
	 * Конструктор
	 * @param base Описание объекта
	 * @param callback Обратный вызов
	 */
	public LoadRequest(game.level.LevelObject base, LoadCallback callback) {
		this.base = base;
		this.callback = callback;
	}
}
