/*
 * Has only public fields and no logic: one string value and two string arrays for a dropdown.
 */
package com.lanvitia.cfl.app.common;

public class DropdownParams {
    public String value;
    public String[] values;
    public String[] items;
}
