/*
 * Receives the slider and the pressed handle when TimeSlider is in click mode.
 */
package com.lanvitia.cfl.view;

import android.widget.Button;

public interface TimeSliderListener {
	void onHandleClick(TimeSlider timeSlider, Button popView);
}
