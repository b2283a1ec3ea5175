/*
 * Base for survey question screens. initialize stores the question and activity, getView inflates
 * the subclass layout once and wires the title view and media button, and subclasses supply the
 * layout id and the answer string. By default, branching picks the first logic in order that has
 * no value, the score is 0 and hasAnswer is true. initialize must run before getView, since
 * inflation and the media button use the activity and the question.
 */
package com.lanvitia.cfl.survey.questiontype;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.main.AudioPlayActivity;
import com.lanvitia.cfl.app.main.ImageViewActivity;
import com.lanvitia.cfl.app.main.VideoPlayActivity;
import com.lanvitia.cfl.core.AsyncImageGetter;
import com.lanvitia.cfl.model.Media;
import com.lanvitia.cfl.model.Question;
import com.lanvitia.cfl.model.QuestionLogic;
import com.lanvitia.cfl.model.QuestionOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class QuestionType {

	protected Question	question;
	protected Activity	activity;
	protected View		view;
	protected TextView	titleText;
	protected Button	mediaButton;

	public Question getQuestion() {
		return this.question;
	}

	public void initialize(Question question, Activity activity) {
		this.question = question;
		this.activity = activity;
	}

	public boolean hasAnswer() {
		return true;
	}

	public QuestionLogic getLogic(int currentScore) {
		return getDefaultLogic();
	}

	/**
	 * Sorts the question's logic list in place and returns the first logic whose value is null or
	 * empty, which getLogic falls back to; returns null when there are no logics or none lacks a
	 * value.
	 */
	protected QuestionLogic getDefaultLogic()
	{
		List<QuestionLogic> logics = question.getLogics();
		if(logics != null && logics.size() != 0)
		{
			Collections.sort(logics, QuestionLogic.OrderComparator);
			for(QuestionLogic l : logics)
			{
				if(l.getValue()==null || l.getValue().equals(""))
				{
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * A new list of the question's options, sorted by order. The question's own list is not
	 * changed.
	 */
	protected List<QuestionOption> getSortedOptions() {
		List<QuestionOption> options = new ArrayList<QuestionOption>(question.getOptions());
		Collections.sort(options, QuestionOption.OrderComparator);
		return options;
	}

	public View getView() {
		// The view is built once and cached, so initializeViews runs only once and later calls
		// return the same instance.
		if(view == null)
		{
			LayoutInflater mInflater = LayoutInflater.from(activity);
			view = mInflater.inflate(getViewId(), null);
			initializeViews();
		}
		return view;
	}

	protected abstract int getViewId();

	public void setTitle(String title)
	{
		// The title is parsed as HTML, with images loaded through AsyncImageGetter and links made
		// clickable; nothing happens if the layout has no title view or getView has not run yet.
		if(titleText != null)
		{
			AsyncImageGetter asyncImageGetter = new AsyncImageGetter(activity, titleText);
			titleText.setText(Html.fromHtml(title, asyncImageGetter, null));
			titleText.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	private void initializeViews() {
		titleText = (TextView) view.findViewById(R.id.text_question_title);
		mediaButton = (Button) view.findViewById(R.id.button_media);
		// Layouts without a media button skip all media wiring.
		if(mediaButton!=null)
		{
			Media media = question.getMedia();
			if (media != null)
			{
				// Any type other than video or audio, including null, is treated as an image.
				if (Media.VIDEO.equals(media.getType()))
				{
					mediaButton.setText(R.string.play_video);
				}
				else if (Media.AUDIO.equals(media.getType()))
				{
					mediaButton.setText(R.string.play_audio);
				}
				else
				{
					mediaButton.setText(R.string.view_image);
				}
				mediaButton.setVisibility(View.VISIBLE);
			}
			else
			{
				mediaButton.setVisibility(View.GONE);
			}
			mediaButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Media media = question.getMedia();
					if (media != null)
					{
						Class<?> mediaActivity = null;
						Intent intent = null;
						if (Media.VIDEO.equals(media.getType()))
						{
							// Video flagged as a URL and containing ".youtube." goes to an
							// external ACTION_VIEW intent; other video uses VideoPlayActivity.
							if (media.getIsUrl() && media.getUrl().contains(".youtube."))
							{
								intent = new Intent(Intent.ACTION_VIEW, Uri.parse(media.getUrl()));
							}
							else
							{
								mediaActivity = VideoPlayActivity.class;
							}
						}
						else if (Media.AUDIO.equals(media.getType()))
						{
							mediaActivity = AudioPlayActivity.class;
						}
						else
						{
							mediaActivity = ImageViewActivity.class;
						}
						if (mediaActivity != null)
						{
							intent = new Intent(activity, mediaActivity);
						}
						if(intent!=null)
						{
							// Both paths pass the media URL under the same extra key; CLEAR_TOP
							// clears activities above an existing instance of the target.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("com.lanvitia.cfl.MEDIA_URL", media.getMediaUrl());
							activity.startActivity(intent);
						}
					}
				}
			});
		}
	}

	public int getScore() {
		return 0;
	}

	public abstract String getAnswer();

}
