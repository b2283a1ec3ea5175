package com.lanvitia.cfl.api.response;

/**
 * Tells whether the user has a care circle (JSON key has).
 */
public class CircleHasResponse extends APIResponse {

    /**
     * A primitive, so it reads false rather than null whenever nothing has set it.
     */
    private boolean has;

    public boolean isHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }
}
