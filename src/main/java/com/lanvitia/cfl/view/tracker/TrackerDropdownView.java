/*
 * Base dropdown tracker: the value is the text on a button. Clicking the button calls
 * onDropdownClick, a hook that is empty here and that subclasses override to open a picker.
 * setValue also shows a smiley image chosen by the option's smiley key.
 */
package com.lanvitia.cfl.view.tracker;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;

import java.util.HashMap;
import java.util.Map;

public class TrackerDropdownView extends TrackerOptionView {

    protected Button dropdown;
    protected ImageView smileyView;

    /**
     * Maps the option's smiley keys to drawables; a key outside these nine leaves the image as it
     * is.
     */
    private static Map<String, Integer> SMILEY_MAPPING = new HashMap<String, Integer>();

    static {
        SMILEY_MAPPING.put("input1", R.drawable.input1);
        SMILEY_MAPPING.put("input2", R.drawable.input2);
        SMILEY_MAPPING.put("input3", R.drawable.input3);
        SMILEY_MAPPING.put("input4", R.drawable.input4);
        SMILEY_MAPPING.put("input5", R.drawable.input5);
        SMILEY_MAPPING.put("input6", R.drawable.input6);
        SMILEY_MAPPING.put("input7", R.drawable.input7);
        SMILEY_MAPPING.put("input8", R.drawable.input8);
        SMILEY_MAPPING.put("input9", R.drawable.input9);
    }

    public TrackerDropdownView(Context context) {
        super(context);
        init();
    }

    @Override
    protected int getViewId() {
        return R.layout.view_tracker_dropdown;
    }

    private void init() {
        textView = (TextView) findViewById(R.id.text_tracker_option);
        smileyView = (ImageView) findViewById(R.id.tracker_smiley);
        dropdown = (Button) findViewById(R.id.button_dropdown);
        helpButton = (Button) findViewById(R.id.button_help);

        dropdown.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    protected void onDropdownClick() {
        // Empty
    }

    @Override
    public void setValue(String value) {
        dropdown.setText(value);

        // Reads trackerOption, so setTrackerOption must come first; an empty or unmapped key keeps
        // whatever image was shown before.
        if (!TextUtils.isEmpty(trackerOption.getSmiley()) && SMILEY_MAPPING.get(trackerOption.getSmiley()) != null) {
            smileyView.setImageResource(SMILEY_MAPPING.get(trackerOption.getSmiley()));
        }
    }

    @Override
    public String getValue() {
        return dropdown.getText().toString();
    }

    @Override
    public void onClick(View view) {
        // Other clicks, including help, go to the base handler.
        if (view.getId() == R.id.button_dropdown) {
            onDropdownClick();
        } else {
            super.onClick(view);
        }
    }

}
