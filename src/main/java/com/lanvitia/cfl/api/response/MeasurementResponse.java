/*
 * Carries the result of a vital-sign measurement call. It has one nullable field for each
 * measurement type: blood pressure, glucose, BMI, cholesterol, peak flow, pulse oximetry,
 * temperature, pain and respiratory rate. It also holds a list of ThresholdResult entries. The
 * fields are independent, so a reply may fill one type and leave the rest null. Each field has a
 * matching getter and setter that bind it by property name.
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
import com.lanvitia.cfl.model.vital.ThresholdResult;

import java.util.List;

public class MeasurementResponse extends APIResponse {

    /**
     * Each measurement field holds its own model type from the vital package. Its JSON key is the
     * camelCase property name, for example bloodPressure.
     */
    private BloodPressure bloodPressure;

    private BloodGlucose bloodGlucose;

    private Bmi bmi;

    private Cholesterol cholesterol;

    private PeakFlow peakFlow;

    private PulseOximeter pulseOximeter;

    private Temperature temperature;

    private Pain pain;

    private RespiratoryRate respiratoryRate;

    /**
     * Threshold results returned with the measurement. The field is null when the reply omits the
     * key, and it differs from the MeasurementThreshold settings carried by the threshold
     * responses.
     */
    private List<ThresholdResult> thresholds;

    public BloodPressure getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(BloodPressure bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public BloodGlucose getBloodGlucose() {
        return bloodGlucose;
    }

    public void setBloodGlucose(BloodGlucose bloodGlucose) {
        this.bloodGlucose = bloodGlucose;
    }

    public Bmi getBmi() {
        return bmi;
    }

    public void setBmi(Bmi bmi) {
        this.bmi = bmi;
    }

    public Cholesterol getCholesterol() {
        return cholesterol;
    }

    public void setCholesterol(Cholesterol cholesterol) {
        this.cholesterol = cholesterol;
    }

    public PeakFlow getPeakFlow() {
        return peakFlow;
    }

    public void setPeakFlow(PeakFlow peakFlow) {
        this.peakFlow = peakFlow;
    }

    public PulseOximeter getPulseOximeter() {
        return pulseOximeter;
    }

    public void setPulseOximeter(PulseOximeter pulseOximeter) {
        this.pulseOximeter = pulseOximeter;
    }

    public Temperature getTemperature() {
        return temperature;
    }

    public void setTemperature(Temperature temperature) {
        this.temperature = temperature;
    }

    public Pain getPain() {
        return pain;
    }

    public void setPain(Pain pain) {
        this.pain = pain;
    }

    public RespiratoryRate getRespiratoryRate() {
        return respiratoryRate;
    }

    public void setRespiratoryRate(RespiratoryRate respiratoryRate) {
        this.respiratoryRate = respiratoryRate;
    }

    /**
     * Returns the list held, not a copy, so changes by the caller show in this response.
     */
    public List<ThresholdResult> getThresholds() {
        return thresholds;
    }

    public void setThresholds(List<ThresholdResult> thresholds) {
        this.thresholds = thresholds;
    }
}
