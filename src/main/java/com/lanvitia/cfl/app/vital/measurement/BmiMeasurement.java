/*
 * Adapts weight and body mass index readings to the Measurement contract. The latest Bmi comes
 * from MeasurementManager and is shown as weight, unit and index together. Only the index decides
 * the level, through one reused BmiThreshold. List rows use two text views, and the chart draws an
 * index line and a weight line from the same readings. Items are cast to Bmi without a check.
 */
package com.lanvitia.cfl.app.vital.measurement;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.response.MeasurementListResponse;
import com.lanvitia.cfl.api.response.MeasurementResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.vital.BmiEditActivity;
import com.lanvitia.cfl.app.vital.MeasurementReadingActivity;
import com.lanvitia.cfl.app.vital.threshold.BmiThreshold;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.Bmi;
import com.lanvitia.cfl.model.vital.Meter;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.ChartLine;

import java.util.ArrayList;
import java.util.List;

public class BmiMeasurement extends Measurement {
    /**
     * Labels are resolved once when the class loads. There are four entries, each with one range
     * string.
     */
    private static final Level[] levels = {
            new Level(R.color.level_1, CFLApp.getStr(R.string.underweight), CFLApp.getStr(R.string.below) + " 18.5"),
            new Level(R.color.level_2, CFLApp.getStr(R.string.font_size_webview_normal), "18.5-24.9"),
            new Level(R.color.level_3, CFLApp.getStr(R.string.overweight), "25.0-29.9"),
            new Level(R.color.level_6, CFLApp.getStr(R.string.obese), "30.0 & " + CFLApp.getStr(R.string.above))
    };
    private final Threshold threshold = new BmiThreshold();

    @Override
    public String getTitle() {
        return CFLApp.getStr(R.string.weightbmi);
    }

    @Override
    public String getLastValue() {
        Bmi bmi = MeasurementManager.getBmi();
        // Weight 175 with unit "lbs" and index 26.9 gives "175 lbs/26.9", the same shape as
        // getGoal. The unit has no fallback here, so a null unit is concatenated as the text
        // "null".
        return bmi == null ? CFLApp.getStr(R.string.na) :
                bmi.getWeight() + " " + bmi.getUnit() + "/" + bmi.getBodyMassIndex();
    }

    @Override
    public String getLastDate() {
        Bmi bmi = MeasurementManager.getBmi();
        return bmi == null ? CFLApp.getStr(R.string.na) :
                MyDateUtils.formatDate(bmi.getCreatedDate(), "M/d/yyyy h:mm a");
    }

    @Override
    public String getGoal() {
        // Fixed text in the same weight-unit/index form as getLastValue, not computed from stored
        // readings.
        return "175 lbs/26.9";
    }

    @Override
    public Level[] getLevels() {
        return levels;
    }

    @Override
    public int getLevel() {
        // Only the index decides the grade; weight never affects it. With no stored reading the
        // level is 0.
        return MeasurementManager.getBmi() == null ? 0 : threshold.getLevel(MeasurementManager.getBmi().getBodyMassIndex());
    }

    @Override
    public Class<? extends Activity> getEditActivityClass() {
        return BmiEditActivity.class;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_weight;
    }

    @Override
    public List<Pair<String, String>> getFields() {
        List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();
        result.add(new Pair<String, String>("body_mass_index", CFLApp.getStr(R.string.bmi)));
        result.add(new Pair<String, String>("weight", CFLApp.getStr(R.string.weight)));
        return result;
    }

    @Override
    public List<? extends Meter> getResponseList(MeasurementListResponse response) {
        return response.getBmis();
    }

    @Override
    public void configItemView(MeasurementReadingActivity.ReadingViewHolder holder, Meter item) {
        Bmi bmi = (Bmi) item;
        // Only the second view is made visible. The first view is filled without any visibility
        // change, and the third view is left untouched.
        holder.valueText2.setVisibility(View.VISIBLE);
        holder.valueText1.setText(CFLApp.getStr(R.string.weight) + ": " + bmi.getWeight() + " " + bmi.getUnit());
        holder.valueText2.setText(CFLApp.getStr(R.string.bmi) + ": " + bmi.getBodyMassIndex());
    }

    @Override
    public List<ChartLine> getLines(List<Meter> meters) {
        ChartLine bmiLine = new ChartLine(CFLApp.getStr(R.string.bmi));
        ChartLine weightLine = new ChartLine(CFLApp.getStr(R.string.weight));
        for (Meter item : meters) {
            // Each reading yields one point on each line under the same date, so index and weight
            // points line up.
            Bmi bp = (Bmi) item;
            String createdDate = MyDateUtils.jsUTCDateTimeString(item.getCreatedDate());
            addPoint(bmiLine, item, createdDate, bp.getBodyMassIndex() + "");
            addPoint(weightLine, item, createdDate, bp.getWeight() + "");
        }
        // The index line comes before the weight line, matching the order of getFields.
        List<ChartLine> lines = new ArrayList<ChartLine>();
        lines.add(bmiLine);
        lines.add(weightLine);
        return lines;
    }

    @Override
    public Meter getResponse(MeasurementResponse response) {
        return response.getBmi();
    }

    @Override
    public void setLastReading(Meter item) {
        MeasurementManager.setBmi((Bmi) item);
    }
}
