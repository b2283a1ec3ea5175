/*
 * Five-point agreement scale built on the four-button view, adding a fifth button and using the
 * SCALES5 labels. Only the button setup is replaced; click handling, clamping and reading the
 * value come from the parent.
 */
package com.lanvitia.cfl.view.tracker;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;

public class TrackerScale5View extends TrackerScale4View {

    public TrackerScale5View(Context context) {
        super(context);
    }

    @Override
    protected String[] getScales() {
        return SCALES5;
    }

    @Override
    protected int getViewId() {
        return R.layout.view_tracker_scale_5;
    }

    @Override
    protected void initSlider() {
        textView = (TextView) findViewById(R.id.text_tracker_option);

        Button scale_1 = (Button) findViewById(R.id.button_scale_1);
        Button scale_2 = (Button) findViewById(R.id.button_scale_2);
        Button scale_3 = (Button) findViewById(R.id.button_scale_3);
        Button scale_4 = (Button) findViewById(R.id.button_scale_4);
        Button scale_5 = (Button) findViewById(R.id.button_scale_5);

        // Buttons are added in order so index 0 maps to the first SCALES5 label and index 4 to the
        // last.
        scales.add(scale_1);
        scales.add(scale_2);
        scales.add(scale_3);
        scales.add(scale_4);
        scales.add(scale_5);

        scale_1.setOnClickListener(this);
        scale_2.setOnClickListener(this);
        scale_3.setOnClickListener(this);
        scale_4.setOnClickListener(this);
        scale_5.setOnClickListener(this);

        helpButton = (Button) findViewById(R.id.button_help);

        helpButton.setOnClickListener(this);
    }

}
