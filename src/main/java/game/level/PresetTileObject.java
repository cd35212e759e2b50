package game.level;

import app.game.entity.FixtureShapes;
import app.game.entity.LevelObject;
import app.game.entity.ParticleType;
import game.pickable.settings.EditableSettings;

import java.util.Map;

/**
 * Описание предустановленного объекта
 */
public class PresetTileObject<T extends EditableSettings> extends game.level.LevelObject<T> {
	/**
	 * Тип предустановленного объекта
	 */
	public ParticleType type;

	/**
	 * Создаёт экземпляр объекта уровня
	 * @param world Состояние текущего мира
	 * @return Новый объект
	 */
	@Override
	public LevelObject createObject(LevelWorld world) {
		// Owner is set only after type.createObject returns, so code inside that call sees no
		// owner on the bodies.
		LevelObject result = type.createObject(world, this);
		// Каждое тело получает ссылку на созданный объект
		for(FixtureShapes fixture : result.parts) {
			fixture.body.setUserData(result);
		}
		return result;
	}

	/**
	 * Получает номер графического слоя
	 * @return Номер графического слоя
	 */
	@Override
	public int getLayer() {
		// An explicit layer overrides the type's default.
		return layer == null ? type.layer : layer;
	}

	/**
	 * Создаёт и заполняет настройки
	 * @param props Карта пар имя-значение
	 */
	@Override
	public void applyProperties(Map<String, String> props) throws EditableSettings.ConstraintException {
		// A null result means the type has no settings; props are then ignored and properties
		// stays null.
		properties = (T) type.createSettings();
		if (properties != null) {
			properties.applyProperties(props);
		}
	}
}
