/*
 * Holds one chart series for ChartView: a label, an optional colour and axis index, and two
 * separate point lists. Date/value string pairs feed the date-based chart types, and plain floats
 * feed the category-based ones; ChartView picks the list by chart type.
 */
package com.lanvitia.cfl.view;

import java.util.ArrayList;
import java.util.List;

public class ChartLine {
    public String color;
    public String label;
    /**
     * -1 means no axis; ChartView writes a yAxis entry only when this is 0 or more.
     */
    public int yAxis = -1;
    public List<ChartPoint> points = new ArrayList<ChartPoint>();
    public List<Float> floatPoints = new ArrayList<Float>();

    public ChartLine() {
    }

    public ChartLine(String label) {
        this.label = label;
    }

    public void addPoint(float point) {
        floatPoints.add(point);
    }

    public List<Float> getFloatPoints() {
        return floatPoints;
    }

    /**
     * date and value are inserted unquoted into script text, so they must already be valid
     * literals, such as a numeric timestamp and a number.
     */
    public void addPoint(String date, String value) {
        ChartPoint p = new ChartPoint();
        p.date = date;
        p.value = value;
        points.add(p);
    }

    public void addPoint(String date, String value, String color) {
        ChartPoint p = new ChartPoint();
        p.date = date;
        p.value = value;
        p.color = color;
        points.add(p);
    }

}
