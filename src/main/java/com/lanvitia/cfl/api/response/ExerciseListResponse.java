/*
 * Holds one list per exercise kind plus a totals list typed as BaseExercise, each stored and
 * returned as the same reference with no copying. The four kind lists are typed separately, so a
 * reading of one kind cannot be placed in another kind's list.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.exercise.Balance;
import com.lanvitia.cfl.model.exercise.BaseExercise;
import com.lanvitia.cfl.model.exercise.Endurance;
import com.lanvitia.cfl.model.exercise.Flexibility;
import com.lanvitia.cfl.model.exercise.Strength;
import java.util.List;

/**
 * Exercise readings, one list per kind. Exercise.getReadings finds the getter by reflection as
 * "get" + title + "s", so the names must stay as they are, getFlexibilitys included (JSON keys
 * balances, endurances, flexibilitys, strengths, and totals for the readings of every kind).
 */
public class ExerciseListResponse extends APIResponse {

    private List<Balance> balances;
    private List<Endurance> endurances;
    private List<Flexibility> flexibilitys;
    private List<Strength> strengths;
    /**
     * Typed to the common BaseExercise, so it can mix readings of every kind; code reading it must
     * check the concrete type wherever the kind matters.
     */
    private List<BaseExercise> totals;

    public List<Balance> getBalances() {
        return balances;
    }

    public void setBalances(List<Balance> balances) {
        this.balances = balances;
    }

    public List<Endurance> getEndurances() {
        return endurances;
    }

    public void setEndurances(List<Endurance> endurances) {
        this.endurances = endurances;
    }

    public List<Flexibility> getFlexibilitys() {
        return flexibilitys;
    }

    public void setFlexibilitys(List<Flexibility> flexibilitys) {
        this.flexibilitys = flexibilitys;
    }

    public List<Strength> getStrengths() {
        return strengths;
    }

    public void setStrengths(List<Strength> strengths) {
        this.strengths = strengths;
    }

    public List<BaseExercise> getTotals() {
        return totals;
    }

    public void setTotals(List<BaseExercise> totals) {
        this.totals = totals;
    }
}
