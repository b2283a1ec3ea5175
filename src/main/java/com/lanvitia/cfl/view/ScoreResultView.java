/*
 * Shows a score with the name, description and detail of its range, and colours the score and name
 * with the range's colour. Views are looked up once in init, and each setValue call redraws all
 * four texts.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreView;
import com.lanvitia.cfl.model.ScoreRange;
import com.lanvitia.cfl.util.ColorUtils;

public class ScoreResultView extends CoreView{
	private TextView scoreText;
	private TextView nameText;
	private TextView descriptionText;
	private TextView detailText;
	
	private int score;
	private ScoreRange currentRange;
	
	public ScoreResultView(Context context) {
		super(context);
		init();
	}
	
	public ScoreResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected int getViewId() {
		return R.layout.view_score_result;
	}
	
	private void init(){
		scoreText = (TextView) findViewById(R.id.text_score);
		nameText = (TextView) findViewById(R.id.text_name);
		descriptionText = (TextView) findViewById(R.id.text_description);
		detailText = (TextView) findViewById(R.id.text_detail);
	}
	
	public void setValue(ScoreRange scoreRange, int score){
		this.score = score;
		this.currentRange = scoreRange;
		
		// A null range is replaced by an empty ScoreRange, so updateView can read it without null
		// checks.
		if(currentRange == null){
			currentRange = new ScoreRange();
		}
		
		updateView();
	}

	private void updateView(){
		scoreText.setText(score + "");
		// The same colour string is parsed with ColorUtils.parseColor for the score and again for
		// the name.
		scoreText.setTextColor(ColorUtils.parseColor(currentRange.getColor()));
		
		nameText.setText(currentRange.getName());
		nameText.setTextColor(ColorUtils.parseColor(currentRange.getColor()));
		
		descriptionText.setText(currentRange.getDescription());
		detailText.setText(currentRange.getDetail());
	}
}
