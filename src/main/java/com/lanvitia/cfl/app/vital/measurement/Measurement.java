/*
 * Defines the contract that each vital-sign measurement fills in. Subclasses supply its display
 * text, level grading, editing screen, response unpacking, list rows and chart lines, and they
 * store the latest reading. Two shared helpers sit on top: addPoint colours chart points by hub
 * origin, and a static table turns a level number into its drawable.
 */
package com.lanvitia.cfl.app.vital.measurement;

import android.app.Activity;
import android.util.Pair;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.response.MeasurementListResponse;
import com.lanvitia.cfl.api.response.MeasurementResponse;
import com.lanvitia.cfl.app.vital.MeasurementReadingActivity;
import com.lanvitia.cfl.model.vital.Meter;
import com.lanvitia.cfl.view.ChartLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Measurement {
    /**
     * The static block fills this map with keys 0 through 6 only.
     */
    private static final Map<Integer, Integer> map = new HashMap<Integer, Integer>();

    public abstract String getTitle();

    public abstract String getLastValue();

    public abstract String getLastDate();

    public abstract String getGoal();

    public abstract Level[] getLevels();

    public abstract int getLevel();

    public abstract Class<? extends Activity> getEditActivityClass();

    public abstract int getIconId();

    public abstract List<Pair<String, String>> getFields();

    public abstract List<? extends Meter> getResponseList(MeasurementListResponse response);

    public abstract void configItemView(MeasurementReadingActivity.ReadingViewHolder holder, Meter item);

    public abstract List<ChartLine> getLines(List<Meter> meters);

    public abstract Meter getResponse(MeasurementResponse response);

    public abstract void setLastReading(Meter item);

    public String getAbbrTitle() {
        // Subclasses that do not override this reuse the full title as the short form.
        return getTitle();
    }

    // Readings that came from a hub are drawn in red.
    protected void addPoint(ChartLine line, Meter item, String createdDate, String value) {
        // A hub id of 0 means the point is added without a colour argument.
        if (item.getHubId() != 0) {
            line.addPoint(createdDate, value, "red");
        } else {
            line.addPoint(createdDate, value);
        }
    }

    static {
        map.put(0, R.drawable.vital_level_0);
        map.put(1, R.drawable.vital_level_1);
        map.put(2, R.drawable.vital_level_2);
        map.put(3, R.drawable.vital_level_3);
        map.put(4, R.drawable.vital_level_4);
        map.put(5, R.drawable.vital_level_5);
        map.put(6, R.drawable.vital_level_6);
    }

    public static int getLevelDrawableId(int level) {
        // A level outside 0 to 6 makes get return null, and unboxing that null to int throws
        // NullPointerException.
        return map.get(level);
    }
}
