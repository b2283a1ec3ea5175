/*
 * Supplies the peak-flow pieces of the Measurement framework. The latest PeakFlow is kept in
 * MeasurementManager: setLastReading stores it, and getLastValue, getLastDate and getLevel read it
 * back, falling back to the not-available text or level 0 when it is absent. Each reading carries
 * two numbers, pef and fev1. The edit form, list rows and chart all show both, while the level
 * comes from pef alone through a PefThreshold.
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
import com.lanvitia.cfl.app.vital.PeakFlowEditActivity;
import com.lanvitia.cfl.app.vital.threshold.PefThreshold;
import com.lanvitia.cfl.app.vital.threshold.Threshold;
import com.lanvitia.cfl.manager.MeasurementManager;
import com.lanvitia.cfl.model.vital.Meter;
import com.lanvitia.cfl.model.vital.PeakFlow;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.ChartLine;

import java.util.ArrayList;
import java.util.List;

public class PeakFlowMeasurement extends Measurement {

    /**
     * Legend rows with range text for display only. getLevel does not read these strings; it uses
     * the threshold.
     */
    private final static Level levels[] = {
        new Level(R.color.level_2, CFLApp.getStr(R.string.green_zone), "450-500"),
        new Level(R.color.level_3, CFLApp.getStr(R.string.yellow_zone), "275-440"),
        new Level(R.color.level_6, CFLApp.getStr(R.string.red_zone), "0-275")
    };

    private final Threshold threshold = new PefThreshold();


    @Override
    public String getTitle() {
        return CFLApp.getStr(R.string.peak_flow);
    }

    @Override
    public String getLastValue() {
        PeakFlow peakFlow = MeasurementManager.getPeakFlow();
        if (peakFlow == null) {
            return CFLApp.getStr(R.string.na);
        }

        // A units suffix is added to the raw pef value, so a pef of 450 shows as "450 liters".
        return peakFlow.getPef() + " liters";
    }

    @Override
    public String getLastDate() {
        PeakFlow peakFlow = MeasurementManager.getPeakFlow();
        return peakFlow == null ? CFLApp.getStr(R.string.na) : MyDateUtils.formatDate(peakFlow.getCreatedDate(),
            "M/d/yyyy h:mm a");
    }

    @Override
    public String getGoal() {
        return "525 liters";
    }

    @Override
    public Level[] getLevels() {
        return levels;
    }

    @Override
    public int getLevel() {
        // Only pef decides the level; fev1 is ignored here. With no stored reading the level is 0.
        return MeasurementManager.getPeakFlow() == null ? 0 : threshold.getLevel(MeasurementManager.getPeakFlow().getPef());
    }

    @Override
    public Class<? extends Activity> getEditActivityClass() {
        return PeakFlowEditActivity.class;
    }

    @Override
    public int getIconId() {
        return R.drawable.icon_peak_flow;
    }

    @Override
    public List<Pair<String, String>> getFields() {
        List<Pair<String, String>> fields = new ArrayList<>();
        // Two fields, in the order pef then fev1. The fev1 label is a fixed string, not a
        // localized resource.
        fields.add(new Pair<>("pef", CFLApp.getStr(R.string.literspef)));
        fields.add(new Pair<>("fev1", "% FEV1"));
        return fields;
    }

    @Override
    public List<? extends Meter> getResponseList(MeasurementListResponse response) {
        return response.getPeakFlows();
    }

    @Override
    public void configItemView(MeasurementReadingActivity.ReadingViewHolder holder, Meter meter) {
        PeakFlow pf   = (PeakFlow)meter;
        // The second text view is made visible here because TemperatureMeasurement sets it GONE on
        // the same holder type. Without this line the fev1 text could stay hidden.
        holder.valueText2.setVisibility(View.VISIBLE);
        holder.valueText1.setText(CFLApp.getStr(R.string.literspef) + ": " + pf.getPef());
        holder.valueText2.setText("%fev1: " + pf.getFev1());
    }

    @Override
    public List<ChartLine> getLines(List<Meter> meters) {
        // Two series built in one pass. Both points for a reading share the same date string, so
        // the pef and fev1 lines line up in time. The returned list always holds pef first, then
        // fev1.
        ChartLine pefLine  = new ChartLine(CFLApp.getStr(R.string.literspef));
        ChartLine fev1Line = new ChartLine("%fev1");

        for (Meter meter : meters) {
            PeakFlow bp = (PeakFlow) meter;
            String dateString = MyDateUtils.jsUTCDateTimeString(meter.getCreatedDate());
            addPoint(pefLine, meter, dateString, ""+bp.getPef());
            addPoint(fev1Line, meter, dateString, ""+bp.getFev1());
        }

        List<ChartLine> lines = new ArrayList<>();
        lines.add(pefLine);
        lines.add(fev1Line);

        return lines;
    }

    @Override
    public Meter getResponse(MeasurementResponse response) {
        return response.getPeakFlow();
    }

    @Override
    public void setLastReading(Meter response) {
        // Stores this reading as the latest peak flow for the getters above. The cast fails for
        // any other Meter type.
        MeasurementManager.setPeakFlow((PeakFlow)response);
    }
}
