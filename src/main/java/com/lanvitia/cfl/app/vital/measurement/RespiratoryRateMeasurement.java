/*
 * Supplies the respiratory-rate pieces of the Measurement framework. The latest RespiratoryRate is
 * kept in MeasurementManager: setLastReading stores it, and getLastValue, getLastDate and getLevel
 * read it back, falling back to the not-available text or level 0 when it is absent. Each reading
 * carries a single rate value. The list row, the one chart series and the one form field all use
 * that value, and a RespiratoryRateThreshold maps it to a level.
 */
package com.lanvitia.cfl.app.vital.measurement;

import android.app.Activity;
import android.util.Pair;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.response.MeasurementListResponse;
import com.lanvitia.cfl.api.response.MeasurementResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.vital.MeasurementReadingActivity;
import com.lanvitia.cfl.app.vital.RespiratoryRateEditActivity;
import com.lanvitia.cfl.app.vital.threshold.RespiratoryRateThreshold;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.Meter;
import com.lanvitia.cfl.model.vital.RespiratoryRate;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.ChartLine;

import java.util.ArrayList;
import java.util.List;

public class RespiratoryRateMeasurement extends Measurement {

    /**
     * Legend rows ordered from Severe down to minor. They are resolved once at class load and used
     * only as display text.
     */
    private final static Level levels[] = {
        new Level(R.color.level_6, CFLApp.getStr(R.string.severe), "Severe"),
        new Level(R.color.level_2, CFLApp.getStr(R.string.moderate), "Moderate"),
        new Level(R.color.level_3, CFLApp.getStr(R.string.minor), "minor")
    };

    /**
     * Maps a raw breathing rate to the level number returned by getLevel.
     */
    private final Threshold threshold = new RespiratoryRateThreshold();


    @Override
    public String getTitle() {
        return CFLApp.getStr(R.string.respiratory_rate);
    }

    @Override
    public String getAbbrTitle() {
        return "Respiratory Rate";
    }

    @Override
    public String getLastValue() {
        RespiratoryRate respiratoryRate = MeasurementManager.getRespiratoryRate();
        if (respiratoryRate == null) {
            return CFLApp.getStr(R.string.na);
        }

        // Adding an empty string turns the rate into text with no unit, so a rate of 16 shows as
        // "16".
        return respiratoryRate.getRespiratoryRate() + "";
    }

    @Override
    public String getLastDate() {
        RespiratoryRate respiratoryRate = MeasurementManager.getRespiratoryRate();
        // The pattern gives month/day/year followed by a 12-hour time with an AM/PM marker.
        return respiratoryRate == null ? CFLApp.getStr(R.string.na) : MyDateUtils.formatDate(
            respiratoryRate.getCreatedDate(), "M/d/yyyy h:mm a");
    }

    @Override
    public String getGoal() {
        // The goal is fixed text and is not compared with any reading here.
        return "12-20 breaths/min";
    }

    @Override
    public Level[] getLevels() {
        return levels;
    }

    @Override
    public int getLevel() {
        // With no stored reading the level is 0; otherwise the stored rate goes through the
        // threshold.
        return MeasurementManager.getRespiratoryRate() == null ?
            0 : threshold.getLevel(MeasurementManager.getRespiratoryRate().getRespiratoryRate());
    }

    @Override
    public Class<? extends Activity> getEditActivityClass() {
        return RespiratoryRateEditActivity.class;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_cholesterol;
    }

    @Override
    public List<Pair<String, String>> getFields() {
        List<Pair<String, String>> fields = new ArrayList<>();
        // A single field, pairing the key "respiratory_rate" with its localized label.
        fields.add(new Pair<>("respiratory_rate", CFLApp.getStr(R.string.respiratory_rate)));
        return fields;
    }

    @Override
    public List<? extends Meter> getResponseList(MeasurementListResponse response) {
        return response.getRespiratoryRates();
    }

    @Override
    public void configItemView(MeasurementReadingActivity.ReadingViewHolder holder, Meter meter) {
        // The cast is unchecked, so only RespiratoryRate meters may be passed.
        holder.valueText1.setText(((RespiratoryRate)meter).getRespiratoryRate() + "");
    }

    @Override
    public List<ChartLine> getLines(List<Meter> meters) {
        // One chart series. Each reading becomes a point at its creation time, written as a UTC
        // date-time string, with its rate as text.
        ChartLine line = new ChartLine(CFLApp.getStr(R.string.respiratory_rate));

        for (Meter meter : meters) {
            RespiratoryRate m = (RespiratoryRate) meter;
            String dateString = MyDateUtils.jsUTCDateTimeString(meter.getCreatedDate());
            addPoint(line, meter, dateString, "" + m.getRespiratoryRate());
        }

        List<ChartLine> lines = new ArrayList<>();
        lines.add(line);

        return lines;
    }

    @Override
    public Meter getResponse(MeasurementResponse response) {
        return response.getRespiratoryRate();
    }

    @Override
    public void setLastReading(Meter response) {
        // Makes this reading the latest respiratory rate for the getters above. Any other Meter
        // type fails the cast.
        MeasurementManager.setRespiratoryRate((RespiratoryRate)response);
    }
}
