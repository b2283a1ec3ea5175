/*
 * Measures its height from all rows only while setExpanded(true) is in effect; otherwise it
 * measures like a plain ExpandableListView.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that, when expanded, takes the height of all its rows (for use inside a
 * ScrollView).
 */
public class FHExpandableListView extends ExpandableListView {
    private boolean expanded;

    public FHExpandableListView(Context context) {
        super(context);
    }

    public FHExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FHExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(boolean expanded) {
        // Takes effect at the next measure pass; nothing here requests a new layout.
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
            // bits; AT_MOST lets the list grow to fit every row.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
