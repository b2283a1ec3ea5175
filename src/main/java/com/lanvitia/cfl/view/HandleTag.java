/*
 * Pairs a slider step with an optional extra id; the one-argument constructor leaves extraId at 0.
 */
package com.lanvitia.cfl.view;

public class HandleTag {
    public int step;
    public int extraId;

    public HandleTag(int step) {
        this.step = step;
    }

    public HandleTag(int step, int extraId) {
        this.step = step;
        this.extraId = extraId;
    }
}
