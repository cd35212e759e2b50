package game.level;

import java.util.HashSet;

/**
 * Набор тегов
 */
public class TagSet {
	/**
	 * Номер набора
	 */
	public final Integer id;

	/**
	 * Набор тегов
	 */
	public final HashSet<String> tags;

	/**
	 * Инициализация набора
	 * @param id Номер набора
	 */
	public TagSet(Integer id) {
		this.id = id;
		// Starts empty; a duplicate tag is stored once.
		tags = new HashSet<>();
	}

}
