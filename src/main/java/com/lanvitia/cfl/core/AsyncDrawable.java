/*
 * Stands in for an image until it is loaded. Each call is forwarded to the inner drawable once
 * that is set; before then, nothing is drawn and the opacity is reported as transparent.
 */
package com.lanvitia.cfl.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Placeholder returned at once for an HTML image; it draws the real drawable once that is set.
 */
public class AsyncDrawable extends Drawable {
    private Drawable drawable;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // invalidateSelf asks the attached view to redraw. Bounds are not copied here, so the
        // inner drawable draws at whatever bounds it was given.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // An alpha or colour filter set before setDrawable is not kept, since there is nothing yet
        // to pass it to.
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSPARENT;
    }
}
