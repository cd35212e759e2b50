package game.level;

import android.text.Html;

import com.telvatra.CreditsActivity;

/**
 * Показывает очередной текст титров
 */
public class CreditsTextUpdater implements Runnable {
	/**
	 * Текущая активити {@link CreditsActivity}
	 */
	public final CreditsActivity activity;

	/**
	 * Текст в формате HTML
	 */
	public final String text;

	/**
	 * Инициализация класса
	 * @param activity Текущая активити {@link CreditsActivity}
	 * @param text Текст в формате HTML
	 */
	public CreditsTextUpdater(CreditsActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	/**
	 * Отображает текст и плавно сдвигает его вверх
	 */
	@Override
	public void run() {
		// Touches a view, so it must run on the UI thread.
		activity.creditText.setText(Html.fromHtml(text));
		// Reset first so every text starts from the same spot and rises 40 px over 500 ms.
		activity.creditText.setTranslationY(0);
		activity.creditText.animate()
				.translationYBy(-40)
				.alpha(1)
				.setDuration(500)
				.start();
	}
}
