package game.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;


import app.game.entity.LevelObject;
import app.game.entity.ObjectKind;
import game.pickable.settings.EditableSettings;

import java.util.Map;

/**
 * Описание стандартного объекта
 */
public class TileObject<T extends EditableSettings> extends game.level.LevelObject<T> {
	/**
	 * Вид объекта
	 */
	public ObjectKind kind;

	/**
	 * Тип материала плитки
	 */
	public TileType tileType;

	/**
	 * Рисуется ли верхний слой поверхности
	 */
	public boolean withTop;

	/**
	 * Двумерный массив точек
	 */
	public Vector2[][] parts;

	/**
	 * Массив точек
	 */
	public Vector2[] outline;

	/**
	 * Центр контура
	 */
	public Vector2 centroid;

	/**
	 * Тип плитки по умолчанию для новых объектов
	 */
	public static TileType defaultType;

	/**
	 * Создаёт описание с типом плитки по умолчанию
	 */
	public TileObject() {
		// defaultType is read at construction, so changing it later leaves existing objects alone.
		// Falls back to ROCK when it is unset.
		tileType = defaultType == null ? TileType.ROCK : defaultType;
		withTop = true;
	}

	/**
	 * Creates an instance of this world object
	 * @param world The world state
	 * @return The new object
	 */
	@Override
	public LevelObject createObject(LevelWorld world) {
		return kind.createObject(world, this);
	}

	/**
	 * Получает номер графического слоя
	 * @return Номер графического слоя
	 */
	@Override
	public int getLayer() {
		if (layer == null) {
			// Background kinds go to -100 and everything else to 50; an explicit layer always
			// wins.
			return (kind == ObjectKind.BACKGROUND || kind == ObjectKind.BACKGROUND_ACTIVABLE) ?
					-100 :
					50;
		} else {
			return layer;
		}
	}

	/**
	 * Назначение параметров
	 * @param props Карта для установки свойств
	 */
	@Override
	public void applyProperties(Map<String, String> props) throws EditableSettings.ConstraintException {
		// A null from createSettings leaves properties null and ignores props.
		properties = (T) kind.createSettings();
		if (properties != null) {
			properties.applyProperties(props);
		}
	}

	/**
	 * Создание описания тела
	 * @return Созданное описание
	 */
	@Override
	public BodyDef createBodyDef() {
		return super.createBodyDef();
	}
}
