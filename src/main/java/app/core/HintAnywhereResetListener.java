/*
 * Behaves exactly as HintResetListener: when the fade ends, the view goes back to zero shift and
 * scale 1.1.
 */
package app.core;

import android.view.View;

import game.level.TapHintView;

/**
 * Listens to the final grow-and-fade part of the slide-anywhere hint.
 */
public class HintAnywhereResetListener extends HintResetListener {

	public HintAnywhereResetListener(TapHintView hints, View view) {
		super(hints, view);
	}
}
