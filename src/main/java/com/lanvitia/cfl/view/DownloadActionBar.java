/*
 * An ActionBar variant with its own layout and defaults. It reuses the ActionBar styleable
 * attributes and the superclass's id-based click dispatch. By default the first button has an
 * empty label on the download drawable, and the second shows the upload string on the lightgreen
 * drawable.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;

public class DownloadActionBar extends ActionBar {

    public DownloadActionBar(Context context) {
        super(context);
        initView(context, null);
    }

    public DownloadActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Keeps the superclass order: inflate, look up both buttons, style them, then attach. The
     * layout must use the button_action1 and button_action2 ids, or the lookups fail and onClick
     * never matches.
     */
    @Override
    protected void initView(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.view_action_download_bar, null);
        action1 = (Button) view.findViewById(R.id.button_action1);
        action2 = (Button) view.findViewById(R.id.button_action2);
        initStyle(context, attrs);
        addView(view);
    }

    /**
     * Only the defaults differ from ActionBar. An empty first label means the first button shows
     * just its background unless action1_label is set.
     */
    @Override
    protected void initStyle(Context context, AttributeSet attrs) {
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        String label1 = styles.getString(R.styleable.ActionBar_action1_label);
        String label2 = styles.getString(R.styleable.ActionBar_action2_label);
        int drawableId1 = styles.getResourceId(R.styleable.ActionBar_action1_resource, R.drawable.button_download);
        int drawableId2 = styles.getResourceId(R.styleable.ActionBar_action2_resource, R.drawable.button_lightgreen);

        if (label1 == null) {
            label1 = "";
        }
        if (label2 == null) {
            label2 = context.getString(R.string.upload);
        }

        action1.setText(label1);
        action2.setText(label2);

        action1.setBackgroundResource(drawableId1);
        action2.setBackgroundResource(drawableId2);

        action1.setOnClickListener(this);
        action2.setOnClickListener(this);
        styles.recycle();
    }

}
