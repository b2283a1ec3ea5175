/*
 * Rounds a float to point decimals: round(2.346f, 2) scales to 234.6, rounds to 235 and returns
 * 2.35.
 */
package com.lanvitia.cfl.util;

public class MathUtils {
   
    public static float round(float value, int point) {
        float p = (float) Math.pow(10, point);
        value = value * p;
        int tmp = Math.round(value);
        return (float) tmp / p;
    }
    
}
