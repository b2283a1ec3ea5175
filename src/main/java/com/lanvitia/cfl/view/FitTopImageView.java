/*
 * Scales its drawable uniformly so that its width matches the view's width, with the top-left
 * corner anchored. The image matrix is recomputed on every frame change, and only the width enters
 * the scale.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitTopImageView extends ImageView {
    /**
     * Fallback width used when the frame has zero width, so the scale never collapses to zero.
     */
    private int DEFAULT_WIDTH = 28;

    public FitTopImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public FitTopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }
        Matrix matrix = getImageMatrix();
        int width = r - l;
        if (width == 0) {
            width = DEFAULT_WIDTH;
        }
        // Example: frame width 300 and intrinsic width 100 give scale 3.0. Pivot (0,0) keeps the
        // top-left corner fixed, so any extra height extends downward.
        float scale = width / (float) getDrawable().getIntrinsicWidth();
        matrix.setScale(scale, scale, 0, 0);
        setImageMatrix(matrix);

        return super.setFrame(l, t, r, b);
    }

}
