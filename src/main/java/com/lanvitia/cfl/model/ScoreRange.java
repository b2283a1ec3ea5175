/*
 * Holds one score band as plain properties: the label texts and colour to show, and the min and
 * max scores it covers.
 */
package com.lanvitia.cfl.model;

/**
 * A band of survey scores, with the text and colour shown for a score in it.
 */
public class ScoreRange {

    /**
     * name, description and detail are stored as given; none of them is required.
     */
    private String name;
    private String description;
    private String detail;
    /**
     * Six hex digits, or a name from G.COLORS (see ColorUtils.parseColor).
     */
    private String color;
    /**
     * The setters keep any int, so a band with min above max, or two bands that overlap, are
     * stored as they are.
     */
    private int min;
    private int max;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
