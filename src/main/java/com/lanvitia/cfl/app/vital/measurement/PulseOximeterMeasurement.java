/*
 * Supplies the pulse-oximeter pieces of the Measurement framework. The latest PulseOximeter is
 * kept in MeasurementManager: setLastReading writes it, and the summary getters read it, with the
 * not-available text or level 0 when it is absent. Each reading has an oxygen saturation and a
 * heart rate. The list row and chart show both, but only saturation drives the level, through an
 * OxThreshold, and appears as the last value.
 */
package com.lanvitia.cfl.app.vital.measurement;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.response.MeasurementListResponse;
import com.lanvitia.cfl.api.response.MeasurementResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.vital.MeasurementReadingActivity;
import com.lanvitia.cfl.app.vital.PulseOximeterEditActivity;
import com.lanvitia.cfl.app.vital.threshold.OxThreshold;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.Meter;
import com.lanvitia.cfl.model.vital.PulseOximeter;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.ChartLine;

import java.util.ArrayList;
import java.util.List;

public class PulseOximeterMeasurement extends Measurement {

    /**
     * Legend rows. The last row's range text joins a localized word with " 90" when the class
     * loads, and the labels stay fixed after that.
     */
    private final static Level levels[] = {
        new Level(R.color.level_1, CFLApp.getStr(R.string.good), "96-100"),
        new Level(R.color.level_2, CFLApp.getStr(R.string.font_size_webview_normal), "91-96"),
        new Level(R.color.level_6, CFLApp.getStr(R.string.bad), CFLApp.getStr(R.string.below) + " 90")
    };

    private final Threshold threshold = new OxThreshold();


    @Override
    public String getTitle() {
        return CFLApp.getStr(R.string.pulse_oximeter);
    }

    @Override
    public String getAbbrTitle() {
        return CFLApp.getStr(R.string.pulse_ox);
    }

    @Override
    public String getLastValue() {
        PulseOximeter peakFlow = MeasurementManager.getPulseOximeter();
        if (peakFlow == null) {
            return CFLApp.getStr(R.string.na);
        }

        // The saturation number gets a percent sign, so 97 shows as "97%". Heart rate is not part
        // of this summary.
        return peakFlow.getOxygenSaturation() + "%";
    }

    @Override
    public String getLastDate() {
        PulseOximeter pulseOx = MeasurementManager.getPulseOximeter();
        return pulseOx == null ? CFLApp.getStr(R.string.na) : MyDateUtils.formatDate(pulseOx.getCreatedDate(),
            "M/d/yyyy h:mm a");
    }

    @Override
    public String getGoal() {
        return "94%";
    }

    @Override
    public Level[] getLevels() {
        return levels;
    }

    @Override
    public int getLevel() {
        // With no stored reading the level is 0; otherwise only oxygen saturation goes through the
        // threshold.
        return MeasurementManager.getPulseOximeter() == null ?
            0 : threshold.getLevel(MeasurementManager.getPulseOximeter().getOxygenSaturation());
    }

    @Override
    public Class<? extends Activity> getEditActivityClass() {
        return PulseOximeterEditActivity.class;
    }


    @Override
    public int getIconId() {
        return R.drawable.icon_pulse_oximeter;
    }

    @Override
    public List<Pair<String, String>> getFields() {
        List<Pair<String, String>> fields = new ArrayList<>();
        // The form order is heart rate, then oxygen saturation. This is the reverse of the row and
        // chart order below, which put saturation first.
        fields.add(new Pair<>("heart_rate", CFLApp.getStr(R.string.heart_rate)));
        fields.add(new Pair<>("oxygen_saturation", CFLApp.getStr(R.string.oxygen_saturation)));
        return fields;
    }

    @Override
    public List<? extends Meter> getResponseList(MeasurementListResponse response) {
        return response.getPulseOximeters();
    }

    @Override
    public void configItemView(MeasurementReadingActivity.ReadingViewHolder holder, Meter meter) {
        PulseOximeter pf = (PulseOximeter)meter;
        // The second text view is made visible because TemperatureMeasurement sets it GONE on the
        // same holder type. It carries the heart rate.
        holder.valueText2.setVisibility(View.VISIBLE);
        // Saturation goes in the first text view with a "%:" prefix, and heart rate in the second,
        // under the R.string.bmp label.
        holder.valueText1.setText("%: " + pf.getOxygenSaturation());
        holder.valueText2.setText(CFLApp.getStr(R.string.bmp) + ": " + pf.getHeartRate());
    }

    @Override
    public List<ChartLine> getLines(List<Meter> meters) {
        // Two series filled in one pass over the readings. Both points for a reading share one UTC
        // date string so the lines align in time. The returned order is saturation first, then
        // heart rate.
        ChartLine oxLine  = new ChartLine("%");
        ChartLine bpmLine = new ChartLine(CFLApp.getStr(R.string.bmp));

        for (Meter item : meters) {
            PulseOximeter bp = (PulseOximeter) item;
            String dateString = MyDateUtils.jsUTCDateTimeString(item.getCreatedDate());
            addPoint(oxLine, item, dateString, ""+bp.getOxygenSaturation());
            addPoint(bpmLine, item, dateString, ""+bp.getHeartRate());
        }

        List<ChartLine> lines = new ArrayList<>();
        lines.add(oxLine);
        lines.add(bpmLine);

        return lines;
    }

    @Override
    public Meter getResponse(MeasurementResponse response) {
        return response.getPulseOximeter();
    }

    @Override
    public void setLastReading(Meter response) {
        // Stores this reading as the latest pulse-oximeter value. Any other Meter type fails the
        // cast.
        MeasurementManager.setPulseOximeter((PulseOximeter)response);
    }
}
