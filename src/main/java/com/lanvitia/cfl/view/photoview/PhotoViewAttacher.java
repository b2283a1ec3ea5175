/*
 * Touch events go from the ImageView to onTouch and through ScaleDragDetector, which turns them
 * into onScale and onDrag calls back on the attacher. Both work on one shared Matrix and on scale,
 * which is kept between 1 and 3. The detector's listener must be set before the first touch, as
 * the constructor does.
 */
package com.lanvitia.cfl.view.photoview;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.lanvitia.cfl.view.photoview.gestures.GestureDetector;
import com.lanvitia.cfl.view.photoview.gestures.OnGestureListener;

/**
 * Adds pinch zoom and drag to an ImageView. The view keeps its own scale type until the first
 * pinch, which continues from the matrix that scale type gave; zooming back out restores it.
 * cleanup() detaches it.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    private ImageView imageView;
    private final ImageView.ScaleType scaleType;
    private final Matrix matrix = new Matrix();
    /**
     * Zoom relative to the layout the original scale type gave; 1 means not zoomed, and only then
     * does the view use that scale type.
     */
    private float scale = 1.0f;
    private GestureDetector gestureDetector;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        scaleType = imageView.getScaleType();
        imageView.setOnTouchListener(this);
        gestureDetector = new ScaleDragDetector(imageView);
        gestureDetector.setOnGestureListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // After cleanup() this returns false, leaving the event unconsumed.
        return imageView != null && gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drags move the image only while zoomed in; at scale 1 the scale type places it.
        if (scale > MIN_SCALE) {
            matrix.postTranslate(dx, dy);
            imageView.setImageMatrix(matrix);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // On the first pinch, or the first after zooming back out, the matrix starts from the one
        // the scale type produced, so the image does not jump.
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            matrix.set(imageView.getImageMatrix());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        // The new total is clamped and only the step from the old total is applied; e.g. at 2.5 a
        // factor of 1.5 gives 3.75, clamped to 3, so the matrix is scaled by 1.2.
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
        float factor = newScale / scale;
        scale = newScale;
        // Exact comparison works because the clamp returns MIN_SCALE itself; the matrix is not
        // scaled here, since the next pinch reloads it.
        if (scale == MIN_SCALE) {
            imageView.setScaleType(scaleType);
        } else {
            matrix.postScale(factor, factor, focusX, focusY);
            imageView.setImageMatrix(matrix);
        }
    }

    public void cleanup() {
        if (imageView != null) {
            imageView.setOnTouchListener(null);
            imageView = null;
        }
    }

    /**
     * Reports pinches as scale and one-finger moves as drag.
     */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector scaleDetector;
        private OnGestureListener listener;
        private float lastX;
        private float lastY;

        ScaleDragDetector(View view) {
            scaleDetector = new ScaleGestureDetector(view.getContext(),
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                            return true;
                        }
                    });
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            scaleDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // lastX and lastY update on every move, even while pinching, so a drag after a
                    // pinch starts from the current point without a jump.
                    if (!isScaling() && ev.getPointerCount() == 1) {
                        listener.onDrag(ev.getX() - lastX, ev.getY() - lastY);
                    }
                    lastX = ev.getX();
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // When one of two fingers lifts, the remaining finger's position becomes the
                    // reference: lifting index 0 reads index 1, any other reads index 0.
                    lastX = ev.getX(ev.getActionIndex() == 0 ? 1 : 0);
                    lastY = ev.getY(ev.getActionIndex() == 0 ? 1 : 0);
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }
    }
}
