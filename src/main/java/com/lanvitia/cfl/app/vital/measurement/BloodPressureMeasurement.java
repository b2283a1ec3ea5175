/*
 * Adapts blood pressure readings to the Measurement contract, showing systolic over diastolic as
 * the latest value and grading only the systolic number. The latest reading lives in
 * MeasurementManager: setLastReading stores a new one there, and getLastValue, getLastDate and
 * getLevel read it back. List rows show systolic, diastolic and pulse on three text views, and the
 * chart gets one line for each of those values. Items are cast to BloodPressure without a check.
 */
package com.lanvitia.cfl.app.vital.measurement;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.response.MeasurementListResponse;
import com.lanvitia.cfl.api.response.MeasurementResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.vital.BloodPressureEditActivity;
import com.lanvitia.cfl.app.vital.MeasurementReadingActivity;
import com.lanvitia.cfl.app.vital.threshold.SystolicThreshold;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.BloodPressure;
import com.lanvitia.cfl.model.vital.Meter;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.ChartLine;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureMeasurement extends Measurement {
    /**
     * Built once at class load, with the labels resolved at that point. Unlike the single-value
     * vitals, each of the six entries carries two range strings.
     */
    private static final Level[] levels = {
            new Level(R.color.level_1, CFLApp.getStr(R.string.hypertension), "<90", "<60"),
            new Level(R.color.level_2, CFLApp.getStr(R.string.desired), "90-119", "60-79"),
            new Level(R.color.level_3, CFLApp.getStr(R.string.prehypertension), "120-139", "80-89"),
            new Level(R.color.level_4, CFLApp.getStr(R.string.stage_1_hypertension), "140-159", "90-99"),
            new Level(R.color.level_5, CFLApp.getStr(R.string.stage_2_hypertension), "160-179", "100-119"),
            new Level(R.color.level_6, CFLApp.getStr(R.string.hypertensive_crisis), ">180", ">110")
    };
    /**
     * Each measurement object keeps one threshold instance and reuses it on every getLevel call.
     */
    private final Threshold threshold = new SystolicThreshold();

    @Override
    public String getTitle() {
        return CFLApp.getStr(R.string.blood_pressure);
    }

    @Override
    public String getAbbrTitle() {
        return CFLApp.getStr(R.string.bp);
    }

    @Override
    public String getLastValue() {
        BloodPressure bp = MeasurementManager.getBloodPressure();
        // With systolic 120 and diastolic 80 this yields "120/80". Pulse is not part of the
        // summary.
        return bp == null ? CFLApp.getStr(R.string.na) : bp.getSystolic() + "/" + bp.getDiastolic();
    }

    @Override
    public String getLastDate() {
        BloodPressure bp = MeasurementManager.getBloodPressure();
        return bp == null ? CFLApp.getStr(R.string.na) :
                MyDateUtils.formatDate(bp.getCreatedDate(), "M/d/yyyy h:mm a");
    }

    @Override
    public Level[] getLevels() {
        return levels;
    }

    @Override
    public String getGoal() {
        // Fixed text, not derived from any stored reading.
        return "115/65";
    }

    @Override
    public int getLevel() {
        // Diastolic and pulse never affect the grade, so a reading of 118/95 is graded on 118
        // alone. With no stored reading the level is 0.
        return MeasurementManager.getBloodPressure() == null ? 0 : threshold.getLevel(MeasurementManager.getBloodPressure().getSystolic());
    }

    @Override
    public Class<? extends Activity> getEditActivityClass() {
        return BloodPressureEditActivity.class;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_blood_pressure;
    }

    @Override
    public List<Pair<String, String>> getFields() {
        List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();
        result.add(new Pair<String, String>("systolic", CFLApp.getStr(R.string.systolic)));
        result.add(new Pair<String, String>("diastolic", CFLApp.getStr(R.string.diastolic)));
        return result;
    }

    @Override
    public List<? extends Meter> getResponseList(MeasurementListResponse response) {
        return response.getBloodPressures();
    }

    @Override
    public void configItemView(MeasurementReadingActivity.ReadingViewHolder holder, Meter item) {
        BloodPressure bloodPressure = (BloodPressure) item;
        // All three value views are made visible before they are filled, so a row shows every
        // field whatever visibility the view had before.
        holder.valueText1.setVisibility(View.VISIBLE);
        holder.valueText2.setVisibility(View.VISIBLE);
        holder.valueText3.setVisibility(View.VISIBLE);
        holder.valueText1.setText(CFLApp.getStr(R.string.systolic) + ": " + bloodPressure.getSystolic());
        holder.valueText2.setText(CFLApp.getStr(R.string.diastolic) + ": " + bloodPressure.getDiastolic());
        holder.valueText3.setText(CFLApp.getStr(R.string.pulse) + ": " + bloodPressure.getPulse());
    }

    @Override
    public List<ChartLine> getLines(List<Meter> meters) {
        ChartLine systolicLine = new ChartLine(CFLApp.getStr(R.string.systolic));
        ChartLine diastolicLine = new ChartLine(CFLApp.getStr(R.string.diastolic));
        ChartLine pulseLine = new ChartLine(CFLApp.getStr(R.string.pulse));
        // Each reading adds one point to each of the three lines under the same date string. The
        // lines therefore stay aligned point for point and share that reading's hub colouring.
        for (Meter item : meters) {
            BloodPressure bp = (BloodPressure) item;
            String createdDate = MyDateUtils.jsUTCDateTimeString(item.getCreatedDate());
            addPoint(systolicLine, item, createdDate, bp.getSystolic() + "");
            addPoint(diastolicLine, item, createdDate, bp.getDiastolic() + "");
            addPoint(pulseLine, item, createdDate, bp.getPulse() + "");
        }
        // Callers receive the lines in this order: systolic, diastolic, pulse.
        List<ChartLine> lines = new ArrayList<ChartLine>();
        lines.add(systolicLine);
        lines.add(diastolicLine);
        lines.add(pulseLine);
        return lines;
    }

    @Override
    public Meter getResponse(MeasurementResponse response) {
        return response.getBloodPressure();
    }

    @Override
    public void setLastReading(Meter item) {
        MeasurementManager.setBloodPressure((BloodPressure) item);
    }
}
