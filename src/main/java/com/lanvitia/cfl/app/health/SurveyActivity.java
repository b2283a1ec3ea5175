/*
 * Runs one survey a question at a time: it loads the survey whose id comes in the intent, draws
 * each question through a QuestionType view, and records every Next press as an option on one
 * shared Answer. The current question's logic picks the next index, and the survey is submitted on
 * a SUBMIT action or when the index runs past the last question. Once the server accepts the
 * answers and the thank-you dialog is dismissed, options that carry logic become queued messages,
 * sent one per step. Each step is resumed by a send callback or onResume. When the queue is empty
 * the screen shows the score for scored surveys, or else closes.
 */
package com.lanvitia.cfl.app.health;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.AnswerResponse;
import com.lanvitia.cfl.api.response.SurveyResponse;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.k9.extra.AccountException;
import com.lanvitia.cfl.k9.extra.EmailSender;
import com.lanvitia.cfl.k9.extra.EmailSenderListener;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.Answer;
import com.lanvitia.cfl.model.AnswerOption;
import com.lanvitia.cfl.model.Question;
import com.lanvitia.cfl.model.QuestionLogic;
import com.lanvitia.cfl.model.Survey;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.survey.questiontype.QuestionType;
import com.lanvitia.cfl.survey.questiontype.QuestionTypeFactory;
import com.lanvitia.cfl.util.CollectionUtils;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.StringUtils;
import com.lanvitia.cfl.view.ScoreResultView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is both the click listener for its three buttons and the EmailSender listener, so
 * every send result comes back here to advance the message queue.
 */
public class SurveyActivity extends CoreActivity implements View.OnClickListener,  EmailSenderListener {

	private TextView surveyTitleText;
	private ViewGroup questionView;
	private View finishView;
	private View nextView;
	private Button prevButton;
	private Button nextButton;
	/**
	 * Set from the intent extra, or from the logged-in user when the extra is missing or 0.
	 */
	private int userId;

	private Survey survey;
	/**
	 * Position in survey.getQuestions(); gotoQuestion may set it to the list size, which means the
	 * end was reached.
	 */
	private int currentQuestionIndex;
	/**
	 * Rebuilt for every question shown; addAnswerOption reads the entered answer, logic and score
	 * from it.
	 */
	private QuestionType questionType;

	private Answer answer;
	/**
	 * Set only when the thank-you dialog is dismissed after a successful submit; onResume and
	 * onSurveySubmitted do nothing with the queue until then.
	 */
	private boolean surveyFinished = false;
	/**
	 * Set by startEmailQueue when it finds the queue empty, which lets onSurveySubmitted end the
	 * screen.
	 */
	private boolean emailFinished = false;
	/**
	 * Filled once by getEmailContents and drained from the head by startEmailQueue.
	 */
	List<EmailHolder> emailQueue = new ArrayList<>();
	/**
	 * Server reply kept by submitSurvey; showScoreResult reads its score and score range.
	 */
	private AnswerResponse answerResponse;
	private String uuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey);

		surveyTitleText = (TextView) findViewById(R.id.text_survey_title);
		questionView = (ViewGroup) findViewById(R.id.view_question_container);
		nextView = findViewById(R.id.view_next);
		finishView = findViewById(R.id.view_finish_container);
		Button finishButton = (Button) findViewById(R.id.button_finish);
		prevButton = (Button) findViewById(R.id.button_prev);
		nextButton = (Button) findViewById(R.id.button_next);
		finishButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		answer = new Answer();

		String id = getIntent().getStringExtra("com.lanvitia.cfl.SURVEY_ID_KEY");
		uuid = getIntent().getStringExtra("com.lanvitia.cfl.UUID_KEY");
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
		// The fallback user is the logged-in one, so answers go to the user named in the intent
		// only when a nonzero id is passed.
		if(this.userId == 0){
			userId = UserManager.getUser().getUserId();

		}

		// A missing or non-numeric id fails to parse and leaves 0; for an id of "abc" the alert
		// message ends in "abc".
		int surveyId = 0;
		try {
			surveyId = Integer.parseInt(id);
		} catch (Exception ex) {
		}

		if (surveyId == 0) {
			alert(getString(R.string.could_not_find_question) + id);
		} else {
			getSurvey(surveyId);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// After submission, each return to the foreground advances the queue by one; with the
		// queue already empty this sets emailFinished and ends through onSurveySubmitted.
		if (surveyFinished) {
			startEmailQueue();
		}
	}

	private void getSurvey(int surveyId) {
		API.getSurvey(surveyId, new APIResponseHandler<SurveyResponse>() {

			@Override
			public void onSuccess(SurveyResponse response) {
				// The Answer is filled with the survey's settings and the user before the first
				// question is shown, so they are in place when submitSurvey sends it.
				survey = response.getSurvey();
				answer.setUuid(uuid);
				answer.setScoreQuestionCount(survey.getScoreQuestionCount());
				answer.setUseMeanScore(survey.isUseMeanScore());
				answer.setSurveyId(survey.getId());
				answer.setUserId(userId);
				currentQuestionIndex = 0;
				updateSurveyView();
				updateQuestionView();
			}

			@Override
			public void onSuccessError(SurveyResponse response) {
				alert(getString(R.string.could_not_get_survey));
			}

			@Override
			protected Class<SurveyResponse> getResponseClass() {
				return SurveyResponse.class;
			}
		});
	}

	private void updateSurveyView() {
		if (survey == null) {
			return;
		}

		surveyTitleText.setText(survey.getTitle());
	}

	private void updateQuestionView() {
		if (survey == null) {
			return;
		}

		// An index at or past the end draws nothing; gotoQuestion submits in that case instead of
		// calling here.
		if (currentQuestionIndex < survey.getQuestions().size()) {
			Question question = survey.getQuestions().get(currentQuestionIndex);
			questionType = QuestionTypeFactory.getQuestionType(question, this);
			questionView.removeAllViews();
			View view = questionType.getView();
			String title = question.getTitle();


			// replace {{question name}} chips with the answer given to that question
			StringBuilder builder = new StringBuilder();
			// The loop below relies on the split keeping each {{...}} token as its own part. For a
			// title "Hi {{ name }}, ready?" and an answer "Ann" to the question named "name", the
			// result is "Hi Ann, ready?".
			List<String> parts = StringUtils.splitWithDelimiter(title, "\\{\\{.*?\\}\\}");
			for(String part : parts){
				if(part.startsWith("{{") && part.endsWith("}}")){
					// Strips the braces and spaces, so "{{ name }}" looks up "name".
					String name = part.substring(2, part.length() - 2);
					name = name.trim();

					int qId = 0;
					// The first question with a matching name wins; with no match qId stays 0 and
					// the token is dropped from the title.
					for(Question q : survey.getQuestions()){
						if(name.equals(q.getName())){
							qId = q.getId();
							break;
						}
					}

					if(qId > 0){
						String val = "";
						// Uses the first recorded option for that question; if the question has
						// not been answered yet, the token becomes empty text.
						for(AnswerOption answerOption : answer.getOptions()){
							if(answerOption.getQuestionId() == qId){
								val = answerOption.getValue();
								builder.append(val);
								break;
							}
						}
					}
				}
				else{
					builder.append(part);
				}
			}
			title = builder.toString();

			questionType.setTitle(title);
			questionView.addView(view);
		}

	}

	private void onPrevButtonClick() {
		// The index is read before the pop because popBackStack removes the entry that
		// getLastQuestionIndex reports.
		if (answer.hasBackStack()) {
			currentQuestionIndex = answer.getLastQuestionIndex();
			answer.popBackStack();
			updateQuestionView();
		}
	}

	private void onNextButtonClick() {
		if(this.survey != null) {
			try {
				// A required question left empty throws IllegalStateException here; it is shown as
				// an alert and the index stays put.
				QuestionLogic logic = addAnswerOption();
				if(logic != null) {

					// The Action2 text must match exactly: "Yes" stores status 1 and "No" stores
					// status 2, with the text taken from the option just added.
					if("Set Medication Status Yes".equals(logic.getAction2())){
						answer.setMedicationStatus(1);
						answer.setMedicationLogicId(logic.getId());
						answer.setMedicationStatusText(answer.getLastOption().getValue());
					}
					else if("Set Medication Status No".equals(logic.getAction2())){
						answer.setMedicationStatus(2);
						answer.setMedicationLogicId(logic.getId());
						answer.setMedicationStatusText(answer.getLastOption().getValue());
					}

					// SUBMIT ends the survey at once, even if questions remain.
					if (QuestionLogic.SUBMIT.equals(logic.getAction())) {
						submitSurvey();
					} else {

						// getGotoQuestionId is a question id and is turned into a list position; a
						// negative position means the target is not in this survey.
						Question question = CollectionUtils.getObjectWithId(this.survey.getQuestions(), logic.getGotoQuestionId());
						int index = this.survey.getQuestions().indexOf(question);
						if (index < 0) {
							// no jump target: go to the next question in order
							index = currentQuestionIndex + 1;
						}
						gotoQuestion(index);
					}
				} else{
					// no logic: go to the next question in order
					gotoQuestion(currentQuestionIndex + 1);
				}
			} catch (IllegalStateException ex) {
				alert(ex.getMessage());
			}
		}
	}

	private void onFinishButtonClick() {
		finish();
	}

	/**
	 * Builds one line from the user's full name, the survey title, the question title, the quoted
	 * answer and the current time in the "MMM d, yyyy h:mm a" pattern. A null option or null value
	 * shows as empty quotes.
	 */
	private String getNotificationContent(Question question, AnswerOption option){
		User u = UserManager.getUser();
		String answerValue = "";
		String now = MyDateUtils.formatDate(new Date(), "MMM d, yyyy h:mm a");

		if(option != null){
			answerValue = option.getValue();
		}

		if(answerValue == null){
			answerValue = "";
		}

		String content = u.getFullName() + " "
				+ getString(R.string.response_to_survey) + " \""
				+ survey.getTitle() + "\", "
				+ getString(R.string.question) + " \""
				+ question.getTitle() + "\", "
				+ getString(R.string.answer) + ": "
				+ "\"" + answerValue + "\" " + getString(R.string.on)
				+ " " + now;

		return content;
	}

	private void gotoQuestion(int newQuestionIndex) {
		currentQuestionIndex = newQuestionIndex;
		// Moving past the last question submits rather than drawing.
		if (currentQuestionIndex >= survey.getQuestions().size()) {
			submitSurvey();
		} else {
			updateQuestionView();
		}
	}

	/**
	 * Called twice in a normal run. After the dialog is dismissed, emailFinished is false, so the
	 * queue is built and started. When the queue is empty, startEmailQueue sets emailFinished and
	 * calls back here to show the score or close.
	 */
	private void onSurveySubmitted() {
		if (surveyFinished) {
			if (emailFinished) {
				if (survey.isScore()) {
					showScoreResult();
				} else {
					finish();
				}
			} else {
				getEmailContents();
				startEmailQueue();
			}
		}
	}

	private void getEmailContents() {
		List<Question> questions = survey.getQuestions();
		for (AnswerOption option : answer.getOptions()) {
			// Only options whose logic fired (logicId not 0) produce a message. The question is
			// looked up by id in the survey, and the logic by id within that question, so the
			// queue follows answer order.
			if (option.getLogicId() != 0) {
				Question question = CollectionUtils.getObjectWithId(questions,
						option.getQuestionId());
				if (question != null) {
					EmailHolder holder = new EmailHolder();
					holder.content = getNotificationContent(question, option);
					holder.logic = CollectionUtils.getObjectWithId(
							question.getLogics(), option.getLogicId());
					if (holder.content != null && holder.logic != null) {
						emailQueue.add(holder);
					}
				}
			}
		}
	}

	/**
	 * Sends the head of the queue. The next entry is taken from the send callbacks or onResume.
	 * Notifications, logic with no matching channel, and messages with no recipient or no mail
	 * account continue at once. Checks run SMS, email, notification, then question-specific
	 * email, so the first matching channel wins.
	 */
	private void startEmailQueue() {
		if (emailQueue.size() == 0) {
			emailFinished = true;
			onSurveySubmitted();
		} else {
			// Head first, so messages go out in the order the options were answered.
			EmailHolder holder = emailQueue.get(0);
			emailQueue.remove(holder);
			if (holder.logic.isSms()) {
				String[] recipients = UserManager.getCaregiverSMSRecipients();
				if (recipients == null || recipients.length == 0) {
					startEmailQueue();
					return;
				}
				try {
					// SMS recipients go through the same EmailSender call as email, with an empty
					// subject; the next step comes from onSendEmailSuccess or onSendEmailFail.
					EmailSender.sendEmail(this, recipients, "",
							holder.content, this);
				} catch (AccountException e) {
					startEmailQueue();
				}

			} else if (holder.logic.isEmail()) {
				String[] recipients = UserManager.getCaregiverEmailRecipients();
				if (recipients == null || recipients.length == 0) {
					startEmailQueue();
					return;
				}
				try {
					EmailSender.sendEmail(this, recipients, "",
							holder.content, this);
				} catch (AccountException e) {
					startEmailQueue();
				}

			} else if (holder.logic.isNotification()) {
				// The notification is sent with no response handler and is not awaited; the queue
				// moves on whether or not any caregivers exist.
				if (UserManager.getCaregivers() != null)
					API.sendNotification(
							CollectionUtils.getObjectUserIds(UserManager.getCaregivers()),
							holder.content, null);
				startEmailQueue();

			} else if (holder.logic.isQuestionParticularEmail() && holder.logic.getQuestionEmails() != null) {
				// Addresses are stored one per line, so a value with two lines gives two
				// recipients.
				String[] recipients = holder.logic.getQuestionEmails().split("\n");
				try {
					EmailSender.sendEmail(this, recipients, "",
							holder.content, this);
				} catch (AccountException e) {
					startEmailQueue();
				}

			} else {
				startEmailQueue();
			}
		}
	}




	/**
	 * Pairs a message text with the logic whose channel flags decide how it is sent.
	 */
	class EmailHolder {
		String content;
		QuestionLogic logic;
	}

	/**
	 * Needs answerResponse, which only a successful submitSurvey sets. It swaps the question area
	 * for the score and the Next bar for the Finish bar.
	 */
	private void showScoreResult() {
		questionView.removeAllViews();
		ScoreResultView scoreResultView = new ScoreResultView(this);
		scoreResultView.setValue(answerResponse.getScoreRange(),
				answerResponse.getScore());
		questionView.addView(scoreResultView);
		nextView.setVisibility(View.GONE);
		finishView.setVisibility(View.VISIBLE);
	}

	/**
	 * Send the survey result to server.
	 */
	public void submitSurvey() {
		answer.sumUp();
		// Navigation stays disabled while the request runs and afterwards; only the failure path
		// enables the buttons again.
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				getString(R.string.submit_survey),
				getString(R.string.submitting), true, false);

		API.answerSurvey(answer, new APIResponseHandler<AnswerResponse>() {
			@Override
			protected Class<AnswerResponse> getResponseClass() {
				return AnswerResponse.class;
			}

			@Override
			public void onSuccess(AnswerResponse response) {
				progressDialog.dismiss();
				answerResponse = response;

				AlertDialog.Builder builder = new AlertDialog.Builder(SurveyActivity.this);
				builder.setMessage(getString(R.string.that_completes_our_session__your_active_engagement_is_really_important__thanks)).setPositiveButton(R.string.ok,null);
				AlertDialog dialog = builder.create();
				// Completion is driven by dismissal. OK dismisses the dialog, and a back-press
				// cancel also dismisses it, so the empty cancel listener does not stop
				// surveyFinished from being set.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						surveyFinished = true;
						onSurveySubmitted();
					}
				});

				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
				dialog.show();

			}

			@Override
			public void onSuccessError(AnswerResponse response) {
				progressDialog.dismiss();
				prevButton.setEnabled(true);
				nextButton.setEnabled(true);
				alert(getString(R.string.submit_fail));
			}
		});
	}

	private QuestionLogic addAnswerOption() {
		// The logic is chosen by the question type using the running final score of the answers so
		// far.
		QuestionLogic logic = questionType.getLogic(answer.getFinalScore());
		int logicId  = 0;
		int zoneStatus = 0;
		if(logic != null){
			logicId = logic.getId();
			zoneStatus = logic.getZoneStatus();
		}

		String answerValue = null;
		// Types without an answer store a null value, and the required check applies only when
		// there is an answer to check.
		if (questionType.hasAnswer()) {
			answerValue = questionType.getAnswer();
			if (questionType.getQuestion().isRequired()) {
				if (TextUtils.isEmpty(answerValue)) {
					throw new IllegalStateException(
							getString(R.string.this_question_is_required));
				}
			}
		}

		// The current index is stored with the option, along with the logic id, zone status and
		// score that getEmailContents and the medication branch read later.
		answer.addOption(currentQuestionIndex, questionType.getQuestion()
				.getId(), answerValue,  logicId, zoneStatus,questionType.getScore() );

		return logic;
	}

	@Override
	public void onClick(View v) {
		// The three button ids decide the action; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.button_finish:
			onFinishButtonClick();
			break;
		case R.id.button_prev:
			onPrevButtonClick();
			break;
		case R.id.button_next:
			onNextButtonClick();
			break;
		}
	}

	/**
	 * Success and failure both advance the queue, so one failed send never stalls the rest.
	 */
	@Override
	public void onSendEmailSuccess() {
		startEmailQueue();
	}

	@Override
	public void onSendEmailFail() {
		startEmailQueue();
	}
}
