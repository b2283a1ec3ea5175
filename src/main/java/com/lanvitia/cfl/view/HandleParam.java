package com.lanvitia.cfl.view;

/**
 * A time string with a resource id, plus an extra id that is 0 unless given.
 */
public class HandleParam {
    public String time;
    public int resId;
    public int extraId;

    public HandleParam(String time, int resId) {
        this.resId = resId;
        this.time = time;
    }

    public HandleParam(String time, int resId, int extraId) {
        this.resId = resId;
        this.time = time;
        this.extraId = extraId;
    }
}
