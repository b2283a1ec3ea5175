/*
 * Tracker option shown as a row of exclusive buttons, where the button's position in the list is
 * the index into a label array from getScales(). Clicks and setValue both go through
 * selectAtIndex, which marks one button as selected. getValue reads the selection back as a label.
 * Subclasses change the labels, the layout and, through initSlider, the number of buttons.
 */
package com.lanvitia.cfl.view.tracker;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackerScale4View extends TrackerOptionView {

    /**
     * Labels are resolved through CFLApp once, when the class is loaded, so they keep the strings
     * in effect at that moment.
     */
    public static String[] SCALES4 = new String[]{CFLApp.getStr(R.string.account_settings_searchable_none), CFLApp.getStr(R.string.mild), CFLApp.getStr(R.string.moderate),
            CFLApp.getStr(R.string.severe)};

    public static String[] SCALES4_HEALTH = new String[]{CFLApp.getStr(R.string.account_settings_searchable_none), CFLApp.getStr(R.string.unhealthy), CFLApp.getStr(R.string.ok),
            CFLApp.getStr(R.string.healthy)};

    public static String[] SCALES4_TIME = new String[]{CFLApp.getStr(R.string.morning), CFLApp.getStr(R.string.noon), CFLApp.getStr(R.string.evening),
            CFLApp.getStr(R.string.bedtime)};

    public static String[] SCALES5 = new String[]{CFLApp.getStr(R.string.strongly_disagree), CFLApp.getStr(R.string.disagree),
            CFLApp.getStr(R.string.uncertain), CFLApp.getStr(R.string.agree), CFLApp.getStr(R.string.strongly_agree)};

    /**
     * Button order here must match the label order from getScales(), because list indices are used
     * as array indices.
     */
    protected List<Button> scales = new ArrayList<Button>();

    public TrackerScale4View(Context context) {
        super(context);
        // The field initializer for scales has already run at this point, so initSlider can add to
        // the list; subclasses overriding initSlider are called here as well.
        initSlider();
    }

    protected String[] getScales() {
        return SCALES4;
    }

    @Override
    protected int getViewId() {
        return R.layout.view_tracker_scale_4;
    }

    protected void initSlider() {
        textView = (TextView) findViewById(R.id.text_tracker_option);

        Button scale_1 = (Button) findViewById(R.id.button_scale_1);
        Button scale_2 = (Button) findViewById(R.id.button_scale_2);
        Button scale_3 = (Button) findViewById(R.id.button_scale_3);
        Button scale_4 = (Button) findViewById(R.id.button_scale_4);

        scales.add(scale_1);
        scales.add(scale_2);
        scales.add(scale_3);
        scales.add(scale_4);

        scale_1.setOnClickListener(this);
        scale_2.setOnClickListener(this);
        scale_3.setOnClickListener(this);
        scale_4.setOnClickListener(this);

        helpButton = (Button) findViewById(R.id.button_help);

        helpButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only scale buttons are handled here; any other view, such as the help button, goes to
        // the parent handler.
        if (scales.contains(view)) {
            int index = scales.indexOf(view);
            selectAtIndex(index);
        } else {
            super.onClick(view);
        }
    }

    /**
     * Clamps the index into the button range before selecting, so with four buttons index 7
     * selects the fourth and a negative index selects the first.
     */
    public void selectAtIndex(int index) {
        if (index < 0) {
            index = 0;
        }
        if (index > scales.size() - 1) {
            index = scales.size() - 1;
        }
        // Every button is updated, so at most one stays selected.
        for (int i = 0; i < scales.size(); i++) {
            Button scale = scales.get(i);
            scale.setSelected(i == index);
        }
    }

    @Override
    public void setValue(String value) {
        // A label that is not in the array is passed on as whatever ArrayUtils returns, and any
        // negative result is clamped to the first button.
        int index = ArrayUtils.indexOf(getScales(), value);
        selectAtIndex(index);
    }

    @Override
    public String getValue() {
        // Counts the buttons before the first selected one; with the third selected the loop
        // breaks at index 2 and returns the third label.
        int index = 0;
        for (Button scale : scales) {
            if (scale.isSelected()) {
                break;
            }
            index++;
        }
        return getScales()[index];
    }

}
