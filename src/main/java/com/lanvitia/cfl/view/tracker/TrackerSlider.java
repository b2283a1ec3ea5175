/*
 * Horizontal slider whose handle snaps to segment + 1 evenly spaced positions, with the current
 * position index kept in the handle's tag. Layout measurement fills minX, maxX and distance;
 * setValue and touch drags both turn an index into an x offset with index * distance + minX.
 * Values set before the first layout are held in initValue and applied once the layout listener
 * has measured. Drags that change the index notify the SliderListener.
 */
package com.lanvitia.cfl.view.tracker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreView;
import com.lanvitia.cfl.view.SliderListener;

public class TrackerSlider extends CoreView {

    private View containerView;
    private Button handle;

    /**
     * Leftmost x for the handle, taken from the container's left padding.
     */
    private int minX;
    /**
     * Rightmost x for the handle, so that the whole handle stays inside the container.
     */
    private int maxX;
    /**
     * Pixel width of one segment; it stays 0 until the first layout pass, which is how setValue
     * knows measurement has not happened yet.
     */
    private float distance;
    private SliderListener listener;
    /**
     * Number of segments, so valid values run from 0 to segment.
     */
    private int segment = 0;

    /**
     * Pending value waiting for layout; -1 means nothing is pending.
     */
    private int initValue = -1;

    public TrackerSlider(Context context) {
        super(context);
        initSlider();
    }

    public TrackerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initSlider runs before segment is read, but segment is only used in the layout callback
        // and later, so the value read here is the one in use by then.
        initSlider();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TrackerSlider);
        try {
            // Reads the first attribute of the TrackerSlider styleable as the segment count,
            // defaulting to 0.
            segment = a.getInteger(0, 0);
        } finally {
            a.recycle();
        }
    }

    public SliderListener getListener() {
        return listener;
    }

    public void setListener(SliderListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getViewId() {
        return R.layout.view_sldier_tracker;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    private void initSlider() {
        createPopup();
        handle = (Button) findViewById(R.id.handle);
        handle.setOnTouchListener(new HandleListener());
        // Gives the handle a starting index of 0 so getValue and the touch handler can always
        // unbox the tag.
        if (handle.getTag() == null) {
            handle.setTag(0);
        }

        final View slider_container = findViewById(R.id.slider_container);

        handle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int handleSize = handle.getWidth();
                minX = slider_container.getPaddingLeft();
                // Example: width 300, left padding 10 and handle width 40 give minX 10 and maxX
                // 250; with segment 4, distance becomes 60.
                maxX = slider_container.getWidth() - minX - handleSize;
                distance = (float) (maxX - minX) / segment;
                // Applies a value that was set before measurement, then clears it so later layout
                // passes leave the handle where it is.
                if (initValue >= 0) {
                    handle.setX(initValue * distance + minX);
                    initValue = -1;
                }
            }
        });
    }

    public void createPopup() {

    }

    public int getValue() {
        return (Integer) handle.getTag();
    }

    /**
     * Clamps to 0..segment and stores the index right away, so getValue is correct even before
     * layout; the listener is not notified.
     */
    public void setValue(int i) {
        if (i < 0) {
            i = 0;
        }
        if (i > segment) {
            i = segment;
        }
        handle.setTag(i);
        if (distance == 0) {
            initValue = i;
        } else {
            // Example: with minX 10 and distance 60, value 2 puts the handle at x 130.
            handle.setX(i * distance + minX);
        }
    }

    /**
     * Moves the handle by the raw finger offset from where the drag began, snapping it to the
     * nearest segment.
     */
    public class HandleListener implements View.OnTouchListener {

        private float touchStartX;
        private float handleStartX;
        private int location[] = new int[2];
        private boolean moving;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(v, event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(v, event);
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchUp(v, event);
                    break;
            }

            // Returns true for every event so the handle keeps getting the rest of the gesture.
            return true;
        }

        private void onTouchDown(View v, MotionEvent event) {
            // A second down event during a drag does not reset the starting points.
            if (!moving) {
                touchStartX = event.getRawX();
                handleStartX = v.getX();
                v.getLocationOnScreen(location);
                moving = true;
            }
        }

        private void onTouchMove(View v, MotionEvent event) {
            if (moving) {
                // Uses raw screen x so the offset is not affected by the handle itself moving
                // under the finger.
                float currentX = handleStartX + event.getRawX() - touchStartX;
                if (currentX < minX) {
                    currentX = minX;
                }
                if (currentX > maxX) {
                    currentX = maxX;
                }
                int currentTagValue = (Integer) v.getTag();
                // Example: with minX 10 and distance 60, a drag to x 105 gives 95 / 60 ≈ 1.58,
                // which rounds to index 2 and snaps to x 130.
                int currentFragmentIndex = Math.round((currentX - minX) / distance);
                // The handle moves only when the rounded index changes, so the listener fires once
                // per step and not on every move event.
                if (currentTagValue != currentFragmentIndex) {
                    currentX = currentFragmentIndex * distance + minX;
                    v.setTag(currentFragmentIndex);
                    v.setX(currentX);
                    if (listener != null) {
                        listener.onValueChanged();
                    }
                }
            }
        }

        private void onTouchUp(View v, MotionEvent event) {
            moving = false;
        }

    }
}
