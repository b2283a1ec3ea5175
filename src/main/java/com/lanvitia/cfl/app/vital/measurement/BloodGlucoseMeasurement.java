/*
 * Adapts blood glucose readings to the shared Measurement contract. The latest reading is read
 * from MeasurementManager to build the summary value, date and level. Server responses are
 * unpacked into BloodGlucose items, and each item is rendered as a list row and as a point on a
 * single chart line. The unit stored on a reading decides both the text suffix and which threshold
 * grades it, and an empty unit is treated as mg/dL. Items are cast to BloodGlucose without a
 * check, so callers must pass that type.
 */
package com.lanvitia.cfl.app.vital.measurement;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.response.MeasurementListResponse;
import com.lanvitia.cfl.api.response.MeasurementResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.vital.BloodGlucoseEditActivity;
import com.lanvitia.cfl.app.vital.MeasurementReadingActivity;
import com.lanvitia.cfl.app.vital.threshold.GlucoseMMOLThreshold;
import com.lanvitia.cfl.app.vital.threshold.GlucoseThreshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.BloodGlucose;
import com.lanvitia.cfl.model.vital.Meter;
import com.lanvitia.cfl.util.MathUtils;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.ChartLine;

import java.util.ArrayList;
import java.util.List;

public class BloodGlucoseMeasurement extends Measurement {
    /**
     * Built once when the class loads, so the labels are whatever CFLApp.getStr returns at that
     * moment. Each of the four entries carries one range string.
     */
    private static final Level[] levels = {
            new Level(R.color.level_1, CFLApp.getStr(R.string.low), "0-89"),
            new Level(R.color.level_2, CFLApp.getStr(R.string.font_size_webview_normal), "90-129"),
            new Level(R.color.level_4, CFLApp.getStr(R.string.high), "130-180"),
            new Level(R.color.level_6, CFLApp.getStr(R.string.too_high), CFLApp.getStr(R.string.above) + " 180")
    };

    @Override
    public String getTitle() {
        return CFLApp.getStr(R.string.blood_glucose);
    }

    @Override
    public String getLastValue() {
        BloodGlucose bloodGlucose = MeasurementManager.getBloodGlucose();
        // Whole values drop their fraction through getValue, so a reading of 120.0 with an empty
        // or null unit shows as "120 mg/dL".
        return bloodGlucose == null ? CFLApp.getStr(R.string.na) :
                getValue(bloodGlucose.getGlucose()) + " " + (TextUtils.isEmpty(bloodGlucose.getUnit()) ? "mg/dL" : bloodGlucose.getUnit());
    }

    @Override
    public String getLastDate() {
        BloodGlucose bloodGlucose = MeasurementManager.getBloodGlucose();
        return bloodGlucose == null ? CFLApp.getStr(R.string.na) :
                MyDateUtils.formatDate(bloodGlucose.getCreatedDate(), "M/d/yyyy h:mm a");
    }

    @Override
    public String getGoal() {
        return "100 mg/dl";
    }

    @Override
    public Level[] getLevels() {
        return levels;
    }

    @Override
    public int getLevel() {
        // With no stored reading the level is 0. Only the exact string "mmol/L" selects the mmol
        // threshold. Any other unit, including empty or differently cased text, is graded on the
        // mg/dL scale.
        return MeasurementManager.getBloodGlucose() == null ? 0 :
                "mmol/L".equals(MeasurementManager.getBloodGlucose().getUnit()) ?
                        new GlucoseMMOLThreshold().getLevel(MeasurementManager.getBloodGlucose().getGlucose()) :
                        new GlucoseThreshold().getLevel(MeasurementManager.getBloodGlucose().getGlucose());
    }

    @Override
    public Class<? extends Activity> getEditActivityClass() {
        return BloodGlucoseEditActivity.class;
    }

    @Override
    public List<? extends Meter> getResponseList(MeasurementListResponse response) {
        return response.getBloodGlucoses();
    }

    @Override
    public void configItemView(MeasurementReadingActivity.ReadingViewHolder holder, Meter item) {
        String unit = ((BloodGlucose) item).getUnit();
        if (TextUtils.isEmpty(unit)) unit = "mg/dL";
        holder.valueText1.setText(unit + ": " + getValue(((BloodGlucose) item).getGlucose()));
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_blood_glucose;
    }

    @Override
    public List<Pair<String, String>> getFields() {
        List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();
        result.add(new Pair<String, String>("glucose", CFLApp.getStr(R.string.glucose)));
        return result;
    }

    private String getValue(float value) {
        // The int cast equals the float only when the value has no fractional part. For example,
        // 7.0 gives "7", while 7.25 goes through MathUtils.round with one place.
        if ((int) value == value) {
            return (int) value + "";
        } else {
            return MathUtils.round(value, 1) + "";
        }
    }

    @Override
    public List<ChartLine> getLines(List<Meter> meters) {
        ChartLine chartLine = new ChartLine(CFLApp.getStr(R.string.glucose));
        for (Meter item : meters) {
            String createdDate = MyDateUtils.jsUTCDateTimeString(item.getCreatedDate());
            // The chart gets the raw float text, so 120.0 is plotted as "120.0" rather than the
            // trimmed form used in the list row.
            addPoint(chartLine, item, createdDate, ((BloodGlucose) item).getGlucose() + "");
        }
        List<ChartLine> lines = new ArrayList<ChartLine>();
        lines.add(chartLine);
        return lines;
    }

    @Override
    public Meter getResponse(MeasurementResponse response) {
        return response.getBloodGlucose();
    }

    @Override
    public void setLastReading(Meter item) {
        MeasurementManager.setBloodGlucose((BloodGlucose) item);
    }
}
