package game.level;

import com.badlogic.gdx.math.Vector2;


/**
 * Класс состояния актёра
 */
public class ActorState implements Actor {
	/**
	 * Координаты объекта
	 */
	public Vector2 transform;

	/**
	 * Данные спрайта
	 */
	public SpriteData spriteData;

	/**
	 * Угол поворота в градусах
	 */
	public float angle;

	/**
	 * Порядок отрисовки
	 */
	public int zIndex = -50;
}
