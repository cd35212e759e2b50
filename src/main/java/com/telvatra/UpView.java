package com.telvatra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.slimescape.R;

/**
 * A single jump arrow. Touches are handled by this layout in the same way as JoystickView.
 */
public class UpView extends LinearLayout {

    /**
     * Callback that a touch of the up arrow gives.
     */
    public interface UpListener {
        /**
         * @param state 0 when the arrow is pressed, -1 when it is released
         */
        void onUpStateChanged(int state);
    }

    public UpListener listener;

    public final UpTouchHandler touchHandler = new UpTouchHandler();
    public ImageView arrowButton;
    public int[] resourceIds;

    /**
     * Initializes the component
     */
    public final void initViews() {
        // Touches are handled by this view, the arrow button is not clickable
        setOnTouchListener(touchHandler);

        setLongClickable(false);

        ImageView arrow = new ImageButton(getContext());
        arrow.setClickable(false);
        arrow.setLongClickable(false);
        arrow.setFocusable(false);

        final LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.gravity = Gravity.BOTTOM;
        // This is 20 dp in pixels, truncated. For example, density 3.0 gives 60 px.
        final int p = (int)(20 * getContext().getResources().getDisplayMetrics().density);
        arrow.setLayoutParams(imageLayoutParams);
        arrow.setPadding(p, p, p, p);
        arrow.setContentDescription(getResources().getText(R.string.game_button_jump_desc));
        //noinspection deprecation
        arrow.setBackgroundDrawable(null);
        arrowButton = arrow;
        addView(arrowButton);
        // Index 0 is released and index 1 is pressed. The setImagePressed call below needs this
        // table to be filled first.
        resourceIds = new int[] {
                R.mipmap.up_arrow_unpressed,
                R.mipmap.up_arrow_pressed
        };
        setImagePressed(false);
    }

    /**
     * Updates the image button view to reflect the touch events of the {@link #touchHandler}.
     *
     * @param pressed   true if the button is being touched at the moment
     */
    public static void setArrowState(UpView view, boolean pressed) {
        view.setImagePressed(pressed);
    }

    /**
     * Updates the image button view to reflect the touch events of the {@link #touchHandler}.
     *
     * @param pressed   true if the button is being touched at the moment
     */
    private void setImagePressed(boolean pressed) {
        arrowButton.setImageResource(resourceIds[pressed ? 1 : 0]);
        // Released is drawn at 0.9 alpha and pressed at full opacity.
        arrowButton.setAlpha(pressed ? 1f : 0.9f);
    }

    /**
     * The callback that receives touch events.
     */
    public class UpTouchHandler implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only DOWN, UP and CANCEL matter. Finger movement is ignored, so the jump stays held
            // until the finger lifts anywhere or the gesture is cancelled. A press reports 0 and a
            // release reports -1.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setArrowState(UpView.this, true);
                if (listener != null) {
                    listener.onUpStateChanged(0);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setArrowState(UpView.this, false);
                if (listener != null) {
                    listener.onUpStateChanged(-1);
                }
            }
            // Always consuming the event keeps the gesture here, so the UP that ends the jump is
            // delivered.
            return true;
        }
    }

    // region standard constructors
    public UpView(Context context) {
        super(context);
        initViews();
    }

    public UpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    // endregion

    public void setUpListener(UpListener listener) {
        this.listener = listener;
    }

    public void animateUp() {
        // Moves up by a third of the view height using integer division. For example, 300 px moves
        // it up 100 px over 500 ms.
        arrowButton.animate().setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(-getHeight() / 3).setDuration(500).start();
    }

    public void resetPosition(boolean immediate) {
        if (immediate) {
            arrowButton.setTranslationY(0);
        } else {
            arrowButton.animate().setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationY(0).setDuration(500).start();
        }
    }

}
