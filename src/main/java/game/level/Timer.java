package game.level;

import app.geometry.Offset;

/**
 * Таймер, вызывающий {@link #onTick()} по истечении интервала
 */
public abstract class Timer {
	/**
	 * Текущий прошедший интервал времени
	 */
	public float elapsed;

	/**
	 * Интервал срабатывания
	 */
	public float interval;

	/**
	 * Источник значения интервала (может быть равно null)
	 */
	public final Offset intervalSource;

	/**
	 * Повторяется ли таймер
	 */
	public final boolean repeating;

	/**
	 * Инициализация объекта таймера
	 * @param interval Интервал срабатывания
	 * @param repeating Повторяется ли таймер
	 */
	public Timer(float interval, boolean repeating) {
		this.interval = interval;
		intervalSource = null;
		this.repeating = repeating;
	}

	/**
	 * Инициализация объекта таймера с источником интервала
	 * @param intervalSource Источник значения интервала
	 * @param repeating Повторяется ли таймер
	 */
	public Timer(Offset intervalSource, boolean repeating) {
		this.intervalSource = intervalSource;
		// Read once here, so intervalSource must be non-null.
		interval = intervalSource.random();
		this.repeating = repeating;
	}

	/**
	 * Обновляет состояние таймера
	 * Может вызвать метод {@link #onTick()}
	 */
	public void update(float dt) {
		elapsed += dt;
		// At most one tick per update: with interval 1, dt 2.5 leaves elapsed at 1.5, and the next
		// update ticks again.
		if (elapsed >= interval) {
			if (intervalSource != null) {
				// Новый интервал берётся из источника при каждом срабатывании
				interval = intervalSource.random();
			}
			// Repeating timers subtract the freshly read interval, so elapsed can drop below zero
			// when the new interval is longer.
			elapsed = repeating ? elapsed - interval : 0;
			onTick();
		}
	}

	/**
	 * Вызывается по истечении интервала.
	 * Для повторяющегося таймера из {@link #elapsed} вычитается {@link #interval},
	 * в противном случае {@link #elapsed} сбрасывается в 0
	 */
	public abstract void onTick();

	/**
	 * Сброс таймера
	 */
	public void reset() {
		elapsed = 0;
	}
}
