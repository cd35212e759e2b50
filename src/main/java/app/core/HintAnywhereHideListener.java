/*
 * Behaves exactly as HintHideListener: a cancel hides the view, and the other events do nothing.
 */
package app.core;

import android.view.View;

import game.level.TapHintView;

/**
 * Listens to the press-down part of the slide-anywhere hint.
 */
public class HintAnywhereHideListener extends HintHideListener {

	public HintAnywhereHideListener(TapHintView hints, View view) {
		super(hints, view);
	}
}
