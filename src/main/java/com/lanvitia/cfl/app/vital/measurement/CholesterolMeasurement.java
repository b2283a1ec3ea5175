/*
 * Adapts cholesterol readings to the Measurement contract as a single value in mg/dl. The latest
 * Cholesterol is read from MeasurementManager for the summary, date and level, and setLastReading
 * replaces it. Each reading becomes one list row and one point on a single chart line, coloured by
 * hub origin through addPoint. Items are cast to Cholesterol without a check.
 */
package com.lanvitia.cfl.app.vital.measurement;

import android.app.Activity;
import android.util.Pair;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.response.MeasurementListResponse;
import com.lanvitia.cfl.api.response.MeasurementResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.vital.CholesterolEditActivity;
import com.lanvitia.cfl.app.vital.MeasurementReadingActivity;
import com.lanvitia.cfl.app.vital.threshold.CholesterolThreshold;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.Cholesterol;
import com.lanvitia.cfl.model.vital.Meter;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.ChartLine;

import java.util.ArrayList;
import java.util.List;

public class CholesterolMeasurement extends Measurement {
    /**
     * Three entries, with labels resolved once at class load. The first range is open-ended below
     * 200.
     */
    private static final Level[] levels = {
            new Level(R.color.level_2, CFLApp.getStr(R.string.desired), "<200"),
            new Level(R.color.level_4, CFLApp.getStr(R.string.borderline_high), "200-239"),
            new Level(R.color.level_6, CFLApp.getStr(R.string.high), CFLApp.getStr(R.string.above) + " 240")
    };
    /**
     * Created with each instance and reused by every getLevel call.
     */
    private final Threshold threshold = new CholesterolThreshold();

    @Override
    public String getTitle() {
        return CFLApp.getStr(R.string.cholesterol);
    }

    @Override
    public String getAbbrTitle() {
        // Unlike the title, this short form is a fixed string and does not come from the app's
        // string resources.
        return "CHOL";
    }

    @Override
    public String getLastValue() {
        Cholesterol cholesterol = MeasurementManager.getCholesterol();
        // The unit is fixed text rather than read from the reading. For example, 185 shows as "185
        // mg/dl".
        return cholesterol == null ? CFLApp.getStr(R.string.na) : cholesterol.getCholesterol() + " mg/dl";
    }

    @Override
    public String getLastDate() {
        Cholesterol cholesterol = MeasurementManager.getCholesterol();
        return cholesterol == null ? CFLApp.getStr(R.string.na) :
                MyDateUtils.formatDate(cholesterol.getCreatedDate(), "M/d/yyyy h:mm a");
    }

    @Override
    public String getGoal() {
        return "190 mg/dl";
    }

    @Override
    public Level[] getLevels() {
        return levels;
    }

    @Override
    public int getLevel() {
        // With no stored reading the level is 0, which getLevelDrawableId maps to its own
        // drawable.
        return MeasurementManager.getCholesterol() == null ? 0 :
                threshold.getLevel(MeasurementManager.getCholesterol().getCholesterol());
    }

    @Override
    public Class<? extends Activity> getEditActivityClass() {
        return CholesterolEditActivity.class;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_cholesterol;
    }

    @Override
    public List<Pair<String, String>> getFields() {
        List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();
        result.add(new Pair<String, String>("cholesterol", CFLApp.getStr(R.string.cholesterol)));
        return result;
    }

    @Override
    public List<? extends Meter> getResponseList(MeasurementListResponse response) {
        return response.getCholesterols();
    }

    @Override
    public void configItemView(MeasurementReadingActivity.ReadingViewHolder holder, Meter item) {
        // Only the first value view is set, with the unit as its prefix, for example "mg/dl: 185".
        holder.valueText1.setText("mg/dl: " + ((Cholesterol) item).getCholesterol());
    }

    @Override
    public List<ChartLine> getLines(List<Meter> meters) {
        ChartLine chartLine = new ChartLine(CFLApp.getStr(R.string.cholesterol));
        for (Meter item : meters) {
            Cholesterol bp = (Cholesterol) item;
            String createdDate = MyDateUtils.jsUTCDateTimeString(item.getCreatedDate());
            addPoint(chartLine, item, createdDate, bp.getCholesterol() + "");
        }
        List<ChartLine> lines = new ArrayList<ChartLine>();
        lines.add(chartLine);
        return lines;
    }

    @Override
    public Meter getResponse(MeasurementResponse response) {
        // Returns whatever the response holds for cholesterol; a null is passed back as is.
        return response.getCholesterol();
    }

    @Override
    public void setLastReading(Meter item) {
        MeasurementManager.setCholesterol((Cholesterol) item);
    }
}
