/*
 * Supplies the temperature pieces of the Measurement framework, showing each reading on both the
 * Celsius and Fahrenheit scales. The latest Temperature is kept in MeasurementManager:
 * setLastReading writes it, and the summary getters read it, with the not-available text or level
 * 0 when it is absent. The level comes only from the Celsius value, through a CentigradeThreshold.
 * The list row, the summary and the two chart series all read the Celsius and Fahrenheit values
 * that the reading already holds.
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
import com.lanvitia.cfl.app.vital.TemperatureEditActivity;
import com.lanvitia.cfl.app.vital.threshold.CentigradeThreshold;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.Meter;
import com.lanvitia.cfl.model.vital.Temperature;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.ChartLine;

import java.util.ArrayList;
import java.util.List;

public class TemperatureMeasurement extends Measurement {

    /**
     * Unlike the other measurements, each legend row passes two range strings, one on the Celsius
     * scale and one on the Fahrenheit scale, for example 37 beside 98.6. The rows run from cold to
     * hot across six colour levels.
     */
    private final static Level levels[] = {
        new Level(R.color.level_1, CFLApp.getStr(R.string.cold), "31\u02da\uff0d", "88\u02da-"),
        new Level(R.color.level_2, CFLApp.getStr(R.string.chilled), "32-33.9\u02da", "89-93\u02da"),
        new Level(R.color.level_3, CFLApp.getStr(R.string.cool), "34-36.9\u02da", "94-98\u02da"),
        new Level(R.color.level_4, CFLApp.getStr(R.string.font_size_webview_normal), "37\u02da", "98.6\u02da"),
        new Level(R.color.level_5, CFLApp.getStr(R.string.warm), "38-39.9", "100-103\u02da"),
        new Level(R.color.level_6, CFLApp.getStr(R.string.hot), "40\u02da+", "104\u02da+")
    };

    /**
     * The level is computed from Celsius only, so the Fahrenheit value never affects it.
     */
    private final Threshold threshold = new CentigradeThreshold();


    @Override
    public String getTitle() {
        return CFLApp.getStr(R.string.temperature);
    }

    @Override
    public String getAbbrTitle() {
        return CFLApp.getStr(R.string.temp);
    }

    @Override
    public String getLastValue() {
        Temperature temperature = MeasurementManager.getTemperature();
        if (temperature == null) {
            return CFLApp.getStr(R.string.na);
        }

        // Both numbers are read from the stored reading rather than converted here, so the two
        // scales show whatever the Temperature object holds.
        return temperature.getCTemperature() + "\u02daC/" + temperature.getFTemperature() + "\u02daF";
    }

    @Override
    public String getLastDate() {
        Temperature temperature = MeasurementManager.getTemperature();
        return temperature == null ? CFLApp.getStr(R.string.na) : MyDateUtils.formatDate(temperature.getCreatedDate(),
            "M/d/yyyy h:mm a");
    }

    @Override
    public String getGoal() {
        // The goal is fixed text covering both scales and is not compared with any reading here.
        return "37\u02daC/99\u02daF";
    }

    @Override
    public Level[] getLevels() {
        return levels;
    }

    @Override
    public int getLevel() {
        // With no stored reading the level is 0; otherwise only the Celsius value goes through the
        // threshold.
        return MeasurementManager.getTemperature() == null ?
            0 : threshold.getLevel(MeasurementManager.getTemperature().getCTemperature());
    }

    @Override
    public Class<? extends Activity> getEditActivityClass() {
        return TemperatureEditActivity.class;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_temperature;
    }

    @Override
    public List<Pair<String, String>> getFields() {

        List<Pair<String, String>> fields = new ArrayList<>();
        // A single form field, even though the reading is displayed on two scales.
        fields.add(new Pair<>("temperature", CFLApp.getStr (R.string.temperature)));
        return fields;
    }

    @Override
    public List<? extends Meter> getResponseList(MeasurementListResponse response) {
        return response.getTemperatures();
    }

    @Override
    public void configItemView(MeasurementReadingActivity.ReadingViewHolder holder, Meter meter) {
        Temperature pf = (Temperature)meter;
        // The second text view is hidden because both scales fit in the first. The peak-flow and
        // pulse-oximeter rows make it visible again for their own second value.
        holder.valueText2.setVisibility(View.GONE);
        holder.valueText1.setText(pf.getCTemperature() + "\u02daC/" + pf.getFTemperature() + "\u02daF");
    }

    @Override
    public List<ChartLine> getLines(List<Meter> meters) {
        // Two series, Celsius first and then Fahrenheit. Both points for a reading share the same
        // UTC date string, so the lines align in time.
        ChartLine cLine  = new ChartLine("\u02daC");
        ChartLine fLine  = new ChartLine("\u02daF");

        for (Meter meter : meters) {
            Temperature t   = (Temperature) meter;
            String dateString = MyDateUtils.jsUTCDateTimeString(meter.getCreatedDate());
            addPoint(cLine, meter, dateString, ""+t.getCTemperature());
            addPoint(fLine, meter, dateString, ""+t.getFTemperature());
        }

        List<ChartLine> lines = new ArrayList<>();
        lines.add(cLine);
        lines.add(fLine);

        return lines;
    }

    @Override
    public Meter getResponse(MeasurementResponse response) {
        return response.getTemperature();
    }

    @Override
    public void setLastReading(Meter response) {
        // Stores this reading as the latest temperature for the getters above. Any other Meter
        // type fails the cast with ClassCastException.
        MeasurementManager.setTemperature((Temperature)response);
    }


}
