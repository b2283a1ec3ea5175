/*
 * A drag handle that snaps to ten positions along a track. The current step, 0 to 9, is stored as
 * the handle's Integer tag. A layout listener computes the track bounds and step spacing. The
 * touch listener turns raw finger motion into a clamped, snapped X position while a popup tip
 * shows the 1-based value above the handle. setContainerView must be called before the first
 * touch, since the popup is shown relative to that view.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreView;

public class LikertScale extends CoreView {
    /**
     * Nine intervals give ten snap positions, reported as values 1 to 10.
     */
    private static final int SEGMENT = 9;

    private PopupWindow tipPopup;
    private TextView tipText;

    private int minX;
    private int maxX;
    private float distance;

    private int handleRadius;
    private int tipHalfWidth;
    private Button handle;
    private View containerView;

    public LikertScale(Context context) {
        super(context);
        initSlider();
    }

    public LikertScale(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSlider();
    }

    @Override
    protected int getViewId() {
        return R.layout.view_likert_scale;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    /**
     * The tag starts at 0, so an untouched scale reports 1.
     */
    private void initSlider() {
        createPopup();
        handle = findViewById(R.id.handle);

        handle.setOnTouchListener(new HandleListener());
        handle.setTag(0);
        final View sliderParent = findViewById(R.id.slider_container);

        // This listener is never removed, so it recomputes the bounds after every layout pass.
        // Example: parent width 600, left padding 20 and handle width 60 give minX 20, maxX 520
        // and a distance of about 55.56. The left padding also stands in for the right edge.
        handle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int handleSize = handle.getWidth();
                handleRadius = handleSize / 2;

                minX = sliderParent.getPaddingLeft();
                maxX = sliderParent.getWidth() - minX - handleSize;

                distance = (maxX - minX) * 1.0f / SEGMENT;
            }
        });
    }

    public void createPopup() {
        View tip = LayoutInflater.from(getContext()).inflate(R.layout.view_tip, null);
        tipText = tip.findViewById(R.id.text_tip);
        // The popup has a fixed size of 180 by 60 pixels, and half its width is kept so the tip
        // can be centred over the handle.
        tipPopup = new PopupWindow(tip, 180, 60);
        tipHalfWidth = 180 / 2;
    }

    public class HandleListener implements View.OnTouchListener {
        private int[] location = new int[2];
        private boolean moving;
        private int tipStartX;
        private int tipStartY;
        private float touchStartX;
        private float handleStartX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_MASK strips the pointer index bits. Returning true consumes every event, so
            // the handle receives the whole gesture.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(v, event);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchUp(v, event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    onTouchMove(v, event);
                    break;
            }
            return true;
        }

        /**
         * The moving flag ignores a second DOWN during a drag. Example: a handle on screen at x
         * 300 with radius 30 places the tip at 300 - 90 + 30 = 240, one popup height above the
         * handle.
         */
        private void onTouchDown(View v, MotionEvent event) {
            if (!moving) {
                touchStartX = event.getRawX();
                handleStartX = v.getX();

                v.getLocationOnScreen(location);
                tipStartX = location[0] - tipHalfWidth + handleRadius;

                tipStartY = location[1] - tipPopup.getHeight();
                updateTip((Integer) v.getTag());

                tipPopup.showAtLocation(containerView, Gravity.NO_GRAVITY, tipStartX, tipStartY);

                moving = true;
            }
        }

        /**
         * Example: minX 20, distance 55.56 and handleStartX 20, with the finger moved 130 px.
         * targetX becomes 150, which rounds to step 2, so the handle snaps to 131.1. The tip
         * shifts by the same offset, and width/height -1 keep the popup's size. The handle moves
         * only when the step changes, so it jumps between positions.
         */
        private void onTouchMove(View v, MotionEvent event) {
            if (moving) {
                float targetX = handleStartX + event.getRawX() - touchStartX;
                if (targetX < minX) {
                    targetX = minX;
                }

                if (targetX > maxX) {
                    targetX = maxX;
                }

                int currentStep = (Integer) v.getTag();
                int targetStep = Math.round(((targetX - minX) / distance));
                if (currentStep != targetStep) {
                    targetX = targetStep * distance + minX;
                    updateTip(targetStep);
                    tipPopup.update((int) (tipStartX + targetX - handleStartX), tipStartY, -1, -1);

                    v.setTag(targetStep);
                    v.setX(targetX);
                }

            }
        }

        /**
         * UP and CANCEL both end the drag and hide the tip; the step stays in the tag.
         */
        private void onTouchUp(View v, MotionEvent event) {
            moving = false;
            tipPopup.dismiss();
        }

    }

    private void updateTip(int step) {
        tipText.setText("" + (step + 1));
    }

    /**
     * Converts the 0 to 9 step in the tag to a value from 1 to 10.
     */
    public int getValue() {
        return (int) handle.getTag() + 1;
    }

}
