/*
 * Immutable legend row: a colour, a name and up to two range texts, all fixed by the constructors.
 */
package com.lanvitia.cfl.app.vital.measurement;

/**
 * One row of a measurement's level legend: a colour resource, a name and one or two value ranges
 * (for example the systolic and the diastolic range of a blood pressure level).
 */
public class Level {
    private final int color;
    private final String name;
    private final String value1;
    private final String value2;

    public Level(int color, String name, String value1) {
        // The one-range form stores null as value2, which is how hasValue2 tells single rows from
        // paired ones.
        this(color, name, value1, null);
    }

    public Level(int color, String name, String value1, String value2) {
        this.color = color;
        this.name = name;
        this.value1 = value1;
        this.value2 = value2;
    }

    /**
     * A colour resource id, to be resolved with getResources().getColor.
     */
    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    /**
     * True only for rows made with the four-argument constructor and a non-null second range.
     * Check it before showing getValue2.
     */
    public boolean hasValue2() {
        return value2 != null;
    }
}
