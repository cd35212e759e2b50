package game.level;

import b.b.a.a.b_2;

/**
 * Класс состояния актёра
 */
public class ActorState implements Actor {
	/**
	 * Координаты объекта
	 */
	public b_2 transform;

	/**
	 * Данные спрайта
	 */
	public SpriteData spriteData;

	/**
	 * Непрозрачность
	 */
	public float opacity;

	/**
	 * Порядок отрисовки
	 */
	public int zIndex = -50;
}
