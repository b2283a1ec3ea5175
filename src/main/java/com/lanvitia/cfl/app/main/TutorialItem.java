/*
 * Holds one drawable resource id, fixed at construction and only read back afterwards.
 */
package com.lanvitia.cfl.app.main;

/**
 * One tutorial page: the drawable shown by TutorialActivity.
 */
public class TutorialItem {
    private int resId;

    public TutorialItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
