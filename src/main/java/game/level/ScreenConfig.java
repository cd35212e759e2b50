package game.level;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Глобальные настройки размера экрана
 */
public class ScreenConfig {
	/**
	 * Длина короткой стороны
	 */
	public static int shortSide;
	/**
	 * Длина длинной стороны
	 */
	public static int longSide;
	/**
	 * Известные размеры короткой стороны экрана
	 */
	public static final int[] PRESET_SIZES = {320, 480, 720, 1080};
	/**
	 * Ближайший к короткой стороне известный размер
	 */
	public static int nearestPreset;
	/**
	 * Масштаб, вычисленный из ближайшего известного размера
	 */
	public static float scale;

	/**
	 * Настраивает глобальное состояние экрана в соответствии с размерами
	 * @param width Ширина экрана
	 * @param height Высота экрана
	 */
	public static void applySize(int width, int height) {
		int shortDim;
		int longDim;

		// A square screen takes the else branch, and both sides then equal the width.
		if (height < width) {
			shortDim = height;
			longDim = width;
		} else {
			shortDim = width;
			longDim = height;
		}

		// Only logged; a zero short side makes it Infinity or NaN rather than throwing.
		float ratio = (float) longDim / (float) shortDim;

		shortSide = shortDim;
		longSide = longDim;

		int nearest = shortDim;
		int minDiff = Integer.MAX_VALUE;
		// Strict < keeps the first of equally close presets: 400 is 80 from both 320 and 480 and
		// picks 320.
		for (int size : PRESET_SIZES) {
			int diff = Math.abs(size - shortDim);
			if (diff < minDiff) {
				nearest = size;
				minDiff = diff;
			}
		}

		nearestPreset = nearest;
		// Evaluated in float: 1080 gives 51, 720 gives 34, 480 gives 22.67.
		scale = nearestPreset * 51f / 1080;
		Log.d("Config initGame", width + " x " + height + "   " + ratio + "   " + longSide + " x " + shortSide);
	}

	/**
	 * Настраивает состояние экрана по метрикам дисплея
	 * @param context Контекст приложения
	 */
	public static void applyDisplay(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		applySize(metrics.widthPixels, metrics.heightPixels);
	}
}
