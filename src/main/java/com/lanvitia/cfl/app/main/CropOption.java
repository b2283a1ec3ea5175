/*
 * Public-field holder for a title, an icon and an Intent.
 */
package com.lanvitia.cfl.app.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;

    public Drawable icon;

    public Intent appIntent;
}
