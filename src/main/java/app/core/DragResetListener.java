/*
 * Adds nothing to HintResetListener, so the faded drag hint also returns to zero shift and scale
 * 1.1.
 */
package app.core;

import android.view.View;

import game.level.TapHintView;

/**
 * Listens to the final grow-and-fade part of the overview drag hint.
 */
public class DragResetListener extends HintResetListener {

	public DragResetListener(TapHintView hints, View view) {
		super(hints, view);
	}
}
