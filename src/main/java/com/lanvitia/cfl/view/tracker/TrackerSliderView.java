/*
 * Slider tracker for values in half steps: the slider index is twice the value, so index 5 means
 * 2.5. Values come in as text through setValue, are read back as text through getValue, and change
 * through drags reported by the slider or through the dec and inc buttons.
 */
package com.lanvitia.cfl.view.tracker;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.util.MathUtils;
import com.lanvitia.cfl.view.SliderListener;

public class TrackerSliderView extends TrackerOptionView implements SliderListener {

    protected TrackerSlider slider;

    public TrackerSliderView(Context context){
        super(context);
        initSlider();
    }

    @Override protected int getViewId() {
        return R.layout.view_tracker_slider;
    }

    protected void initSlider(){
        slider = (TrackerSlider) findViewById(R.id.slider_tracker);
        slider.setListener(this);
        textView = (TextView) findViewById(R.id.text_tracker_option);

        Button decButton = (Button) findViewById(R.id.button_dec);
        Button incButton = (Button) findViewById(R.id.button_inc);
        helpButton = (Button) findViewById(R.id.button_help);
        // Passes the container view on to the slider.
        slider.setContainerView(getContainerView());
        decButton.setOnClickListener(this);
        incButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    @Override public void setValue(String value) {
        int intValue = 0;
        try {
            // The cast truncates, so "2.7" becomes 5.4, then 5, and reads back as "2.5"; text that
            // is not a number leaves 0.
            intValue = (int) (Double.parseDouble(value) * 2);
        } catch (NumberFormatException e) {
        }
        slider.setValue(intValue);
        textView.setText(value + " " +trackerOption.getTitle());
    }

    @Override public String getValue() {
        // Halves the index and rounds it to one decimal place, so index 5 becomes "2.5".
        return "" + MathUtils.round(slider.getValue() * 1f / 2, 1);
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.button_dec){
            // The slider clamps the new index to its range, and onValueChanged is called directly
            // because TrackerSlider.setValue does not notify its listener.
            slider.setValue(slider.getValue() - 1);
            onValueChanged();
        }
        else if (vid == R.id.button_inc){
            slider.setValue(slider.getValue() + 1);
            onValueChanged();
        }
        else {
            super.onClick(view);
        }
    }

    @Override public void onValueChanged() {
        textView.setText(MathUtils.round(slider.getValue() * 1f / 2, 1) + " " + trackerOption.getTitle());
    }

}
