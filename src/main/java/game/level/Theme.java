/*
 * Enum of level looks, each set once through the constructor. It carries a background colour, an
 * image name and an optional surface.
 */
package game.level;

/**
 * Level look: the background image, the colour around it (r, g, b) and the surface drawn on top
 * of active tiles. Stored by name in level_spec.theme.
 */
public enum Theme {
	/**
	 * A null surface keeps each tile type's own surface.
	 */
	NATURE(new int[]{170, 215, 240}, "background_nature", null);

	/**
	 * Цвет фона вокруг изображения (r, g, b)
	 */
	public final int[] colors;

	/**
	 * Имя изображения фона
	 */
	public final String imagePath;

	/**
	 * Поверхность поверх активных плиток, null - своя у каждого типа плитки
	 */
	public final SurfaceType surface;

	/**
	 * The colours array is stored as passed. Its final field stops reassignment but not changes to
	 * its elements, so a caller who alters the array alters every use of the theme.
	 */
	Theme(int[] colors, String imagePath, SurfaceType surface) {
		this.colors = colors;
		this.imagePath = imagePath;
		this.surface = surface;
	}
}
