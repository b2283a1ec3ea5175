/*
 * Holds the circles list only; getCircles returns the stored reference, so an empty list and a
 * missing one stay distinguishable.
 */
package com.lanvitia.cfl.api.response;

import com.lanvitia.cfl.model.Circle;
import java.util.List;

/**
 * Reply with a list of circles; null when the key is missing.
 */
public class CircleListResponse extends APIResponse {

    private List<Circle> circles;

    public List<Circle> getCircles() {
        return circles;
    }

    public void setCircles(List<Circle> circles) {
        this.circles = circles;
    }
}
