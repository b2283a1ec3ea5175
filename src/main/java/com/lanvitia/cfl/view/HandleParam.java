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

    /**
     * Equal when time and extra id match, so a set holds one handle per distinct time. resId is
     * left out because callers recolour a handle while it sits in a set.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HandleParam)) {
            return false;
        }
        HandleParam other = (HandleParam) o;
        return extraId == other.extraId && (time == null ? other.time == null : time.equals(other.time));
    }

    @Override
    public int hashCode() {
        return (time == null ? 0 : time.hashCode()) * 31 + extraId;
    }
}
