/*
 * Lets a GridView measure to the height of all its rows rather than the height its parent offers,
 * chosen by a flag read at each measure pass.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that, when expanded, takes the height of all its cells (for use inside a
 * ScrollView).
 */
public class TACGridView extends GridView {
    private boolean expanded;

    public TACGridView(Context context) {
        super(context);
    }

    public TACGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TACGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The top two MeasureSpec bits hold the mode, so the size is shifted to fit in the
            // rest; AT_MOST with so large a bound lets GridView grow to all its rows.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
