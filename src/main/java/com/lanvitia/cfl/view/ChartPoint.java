package com.lanvitia.cfl.view;

/**
 * One date/value sample with an optional fill colour. ChartView writes it as a [date,value] pair
 * when color is null, and otherwise as an object with x, y and fillColor.
 */
public class ChartPoint {
    public String date;
    public String value;
    public String color;
}
