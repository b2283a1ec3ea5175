/*
 * A MeterView subclass that supplies its own layout, skips scale setup, and maps a value to a
 * low/medium/high label.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvitia.cfl.R;

public class IntensityMeterView extends MeterView {

    public IntensityMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getViewId() {
        return R.layout.view_meter_intensity;
    }

    @Override
    protected void initScaleView() {

    }

    /**
     * The cast truncates toward zero after adding 1. Value 0.5 gives 1 (low), 1.2 gives 2
     * (medium), and 2.0 gives 3 (high); anything below 1.0, including negatives above -2, is low.
     */
    @Override
    protected String getLabel(float value) {
        int ivalue = (int) (1 + value);
        return (ivalue > 2 ? "high" : (ivalue > 1 ? "medium" : "low"));
    }
}
