package game.level;

/**
 * Расширение {@link ChangeListener}
 */
public interface TileChangeListener extends ChangeListener { }
