/*
 * Holds a score and a list of score ranges and tracks which range the score falls in. Setting
 * either value reruns that lookup. A tip background can be tinted with a range's colour by
 * recolouring a white drawable.
 */
package com.lanvitia.cfl.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreView;
import com.lanvitia.cfl.model.ScoreRange;
import com.lanvitia.cfl.util.ColorUtils;

import java.util.List;

/**
 * 得分分段显示
 * 
 * <p>view_score_result_bak
 * 
 */
public class ScoreResultViewBak extends CoreView {

	private int score;
	private int minValue, maxValue;

	private View barView;
	private TextView tipText;
	private List<ScoreRange> scoreRanges;
	private ScoreRange currentRange;
	
	public ScoreResultViewBak(Context context) {
		super(context);
		init();
	}

	public ScoreResultViewBak(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected int getViewId() {
		return R.layout.view_score_result_bak;
	}

	private void init() {
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;

		updateState();
	}

	public List<ScoreRange> getScoreRanges() {
		return scoreRanges;
	}

	public void setScoreRanges(List<ScoreRange> scoreRanges) {
		this.scoreRanges = scoreRanges;

		updateState();
	}

	private void updateState(){
		if(scoreRanges != null){
			for(ScoreRange range : scoreRanges){
				// The first range with min <= score < max wins, so a score equal to a range's max
				// belongs to the next range. If none matches, the previous currentRange is kept.
				if(range.getMin() <= score && range.getMax() > score){
					currentRange = range;
					break;
				}
			}
		}
	}
	
	/**
	 * 更新当前生效的档位
	 * 
	 */
	private void updateCurrentRange(){
		// currentRange must already be set, because its colour is read without a null check.
		setTipColor(currentRange.getColor());
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setTipColor(String colorString) {
		int color = ColorUtils.parseColor(colorString);
		
		Bitmap bitmap = Bitmap.createBitmap(BitmapFactory
				.decodeResource(getResources(), R.drawable.tip_white));
		
		int w = bitmap.getWidth(); 
		int h = bitmap.getHeight(); 
		for (int x = 0; x < w; x++) { 
		        for (int y = 0; y < h; y++) { 
		            int pixel = bitmap.getPixel(x, y); 
		            // Only pixels exactly equal to opaque white are replaced, so off-white or
		            // partly transparent edge pixels keep their colour.
		            if (pixel == Color.WHITE)  
		                bitmap.setPixel(x, y, color); 
		        } 
		}

		// setBackground exists from API 16, the level the TargetApi annotation names.
		tipText.setBackground(new BitmapDrawable(getResources(),
				bitmap));
	}
}
