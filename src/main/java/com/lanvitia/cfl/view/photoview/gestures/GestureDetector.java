/*
 * Touch-gesture recognizer contract: it takes in motion events, reports whether scaling is active,
 * and notifies an OnGestureListener.
 */
package com.lanvitia.cfl.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
