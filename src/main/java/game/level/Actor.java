package game.level;

/**
 * Маркерный интерфейс актёра
 */
public interface Actor {
}
