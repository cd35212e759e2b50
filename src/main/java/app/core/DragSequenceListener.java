/*
 * Inherits everything from HintSequenceListener: each time the set ends, the view's X is reset and
 * the set starts again, until a cancel stops it.
 */
package app.core;

import android.animation.AnimatorSet;
import android.view.View;

import game.level.TapHintView;

/**
 * Plays the overview drag hint over and over, as HintSequenceListener does the slide hint.
 */
public class DragSequenceListener extends HintSequenceListener {

	public DragSequenceListener(TapHintView hints, View view, AnimatorSet set) {
		super(hints, view, set);
	}
}
