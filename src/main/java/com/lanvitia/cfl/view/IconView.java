/*
 * Builds a compound view from one inflated layout holding an ImageView and a FontTextView. Their
 * image and text come from the IconView styleable attributes text_name and image_src. setText can
 * later replace the text.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.lanvitia.cfl.R;

public class IconView extends ViewSwitcher {
    private ImageView imageView;
    private FontTextView textView;

    public IconView(Context context) {
        super(context);
        initView(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * The image and text views must be looked up before initStyle, which writes to both of them.
     */
    protected void initView(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.view_icon, null);
        imageView = (ImageView) view.findViewById(R.id.image_icon);
        textView = (FontTextView) view.findViewById(R.id.text_name);
        initStyle(context, attrs);
        addView(view);
    }

    protected void initStyle(Context context, AttributeSet attrs) {
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.IconView);
        String label1 = styles.getString(R.styleable.IconView_text_name);
        // A missing image_src yields 0, and setImageResource(0) leaves the ImageView without a
        // drawable.
        int drawableId1 = styles.getResourceId(R.styleable.IconView_image_src, 0);

        imageView.setImageResource(drawableId1);
        textView.setText(label1);
        styles.recycle();
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
