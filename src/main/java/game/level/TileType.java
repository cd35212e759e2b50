package game.level;

import com.badlogic.gdx.physics.box2d.FixtureDef;


import app.game.entity.ParticleType;

import java.util.EnumSet;

/**
 * Типы материалов плиток (тайлов)
 */
public enum TileType {
	/**
	 * Each constant with a body is an anonymous subclass, so getClass() differs from
	 * TileType.class; compare constants directly or use getDeclaringClass().
	 */
	CONCRETE(	"concrete",	SurfaceType.CONCRETE,	new int[]{255, 248, 220, 255},	false,	null,	"move_rock") {
		@Override
		public void applyPhysics(FixtureDef fixture) {
			fixture.density = 0.3f;
			fixture.friction = 0.2f;
		}
	},
	/**
	 * Shares the "concrete" texture with CONCRETE but has no surface on top and its own overrides.
	 */
	PLASTIC(	"concrete",		null,		new int[]{255, 248, 220, 255},	false,	null,	"move_rock") {
		@Override
		public void applyPhysics(FixtureDef fixture) {
			fixture.density = 0.2f;
			fixture.friction = 0.1f;
		}
	},
	/**
	 * Only the two spike types are hazardous. Only density is overridden, so friction keeps the 0.6 default.
	 */
	SPIKES(		"ground_mask",	null,		new int[]{60, 60, 60, 220},		true,	null,	"move_rock") {
		@Override
		public void applyPhysics(FixtureDef fixture) {
			fixture.density = 0.1f;
		}
	},
	GLASS_SPIKES(	"ground_mask",	null,		new int[]{150, 150, 250, 200},	true,	null,	"move_rock") {
		@Override
		public void applyPhysics(FixtureDef fixture) {
			fixture.density = 0.1f;
		}
	},
	METAL("metal",			null,		new int[]{255, 255, 255, 255},	false,	null,	"move_machine"),
	METAL_PLATFORM(	"metal_platform",	null,	new int[]{255, 255, 255, 255},		false,	null,	"move_machine"),
	GRILL("grill",			null,		new int[]{255, 255, 255, 255},	false,	null,	"move_machine"),
	FENCE("fence",			null,		new int[]{255, 255, 255, 255},	false,	null,	"move_machine"),
	ROCK(	"rock",			null,		new int[]{255, 255, 255, 255},	false,	null,	"move_rock"),
	BRIGHT_ROCK(	"bright_rock",	null,		new int[]{255, 255, 255, 255},	false,	null,	"move_rock"),
	SOIL(	"soil",			SurfaceType.GRASS,	new int[]{255, 255, 255, 255},	false,	null,	"move_rock"),
	/**
	 * Only BRICK and WOOD carry a Breakage; every other type leaves it null and cannot break.
	 */
	BRICK(	"brick_wall",	SurfaceType.CONCRETE,	new int[]{255, 248, 220, 255},	false,	new Breakage(EnumSet.of(ParticleType.BRICK_PARTICLE),	4.0f,	"break_brick"),	"move_rock"),
	WOOD(	"wood",			null,		new int[]{255, 248, 220, 255},	false,	new Breakage(EnumSet.of(ParticleType.WOOD_PARTICLE),	0.2f,	"break_wood"),	"move_wood");

	/**
	 * Описывает поведение при разрушении, если тип плитки это позволяет
	 */
	public static class Breakage {
		/**
		 * Stored by reference, so the EnumSet passed in stays shared and mutable.
		 */
		public final EnumSet<ParticleType> particles;
		public final float strength;
		public final String sound;   // Имя звука разрушения

		public Breakage(EnumSet<ParticleType> particles, float strength, String sound) {
			this.particles = particles;
			this.strength = strength;
			this.sound = sound;
		}
    }

	/**
	 * Имя текстуры материала
	 */
	public final String materialName;

	/**
	 * Тип поверхности сверху плитки
	 */
	public final SurfaceType surface;

	/**
	 * Цвет плитки
	 */
	public final int[] color;

	/**
	 * Флаг, является ли данный тайл опасным
	 */
	public final boolean hazardous;

	/**
	 * Не null, если плитку можно разрушить
	 */
	public final Breakage breakage;

	/**
	 * Имя звука при взаимодействии с объектом
	 */
	public final String moveSound;

	TileType(String materialName, SurfaceType surface, int[] color, boolean hazardous, Breakage breakage, String moveSound) {
		this.materialName = materialName;
		this.surface = surface;
		// The array is stored as given; the final field still allows its elements to change.
		this.color = color;
		this.hazardous = hazardous;
		this.breakage = breakage;
		this.moveSound = moveSound;
	}

	/**
	 * Создаёт набор общих свойств тела
	 * @return Набор общих свойств тела
	 */
	public FixtureDef createPhysics() {
		// Defaults are set before applyPhysics so per-type overrides win: CONCRETE ends with density
		// 0.3, friction 0.2, restitution 0.2. A new object per call keeps changes from leaking between tiles.
		FixtureDef fixture = new FixtureDef();
		fixture.density = 0.5f;
		fixture.friction = 0.6f;
		fixture.restitution = 0.2f;
		fixture.filter.categoryBits = 4;
		applyPhysics(fixture);
		return fixture;
	}

	/**
	 * Устанавливает свойства тела, особые для данного типа
	 * @param fixture Набор свойств тела
	 */
	public void applyPhysics(FixtureDef fixture) { }

	/**
	 * Тип для плиток без определения типа
	 */
	public static final TileType DEFAULT_TYPE = ROCK;
}
