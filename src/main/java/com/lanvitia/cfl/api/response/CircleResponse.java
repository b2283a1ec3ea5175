/*
 * Carries a single Circle beside the status fields, returned as the same object that was set.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.Circle;

/**
 * Reply with one circle; null when absent.
 */
public class CircleResponse extends APIResponse {

    private Circle circle;

    public Circle getCircle() {
        return circle;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }
}
