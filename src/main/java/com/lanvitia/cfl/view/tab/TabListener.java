/*
 * Lets a listener refuse a tab change and hear about each completed switch.
 */
package com.lanvitia.cfl.view.tab;

import android.view.View;

public interface TabListener {
    void onTabSwitch(View tab, int index);
    boolean shouldSwitch(int index);
}
