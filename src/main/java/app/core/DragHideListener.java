/*
 * Adds nothing to HintHideListener, so a cancelled drag press also leaves its view invisible.
 */
package app.core;

import android.view.View;

import game.level.TapHintView;

/**
 * Listens to the press-down part of the overview drag hint.
 */
public class DragHideListener extends HintHideListener {

	public DragHideListener(TapHintView hints, View view) {
		super(hints, view);
	}
}
