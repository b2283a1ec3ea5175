/*
 * Holds the latest exercise state in two groups. The first is one record for each exercise kind:
 * balance, endurance, flexibility and strength. The second is a separate aggregate ExerciseTotal
 * for each of those kinds. Every field is independent, so a reply may fill some kinds and leave
 * the rest null. Each field has a matching getter and setter that bind it by property name.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.ExerciseTotal;
import com.lanvitia.cfl.model.exercise.Balance;
import com.lanvitia.cfl.model.exercise.Endurance;
import com.lanvitia.cfl.model.exercise.Flexibility;
import com.lanvitia.cfl.model.exercise.Strength;

public class ExerciseLastResponse extends APIResponse {

    /**
     * Latest single record for each kind; the three fields below follow the same pattern with
     * their own model types.
     */
    private Balance balance;

    private Endurance endurance;

    private Flexibility flexibility;

    private Strength strength;

    // aggregate totals
    private ExerciseTotal enduranceTotal;

    /**
     * Totals for balance, strength and flexibility mirror enduranceTotal, and each pairs with the
     * record of the same kind above.
     */
    private ExerciseTotal balanceTotal;

    private ExerciseTotal strengthTotal;

    private ExerciseTotal flexibilityTotal;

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
     * Total getters return the aggregate ExerciseTotal, not the single record, so
     * getEnduranceTotal and getEndurance give different types.
     */
    public ExerciseTotal getEnduranceTotal() {
        return enduranceTotal;
    }

    public void setEnduranceTotal(ExerciseTotal enduranceTotal) {
        this.enduranceTotal = enduranceTotal;
    }

    public ExerciseTotal getBalanceTotal() {
        return balanceTotal;
    }

    public void setBalanceTotal(ExerciseTotal balanceTotal) {
        this.balanceTotal = balanceTotal;
    }

    public ExerciseTotal getStrengthTotal() {
        return strengthTotal;
    }

    public void setStrengthTotal(ExerciseTotal strengthTotal) {
        this.strengthTotal = strengthTotal;
    }

    public ExerciseTotal getFlexibilityTotal() {
        return flexibilityTotal;
    }

    public void setFlexibilityTotal(ExerciseTotal flexibilityTotal) {
        this.flexibilityTotal = flexibilityTotal;
    }
}
