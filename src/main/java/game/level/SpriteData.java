package game.level;

import com.badlogic.gdx.math.Vector2;


/**
 * Данные спрайта
 */
public class SpriteData {
	/**
	 * Вид спрайта
	 */
	public SpriteKind kind;
	/**
	 * Имя текстуры спрайта
	 */
	public String name;
	/**
	 * Координаты спрайта
	 */
	public final Vector2 transform;

	/**
	 * Создает объект с пустой начальной позицией
	 */
	public SpriteData() {
		// kind and name stay null with this constructor.
		this.transform = new Vector2();
	}

	/**
	 * Создает объект с пустой начальной позицией
	 * @param kind Вид спрайта
	 * @param name Имя текстуры спрайта
	 */
	public SpriteData(SpriteKind kind, String name) {
		this.kind = kind;
		this.name = name;
		this.transform = new Vector2();
	}

	/**
	 * Создает объект с данной начальной позицией
	 * @param kind Вид спрайта
	 * @param name Имя текстуры спрайта
	 * @param transform Начальные координаты спрайта
	 */
	public SpriteData(SpriteKind kind, String name, Vector2 transform) {
		this.kind = kind;
		this.name = name;
		// Keeps the caller's object rather than a copy, so both sides see the same changes.
		this.transform = transform;
	}

	/**
	 * Виды спрайтов
	 */
	public enum SpriteKind {
		STATIC, ANIMATION, DUMMY
	}
}
