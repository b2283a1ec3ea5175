/*
 * Carries up to nine independent reading lists, one per vital kind, each with a plain getter and
 * setter that store and return the same list reference. A reply may fill any subset, so every list
 * must be checked for null on its own; a filled list says nothing about the others. Adding another
 * vital kind means adding a field with its own accessor pair here, alongside its model class.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.vital.BloodGlucose;
import com.lanvitia.cfl.model.vital.BloodPressure;
import com.lanvitia.cfl.model.vital.Bmi;
import com.lanvitia.cfl.model.vital.Cholesterol;
import com.lanvitia.cfl.model.vital.Pain;
import com.lanvitia.cfl.model.vital.PeakFlow;
import com.lanvitia.cfl.model.vital.PulseOximeter;
import com.lanvitia.cfl.model.vital.RespiratoryRate;
import com.lanvitia.cfl.model.vital.Temperature;
import java.util.List;

/**
 * Readings of one or more vitals, one list per kind (JSON keys blood_pressures, blood_glucoses,
 * bmis, cholesterols, pains, peak_flows, pulse_oximeters, respiratory_rates, temperatures). A list
 * is null when its key is missing.
 */
public class MeasurementListResponse extends APIResponse {

    /**
     * Each field keeps its model's own type, so blood pressure readings cannot be put into, say,
     * the temperatures list without a compile error.
     */
    private List<BloodPressure> bloodPressures;
    private List<BloodGlucose> bloodGlucoses;
    private List<Bmi> bmis;
    private List<Cholesterol> cholesterols;
    private List<Pain> pains;
    private List<PeakFlow> peakFlows;
    private List<PulseOximeter> pulseOximeters;
    private List<RespiratoryRate> respiratoryRates;
    /**
     * No field here starts as an empty list; all nine stay null until their setter runs.
     */
    private List<Temperature> temperatures;

    public List<BloodPressure> getBloodPressures() {
        return bloodPressures;
    }

    public void setBloodPressures(List<BloodPressure> bloodPressures) {
        this.bloodPressures = bloodPressures;
    }

    public List<BloodGlucose> getBloodGlucoses() {
        return bloodGlucoses;
    }

    public void setBloodGlucoses(List<BloodGlucose> bloodGlucoses) {
        this.bloodGlucoses = bloodGlucoses;
    }

    public List<Bmi> getBmis() {
        return bmis;
    }

    public void setBmis(List<Bmi> bmis) {
        this.bmis = bmis;
    }

    public List<Cholesterol> getCholesterols() {
        return cholesterols;
    }

    public void setCholesterols(List<Cholesterol> cholesterols) {
        this.cholesterols = cholesterols;
    }

    public List<Pain> getPains() {
        return pains;
    }

    public void setPains(List<Pain> pains) {
        this.pains = pains;
    }

    public List<PeakFlow> getPeakFlows() {
        return peakFlows;
    }

    public void setPeakFlows(List<PeakFlow> peakFlows) {
        this.peakFlows = peakFlows;
    }

    public List<PulseOximeter> getPulseOximeters() {
        return pulseOximeters;
    }

    public void setPulseOximeters(List<PulseOximeter> pulseOximeters) {
        this.pulseOximeters = pulseOximeters;
    }

    public List<RespiratoryRate> getRespiratoryRates() {
        return respiratoryRates;
    }

    public void setRespiratoryRates(List<RespiratoryRate> respiratoryRates) {
        this.respiratoryRates = respiratoryRates;
    }

    public List<Temperature> getTemperatures() {
        return temperatures;
    }

    public void setTemperatures(List<Temperature> temperatures) {
        this.temperatures = temperatures;
    }
}
