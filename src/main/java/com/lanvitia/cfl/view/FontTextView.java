/*
 * Plain TextView subclass whose three constructors pass straight to the superclass, giving
 * captions a type of their own that layouts can name and inflate.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView used for captions in IconView.
 */
public class FontTextView extends TextView {

    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
