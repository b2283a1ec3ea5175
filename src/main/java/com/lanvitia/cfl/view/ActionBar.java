/*
 * Shows two styled buttons inside a ViewSwitcher and forwards their clicks to one
 * ActionBarListener. initView inflates the layout and looks up both buttons, then initStyle
 * applies labels, backgrounds and the click handler. initStyle writes to the buttons, so it must
 * run after they are looked up. Subclasses override both methods to swap the layout and the
 * defaults, while reusing the id-based dispatch in onClick.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ViewSwitcher;

import com.lanvitia.cfl.R;

public class ActionBar extends ViewSwitcher implements View.OnClickListener {
    protected Button action1;
    protected Button action2;
    protected ActionBarListener listener;

    public ActionBar(Context context) {
        super(context);
        initView(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * The layout is inflated without a parent and attached only at the end. The two findViewById
     * calls must come before initStyle, because initStyle dereferences action1 and action2.
     */
    protected void initView(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.view_action_bar, null);
        action1 = (Button) view.findViewById(R.id.button_action1);
        action2 = (Button) view.findViewById(R.id.button_action2);
        initStyle(context, attrs);
        addView(view);
    }

    protected void initStyle(Context context, AttributeSet attrs) {
        // Reads the ActionBar styleable set. When an attribute is absent, getString returns null
        // and getResourceId returns the default given below. Those cases are filled in with the
        // add/cancel strings and the lightgreen/orange drawables.
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        String label1 = styles.getString(R.styleable.ActionBar_action1_label);
        String label2 = styles.getString(R.styleable.ActionBar_action2_label);
        int drawableId1 = styles.getResourceId(R.styleable.ActionBar_action1_resource, R.drawable.button_lightgreen);
        int drawableId2 = styles.getResourceId(R.styleable.ActionBar_action2_resource, R.drawable.button_orange);

        if (label1 == null) {
            label1 = context.getString(R.string.add);
        }
        if (label2 == null) {
            label2 = context.getString(R.string.cancel);
        }

        action1.setText(label1);
        action2.setText(label2);

        action1.setBackgroundResource(drawableId1);
        action2.setBackgroundResource(drawableId2);

        // Both buttons share this view as their listener, so onClick must tell them apart by view
        // id.
        action1.setOnClickListener(this);
        action2.setOnClickListener(this);

        // Recycled only after every value has been read; the TypedArray must not be touched after
        // this call.
        styles.recycle();
    }

    public Button getAction1() {
        return action1;
    }

    public Button getAction2() {
        return action2;
    }

    public void setActionBarListener(ActionBarListener listener) {
        this.listener = listener;
    }

    /**
     * Clicks are dropped while no listener is set. Dispatch compares the clicked view's id with
     * the two button ids from the layout, so a subclass layout must keep those ids for clicks to
     * arrive.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            int vid = v.getId();
            if (vid == R.id.button_action1) {
                listener.onAction1();

            } else if (vid == R.id.button_action2) {
                listener.onAction2();
            }
        }
    }

    /**
     * onAction1 fires for the view with id button_action1, and onAction2 for button_action2.
     */
    public interface ActionBarListener {
        void onAction1();

        void onAction2();
    }
}
