package game.level;

/**
 * Поверхности, которые показываются поверх объектов земли
 */
public enum SurfaceType {
	GRASS("ground_top", false),
	SNOW("snow_top", true),
	CONCRETE("default_top", true),
	/**
	 * textureName is null here; anything drawing a surface must check for it.
	 */
	NONE(null, false);


	/**
	 * Имя текстуры для отрисовки поверхности
	 */
	public final String textureName;
	public final boolean sticky;

	private SurfaceType(String textureName, boolean sticky) {
		this.textureName = textureName;
		this.sticky = sticky;
	}
}
