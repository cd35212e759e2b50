package game.level;

/**
 * Маркерный интерфейс
 */
public interface RenderHook {
}
