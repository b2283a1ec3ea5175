/*
 * Supplies the pain-specific pieces of the Measurement framework: titles, the latest reading's
 * text and date, its severity level, the legend, the editor screen, form fields, list-row text and
 * chart data. The latest reading lives in MeasurementManager, so getLastValue, getLastDate and
 * getLevel reflect whatever setLastReading last stored, falling back to the not-available text or
 * level 0 when nothing is stored. Pain values are integers used directly as indexes into
 * G.PAIN_LEVELS for display and handed to a PainThreshold to pick the level.
 */
package com.lanvitia.cfl.app.vital.measurement;

import android.app.Activity;
import android.util.Pair;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.response.MeasurementListResponse;
import com.lanvitia.cfl.api.response.MeasurementResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.vital.MeasurementReadingActivity;
import com.lanvitia.cfl.app.vital.PainEditActivity;
import com.lanvitia.cfl.app.vital.threshold.PainThreshold;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.Meter;
import com.lanvitia.cfl.model.vital.Pain;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.ChartLine;

import java.util.ArrayList;
import java.util.List;

public class PainMeasurement extends Measurement {

    /**
     * Built once when the class is first loaded, so each label is resolved through CFLApp.getStr
     * at that moment and stays fixed for the life of the process.
     */
    private final static Level levels[] = {
        new Level(R.color.level_0, CFLApp.getStr(R.string.no_pain), "No Pain"),
        new Level(R.color.level_2, CFLApp.getStr(R.string.minor), "Minor"),
        new Level(R.color.level_3, CFLApp.getStr(R.string.moderate), "Moderate"),
        new Level(R.color.level_6, CFLApp.getStr(R.string.severe), "Severe")
    };

    /**
     * Turns a raw pain value into the level number returned by getLevel.
     */
    private final Threshold threshold = new PainThreshold();


    @Override
    public String getTitle() {
        return CFLApp.getStr(R.string.pain);
    }

    @Override
    public String getAbbrTitle() {
        return "Pain";
    }

    @Override
    public String getLastValue() {
        Pain pain = MeasurementManager.getPain();
        if (pain == null) {
            return CFLApp.getStr(R.string.na);
        }

        // The stored pain value indexes G.PAIN_LEVELS, so it must lie within that array's bounds.
        // Line breaks in the label become spaces so the text fits on one line.
        return G.PAIN_LEVELS[pain.getPain()].replaceAll("\n", " ");
    }

    @Override
    public String getLastDate() {
        Pain pain = MeasurementManager.getPain();
        // The pattern gives month/day/year followed by a 12-hour time and an AM/PM marker, with no
        // leading zeros on month, day or hour.
        return pain == null ? CFLApp.getStr(R.string.na) : MyDateUtils.formatDate(pain.getCreatedDate(), "M/d/yyyy h:mm a");
    }

    @Override
    public String getGoal() {
        // The goal is the entry at index 0 of G.PAIN_LEVELS, flattened the same way as
        // getLastValue.
        return G.PAIN_LEVELS[0].replaceAll("\n", " ");
    }

    @Override
    public Level[] getLevels() {
        return levels;
    }

    @Override
    public int getLevel() {
        // With no stored reading the level defaults to 0; otherwise the stored pain value goes
        // through the threshold.
        return MeasurementManager.getPain() == null ? 0 : threshold.getLevel(MeasurementManager.getPain().getPain());
    }

    @Override
    public Class<? extends Activity> getEditActivityClass() {
        return PainEditActivity.class;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_cholesterol;
    }

    @Override
    public List<Pair<String, String>> getFields() {
        List<Pair<String, String>> fields = new ArrayList<>();
        // One field, pairing the key "pain" with its localized label.
        fields.add(new Pair<>("pain", CFLApp.getStr (R.string.pain)));
        return fields;
    }

    @Override
    public List<? extends Meter> getResponseList(MeasurementListResponse response) {
        return response.getPains();
    }

    @Override
    public void configItemView(MeasurementReadingActivity.ReadingViewHolder holder, Meter meter) {
        // The cast is unchecked, so only Pain meters may be passed; the text matches
        // getLastValue's formatting.
        holder.valueText1.setText(G.PAIN_LEVELS[((Pain)meter).getPain()].replaceAll("\n", " "));
    }

    @Override
    public List<ChartLine> getLines(List<Meter> meters) {
        // One chart series. Each reading becomes a point at its creation time, written as a UTC
        // date-time string, with its pain value turned into text by string concatenation.
        ChartLine line = new ChartLine(CFLApp.getStr(R.string.pain));

        for (Meter meter : meters) {
            Pain bp = (Pain) meter;
            String dateString = MyDateUtils.jsUTCDateTimeString(meter.getCreatedDate());
            addPoint(line, meter, dateString, ""+bp.getPain());
        }

        List<ChartLine> lines = new ArrayList<>();
        lines.add(line);

        return lines;
    }

    @Override
    public Meter getResponse(MeasurementResponse response) {
        return response.getPain();
    }

    @Override
    public void setLastReading(Meter response) {
        // Makes this reading the latest pain, so the getters above report it from now on. Any
        // other Meter type fails the cast with ClassCastException.
        MeasurementManager.setPain((Pain)response);
    }
}
