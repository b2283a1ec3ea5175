/*
 * Slider tracker that shows 1-based whole numbers while the slider stores a 0-based index, so
 * slider index 6 is shown and returned as "7".
 */
package com.lanvitia.cfl.view.tracker;

import android.content.Context;

import com.lanvitia.cfl.R;

public class TrackerSlider10View extends TrackerSliderView {

    public TrackerSlider10View(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return R.layout.view_tracker_slider_10;
    }

    @Override
    public void setValue(String value) {
        // Text that is not a number falls back to 1, which is slider index 0.
        int intValue = 1;
        try {
            intValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        slider.setValue(intValue - 1);
        // Shows the value text as given, not the clamped slider value.
        textView.setText(value + " " + trackerOption.getTitle());
    }

    @Override
    public String getValue() {
        return "" + (slider.getValue() + 1);
    }

    @Override
    public void onValueChanged() {
        textView.setText((slider.getValue() + 1) + " " + trackerOption.getTitle());
    }

}
