/*
 * Records a user's drinking, smoking and exercise habits as a yes/no flag per habit, plus counts
 * for amount, frequency and years. Jackson ignores the created_date and updated_date JSON
 * properties for this type. copyFrom copies another instance into this one.
 */
package com.lanvitia.cfl.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson skips created_date and updated_date for this type, so those timestamps are neither read
 * into a Lifestyle nor written out from one.
 */
@JsonIgnoreProperties({"created_date", "updated_date"})
public class Lifestyle extends Model {
    // Each habit has a flag and numeric details. The numbers are stored independently of the flag,
    // so setting the flag to false does not clear them.
    private boolean alcohol;
    private int alcoholWeeklyTaken;
    private int alcoholYear;

    private boolean smoking;
    private int smokingDailyPack;
    private int smokingYear;

    private boolean exercise;
    private int exerciseDuration;
    private int exerciseWeeklyTime;
    private int exerciseYear;

    public boolean isAlcohol() {
        return alcohol;
    }

    public void setAlcohol(boolean alcohol) {
        this.alcohol = alcohol;
    }

    public int getAlcoholWeeklyTaken() {
        return alcoholWeeklyTaken;
    }

    public void setAlcoholWeeklyTaken(int alcoholWeeklyTaken) {
        this.alcoholWeeklyTaken = alcoholWeeklyTaken;
    }

    public int getAlcoholYear() {
        return alcoholYear;
    }

    public void setAlcoholYear(int alcoholYear) {
        this.alcoholYear = alcoholYear;
    }

    public boolean isSmoking() {
        return smoking;
    }

    public void setSmoking(boolean smoking) {
        this.smoking = smoking;
    }

    public int getSmokingDailyPack() {
        return smokingDailyPack;
    }

    public void setSmokingDailyPack(int smokingDailyPack) {
        this.smokingDailyPack = smokingDailyPack;
    }

    public int getSmokingYear() {
        return smokingYear;
    }

    public void setSmokingYear(int smokingYear) {
        this.smokingYear = smokingYear;
    }

    public boolean isExercise() {
        return exercise;
    }

    public void setExercise(boolean exercise) {
        this.exercise = exercise;
    }

    public int getExerciseDuration() {
        return exerciseDuration;
    }

    public void setExerciseDuration(int exerciseDuration) {
        this.exerciseDuration = exerciseDuration;
    }

    public int getExerciseWeeklyTime() {
        return exerciseWeeklyTime;
    }

    public void setExerciseWeeklyTime(int exerciseWeeklyTime) {
        this.exerciseWeeklyTime = exerciseWeeklyTime;
    }

    public int getExerciseYear() {
        return exerciseYear;
    }

    public void setExerciseYear(int exerciseYear) {
        this.exerciseYear = exerciseYear;
    }

    // Copies id, user id and all ten habit fields from data. Every habit field is primitive, so
    // the copy shares no habit state with data afterward.
    public void copyFrom(Lifestyle data) {
        setId(data.getId());
        setUserId(data.getUserId());

        this.alcohol = data.alcohol;
        this.alcoholWeeklyTaken = data.alcoholWeeklyTaken;
        this.alcoholYear = data.alcoholYear;

        this.smoking = data.smoking;
        this.smokingDailyPack = data.smokingDailyPack;
        this.smokingYear = data.smokingYear;

        this.exercise = data.exercise;
        this.exerciseDuration = data.exerciseDuration;
        this.exerciseWeeklyTime = data.exerciseWeeklyTime;
        this.exerciseYear = data.exerciseYear;
    }
}
