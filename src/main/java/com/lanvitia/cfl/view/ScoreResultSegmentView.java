/*
 * Supplies the view_score_result_segment layout id through getViewId and adds no behaviour of its
 * own. Both constructors, the one for code and the one for XML attributes, run the same init step.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreView;

public class ScoreResultSegmentView extends CoreView{
	private TextView nameText;

	public ScoreResultSegmentView(Context context) {
		super(context);
		init();
	}
	
	public ScoreResultSegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected int getViewId() {
		return R.layout.view_score_result_segment;
	}
	
	private void init(){
	}
}
