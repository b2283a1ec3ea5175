/*
 * Carries the outcome of an exercise update: the four exercise kinds as separate fields, any of
 * which may be null, plus a list of ThresholdResult entries. Unlike the latest-exercise response
 * it has no aggregate totals.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.exercise.Balance;
import com.lanvitia.cfl.model.exercise.Endurance;
import com.lanvitia.cfl.model.exercise.Flexibility;
import com.lanvitia.cfl.model.exercise.Strength;
import com.lanvitia.cfl.model.vital.ThresholdResult;

import java.util.List;

public class ExerciseUpdateResponse extends APIResponse {

    private Balance balance;

    private Endurance endurance;

    private Flexibility flexibility;

    private Strength strength;

    /**
     * Uses the same ThresholdResult type as the thresholds field of MeasurementResponse, so both
     * results can be read the same way.
     */
    private List<ThresholdResult> thresholds;

    public Balance getBalance() {
        return balance;
    }

    public void setBalance(Balance balance) {
        this.balance = balance;
    }

    public Endurance getEndurance() {
        return endurance;
    }

    public void setEndurance(Endurance endurance) {
        this.endurance = endurance;
    }

    public Flexibility getFlexibility() {
        return flexibility;
    }

    public void setFlexibility(Flexibility flexibility) {
        this.flexibility = flexibility;
    }

    public Strength getStrength() {
        return strength;
    }

    public void setStrength(Strength strength) {
        this.strength = strength;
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
