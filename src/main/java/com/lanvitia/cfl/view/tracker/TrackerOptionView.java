/*
 * Abstract base for one tracker row. It holds the option model, its title view and a help button,
 * and defines setValue and getValue as the string form of the row's answer. Subclasses bind the
 * views in their constructors and forward unhandled clicks to the empty onClick here.
 */
package com.lanvitia.cfl.view.tracker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.CoreView;
import com.lanvitia.cfl.model.tracker.TrackerOption;

public abstract class TrackerOptionView extends CoreView implements View.OnClickListener {

    protected Button helpButton;
    protected TextView textView;
    protected TrackerOption trackerOption;

    public abstract void setValue(String value);

    public abstract String getValue();

    public TrackerOptionView(Context context) {
        super(context);
    }

    public TrackerOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onClick(View view) {
    }

    public void setTrackerOption(TrackerOption trackerOption) {
        this.trackerOption = trackerOption;
        // Requires textView to have been bound by the subclass; it shows the option title.
        this.textView.setText(trackerOption.getTitle());
    }

    public TrackerOption getTrackerOption() {
        return trackerOption;
    }

    protected View getContainerView() {
        // Assumes the context is a CoreActivity and returns the first child of its content root.
        ViewGroup containerGroup = (ViewGroup) ((CoreActivity) getContext()).findViewById(android.R.id.content);
        return containerGroup.getChildAt(0);
    }

    public Button getHelpButton() {
        return this.helpButton;
    }

}
