/*
 * Shows one row per survey with its title, a completion label, and detail and start buttons. Each
 * button is tagged with its row position and wired to the shared SurveyListListener, which maps
 * the tag back to a survey in its own list. A survey that has an answer shows 100%, any other
 * shows 0%.
 */
package com.lanvitia.cfl.app.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.model.Survey;

import java.util.List;

/**
 * The surveys list must be the same list, in the same order, as the listener's, because only the
 * row position is passed between them.
 */
class SurveyListAdapter extends AbsBaseAdapter {
	protected LayoutInflater layoutInflater;
	protected List<Survey> surveys;
	private SurveyListListener listener;

	public SurveyListAdapter(Context context, List<Survey> surveys,
			SurveyListListener listener) {
		layoutInflater = LayoutInflater.from(context);
		this.surveys = surveys;
		this.listener = listener;
	}

	public int getCount() {
		return surveys.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Survey item = surveys.get(position);
		View view = convertView;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.list_item_survey, null);
		}

		TextView titleText = (TextView) view
				.findViewById(R.id.text_survey_title);
		TextView progressText = (TextView) view.findViewById(R.id.text_progress);
		Button detailButton = (Button) view.findViewById(R.id.button_detail);
		Button startButton = (Button) view.findViewById(R.id.button_start);

		// Odd rows are tinted and even rows are cleared, since a recycled view may still carry the
		// tint from an odd row.
		if (position % 2 == 1) {
			view.setBackgroundResource(R.color.half_opacity_blue);
		} else {
			view.setBackgroundResource(0);
		}

		if (item.getAnswer() != null) {
			progressText.setText("100% " + CFLApp.getStr(R.string.complete));
		} else {
			progressText.setText("0% " + CFLApp.getStr(R.string.complete));
		}
		titleText.setText(item.getTitle());
		// The tag is rewritten on every bind, so a recycled row never points at the survey it
		// showed before.
		detailButton.setTag(position);
		detailButton.setOnClickListener(listener);
		startButton.setTag(position);
		startButton.setOnClickListener(listener);
		return view;
	}
}
