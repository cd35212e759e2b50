package app.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

/**
 * Nastroje pre stetce.
 * @see Paint
 */
public class PaintUtils {
	/**
	 * Vytvori novy stetec s predchystanym nastavenim.
	 * @return novo vytvoreny a nastaveny stetec
	 */
	public static Paint createPaint() {
		final Paint result = new Paint();
		result.setAntiAlias(true);
		result.setFilterBitmap(true);
		result.setDither(true);
		result.setColor(Color.WHITE);
		return result;
	}

	/**
	 * Vykresli text s ciernym ohranicenim.
	 * @param canvas platno
	 * @param str text
	 * @param x X pozicia
	 * @param y Y pozicia
	 * @param paint stetec
	 */
	public static void drawOutlinedText(Canvas canvas, String str, float x, float y, Paint paint) {
		// Stroke first, then fill over it, so the fill covers the inner part of the 4-pixel stroke
		// and only a black rim remains. The paint is left white and filled, with stroke width 4.
		paint.setColor(Color.BLACK);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(4.0f);
		canvas.drawText(str, x, y, paint);
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
		canvas.drawText(str, x, y, paint);
	}
}
