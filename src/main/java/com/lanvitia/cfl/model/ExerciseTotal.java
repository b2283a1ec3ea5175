/*
 * Computes nothing itself: both sums come in through the setters and are returned unchanged.
 */
package com.lanvitia.cfl.model;

/**
 * The summed minutes and repetitions of exercise readings; both are 0 until set.
 */
public class ExerciseTotal {

    private int time;
    private int repetition;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getRepetition() {
        return repetition;
    }

    public void setRepetition(int repetition) {
        this.repetition = repetition;
    }
}
