/*
 * Shows the app's main menu screen: it looks up its child views, hides or moves some of them
 * according to BuildTarget flags, and sends every click to one onClick handler that switches on
 * the view id. Navigation buttons call into MainActivity, while the check-in, check-out and action
 * buttons open slide-in panels. hideSliders closes all panels before one is opened, so only one
 * panel is open at a time. The check-in and check-out choices come from newline-separated
 * SystemOption strings and are shown through CheckinListAdapter; at submit, the
 * RadioButtonListener's selected position picks the matching entry in the options array.
 * setMainActivity must be called before any click that reaches a MainActivity call.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.common.RadioButtonListener;
import com.lanvitia.cfl.app.main.InformationActivity;
import com.lanvitia.cfl.app.main.MainActivity;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreView;
import com.lanvitia.cfl.manager.SystemOptionManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.SystemOption;
import com.lanvitia.cfl.template.TemplateRender;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.ViewUtils;

import java.util.Date;

public class MainMenuView extends CoreView implements View.OnClickListener {

	/**
	 * Null until setMainActivity is called; navigation, check-in, check-out and caregiver checks
	 * all call methods on it.
	 */
	private MainActivity mainActivity;

	private View mainSlider;
	private View actionView;
	private View checkinView;
	private TextView actionHintText;
	private Button checkinButton;
	private Button checkoutButton;

	/**
	 * Rebuilt together with checkinOptions by updateCheckinListView, so the listener's selected
	 * position always indexes the current checkinOptions array.
	 */
	private RadioButtonListener checkinButtonListener;
	private String[] checkinOptions;
	private TextView checkinHintText;
	private TextView checkinYesLabel;
	private TextView checkinNoLabel;
	private TextView checkinOptionHint;
	private View checkinOptionView;
	private ListView checkinListView;
	private EditText checkinMessageEdit;

	/**
	 * Rebuilt with checkoutOptions by updateCheckoutListView, which runs in init and again in
	 * updateOption.
	 */
	private RadioButtonListener checkoutButtonListener;
	private String[] checkoutOptions;
	private TextView checkoutHintText;
	private ListView checkoutListView;
	private EditText checkoutMessageEdit;
	private View checkoutView;

	public MainMenuView(Context context) {
		super(context);
		init();
	}

	public MainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	protected int getViewId() {
		// Layout resource id for this view.
		return R.layout.view_main_menu;
	}

	/**
	 * Called from both constructors after super, so the findViewById lookups rely on the layout
	 * already being in place. It sets BuildTarget-dependent visibility, registers this view as the
	 * click listener for every interactive child, and fills the checkout list.
	 */
	private void init() {
		mainSlider = findViewById(R.id.slider_main);
		View home_view = findViewById(R.id.layout_home);
		Button slider_button = (Button) findViewById(R.id.button_slider);
		Button contact_button = (Button) findViewById(R.id.button_contact);
		Button web_button = (Button) findViewById(R.id.button_web);
		Button health_button = (Button) findViewById(R.id.button_health);
		Button need_button = (Button) findViewById(R.id.button_need);
		Button caree_button = (Button) findViewById(R.id.button_caree);
		Button circle_button = (Button) findViewById(R.id.button_circle);
		checkinButton = (Button) findViewById(R.id.button_checkin);
		checkoutButton = (Button) findViewById(R.id.button_checkout);
		Button search_button = (Button) findViewById(R.id.button_search);
		Button home_button = (Button) findViewById(R.id.button_menu_home);
		Button setting_button = (Button) findViewById(R.id.button_settings);
		// INVISIBLE rather than GONE, so the hidden buttons still take up their space and the
		// layout keeps its positions.
		if (BuildTarget.CAREGIVER) {
			home_button.setVisibility(View.INVISIBLE);
			checkinButton.setVisibility(View.INVISIBLE);
			checkoutButton.setVisibility(View.INVISIBLE);
		} else if (BuildTarget.PATIENT) {
			home_button.setVisibility(View.INVISIBLE);
		}

		checkinListView = (ListView) findViewById(R.id.list_content);
		checkoutListView = (ListView) findViewById(R.id.list_checkout);
		checkinView = findViewById(R.id.view_checkin);
		actionView = findViewById(R.id.view_check_action);
		actionHintText = (TextView) findViewById(R.id.text_action_hint);
		checkinOptionView = findViewById(R.id.view_checkin_no);
		checkinHintText = (TextView) findViewById(R.id.text_checkin_hint);
		checkoutHintText = (TextView) findViewById(R.id.text_checkout_hint);
		checkinYesLabel = (TextView) findViewById(R.id.text_checkin_yes);
		checkinNoLabel = (TextView) findViewById(R.id.text_checkin_no);
		checkinOptionHint = (TextView) findViewById(R.id.text_checkin_no_hint);
		View button_yes = findViewById(R.id.button_checkin_yes);
		View button_no = findViewById(R.id.button_checkin_no);
		Button submit_button = (Button) findViewById(R.id.button_checkin_submit);
		Button checkout_submit_button = (Button) findViewById(R.id.button_checkout_submit);
		checkoutMessageEdit = (EditText) findViewById(R.id.edit_checkout_message);
		checkinMessageEdit = (EditText) findViewById(R.id.edit_checkin_message);
		checkoutView = findViewById(R.id.view_checkout);
		View action_checkin = findViewById(R.id.action_checkin);
		View action_exercise = findViewById(R.id.action_exercise);
		View action_medication = findViewById(R.id.action_medication);
		View action_vital = findViewById(R.id.action_vital);

		action_checkin.setOnClickListener(this);
		action_exercise.setOnClickListener(this);
		action_medication.setOnClickListener(this);
		action_vital.setOnClickListener(this);

		home_view.setOnClickListener(this);
		slider_button.setOnClickListener(this);
		contact_button.setOnClickListener(this);
		web_button.setOnClickListener(this);
		health_button.setOnClickListener(this);
		need_button.setOnClickListener(this);
		caree_button.setOnClickListener(this);
		circle_button.setOnClickListener(this);
		checkinButton.setOnClickListener(this);
		checkoutButton.setOnClickListener(this);
		search_button.setOnClickListener(this);
		home_button.setOnClickListener(this);
		button_yes.setOnClickListener(this);
		button_no.setOnClickListener(this);
		submit_button.setOnClickListener(this);
		checkout_submit_button.setOnClickListener(this);
		setting_button.setOnClickListener(this);

		// Builds other than ATEB drop the settings button and the slider button, then push the
		// check-in button down with a 100 pixel top margin. The cast requires the check-in
		// button's parent to be a LinearLayout.
		if (!BuildTarget.ATEB) {
			setting_button.setVisibility(GONE);
			slider_button.setVisibility(INVISIBLE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) checkinButton.getLayoutParams();
			lp.topMargin = 100;
			checkinButton.setLayoutParams(lp);
		}

		checkinListView.setDividerHeight(0);
		checkoutListView.setDividerHeight(0);
		// Filled here so the checkout panel already has rows the first time it opens;
		// SystemOptionManager must already return an option during construction.
		updateCheckoutListView();
	}

	/**
	 * Toggles the main slider; when opening it, every other panel is closed first.
	 */
	public void onHomeViewClick() {
		if (mainSlider.getVisibility() == View.GONE) {
			hideSliders();
			ViewUtils.slideIn(getContext(), mainSlider);
		} else {
			ViewUtils.slideOut(getContext(), mainSlider);
		}
	}

	/**
	 * When the option's show flag for the chosen answer equals SystemOption.TRUE, it opens the
	 * follow-up list with a cleared message box. Otherwise it checks in at once, using the
	 * answer's label as the message.
	 */
	private void onCheckinLabelClick(boolean positive) {
		hideSliders();
		SystemOption option = SystemOptionManager.getSystemOption();
		String show;
		if (positive) {
			show = option.getCheckinPositiveShow();
		} else {
			show = option.getCheckinNegativeShow();
		}
		if (SystemOption.TRUE.equals(show)) {
			updateCheckinListView(positive);
			checkinMessageEdit.setText("");
			ViewUtils.slideIn(getContext(), checkinOptionView);
		} else {
			String message;
			if (positive) {
				message = option.getCheckinPositiveLabel();
			} else {
				message = option.getCheckinNegativeLabel();
			}
			mainActivity.checkin(message);
		}
	}

	/**
	 * Joins the chosen option and the typed text with a comma. Example: options {"Tired","Sick"},
	 * selection 1 and text "headache" give "Sick,headache". With no selection (-1) only the typed
	 * text is sent, even when it is empty. checkinButtonListener is set only by
	 * updateCheckinListView, so this needs a prior label click.
	 */
	public void onCheckinSubmitButtonClick() {
		String message = checkinMessageEdit.getText().toString();
		int selectedPosition = this.checkinButtonListener.getSelectedPosition();
		if (selectedPosition > -1) {
			if (message.length() > 0) {
				message = this.checkinOptions[selectedPosition] + "," + message;
			} else {
				message = this.checkinOptions[selectedPosition];
			}
		}
		mainActivity.checkin(message);
		hideSliders();
	}

	/**
	 * Opening goes through mainActivity.checkCaregivers. The first callback switches to the circle
	 * screen, and the second shows the checkout panel with an empty message.
	 */
	public void onCheckoutButtonClick() {
		if (checkoutView.getVisibility() == View.GONE) {
			hideSliders();
			mainActivity.checkCaregivers(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mainActivity.onCircleButtonClick();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					checkoutMessageEdit.setText("");
					ViewUtils.slideIn(getContext(), checkoutView);
				}
			});
		} else {
			ViewUtils.slideOut(getContext(), checkoutView);
		}
	}

	/**
	 * Builds the message the same way as the check-in submit, but with the checkout list, which
	 * init fills, so the listener is never null here.
	 */
	public void onCheckoutSubmitButtonClick() {
		String message = checkoutMessageEdit.getText().toString();
		int selectedPosition = this.checkoutButtonListener.getSelectedPosition();
		if (selectedPosition > -1) {
			if (message.length() > 0) {
				message = this.checkoutOptions[selectedPosition] + "," + message;
			} else {
				message = this.checkoutOptions[selectedPosition];
			}
		}
		mainActivity.checkout(message);
		hideSliders();
	}

	private void onSearchButtonClick() {
		Intent intent = new Intent(getContext(), InformationActivity.class);
		getContext().startActivity(intent);
	}

	/**
	 * Slides out all five panels, so any panel opened next is the only one showing.
	 */
	private void hideSliders() {
		Context int_context = getContext();
		ViewUtils.slideOut(int_context, mainSlider);
		ViewUtils.slideOut(int_context, actionView);
		ViewUtils.slideOut(int_context, checkinView);
		ViewUtils.slideOut(int_context, checkinOptionView);
		ViewUtils.slideOut(int_context, checkoutView);
	}

	/**
	 * Selects exactly one of the two buttons, based on whether the user status is in.
	 */
	public void updateCheckinButtons() {
		if (UserManager.getUserStatus().isIn()) {
			checkinButton.setSelected(true);
			checkoutButton.setSelected(false);
		} else {
			checkinButton.setSelected(false);
			checkoutButton.setSelected(true);
		}
	}

	/**
	 * ATEB builds skip the action chooser and go straight to the check-in panel. Other builds
	 * toggle the chooser and refresh its greeting each time it opens.
	 */
	public void onCheckinButtonClick() {
		if (BuildTarget.ATEB) {
			onCheckinActionClick();
		} else {
			if (actionView.getVisibility() == View.GONE) {
				hideSliders();
				String greeting = TemplateRender.render("{{friendly_time}} {{first_name}}, " + getContext().getString(R.string.what_would_you_like_to_do));
				// Capitalises only the first character of the rendered template, e.g. "good
				// morning Ann, …" becomes "Good morning Ann, …".
				greeting = greeting.substring(0, 1).toUpperCase() + greeting.substring(1);
				actionHintText.setText(greeting);
				ViewUtils.slideIn(getContext(), actionView);
			} else {
				ViewUtils.slideOut(getContext(), actionView);
			}
		}
	}

	/**
	 * Toggles the check-in question panel, opening it only after the caregiver check.
	 */
	public void onCheckinActionClick() {
		if (checkinView.getVisibility() == View.GONE) {
			hideSliders();
			mainActivity.checkCaregivers(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mainActivity.onCircleButtonClick();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SystemOption option = SystemOptionManager.getSystemOption();
					// The generated greeting is used only when no hint is configured, because
					// updateOption already puts a configured hint into checkinHintText.
					if (TextUtils.isEmpty(option.getCheckinHint())) {
						// Builds the localized "good" word, then the friendly time for now, then a
						// comma, then the "are you ok" string.
						String greeting = getContext().getString(R.string.good) + " " + MyDateUtils.getFriendlyTimeString(new Date());
						greeting += ",";
						greeting += getContext().getString(R.string.are_you_ok);
						checkinHintText.setText(greeting);
					}
					ViewUtils.slideIn(getContext(), checkinView);
				}
			});
		} else {
			ViewUtils.slideOut(getContext(), checkinView);
		}
	}

	/**
	 * Copies each configured text into its label only when it is non-empty, so empty settings keep
	 * whatever text the label already has. It then rebuilds the checkout list from the current
	 * option.
	 */
	public void updateOption() {
		SystemOption option = SystemOptionManager.getSystemOption();
		if (!TextUtils.isEmpty(option.getCheckinHint())) {
			checkinHintText.setText(TemplateRender.render(option.getCheckinHint()));
		}
		if (!TextUtils.isEmpty(option.getCheckoutHint())) {
			checkoutHintText.setText(TemplateRender.render(option.getCheckoutHint()));
		}
		if (!TextUtils.isEmpty(option.getCheckinPositiveLabel())) {
			checkinYesLabel.setText(option.getCheckinPositiveLabel());
		}
		if (!TextUtils.isEmpty(option.getCheckinNegativeLabel())) {
			checkinNoLabel.setText(option.getCheckinNegativeLabel());
		}
		if (!TextUtils.isEmpty(option.getCheckinNegativeHint())) {
			checkinOptionHint.setText(TemplateRender.render(option.getCheckinNegativeHint()));
		}
		updateCheckoutListView();
	}

	/**
	 * A new listener is created on each call, so the selection is tied to this list; yes picks the
	 * positive options, otherwise the negative ones.
	 */
	private void updateCheckinListView(boolean yes) {
		checkinButtonListener = new RadioButtonListener(checkinListView, checkinMessageEdit);
		String optionString;
		if (yes) {
			optionString = SystemOptionManager.getSystemOption().getCheckinPositiveOptions();
		} else {
			optionString = SystemOptionManager.getSystemOption().getCheckinNegativeOptions();
		}
		// Each line becomes one row; an empty options string still gives one row with empty text,
		// since splitting "" returns one element.
		checkinOptions = optionString.split("\n");
		CheckinListAdapter adapter = new CheckinListAdapter(getContext(), checkinOptions, checkinButtonListener);
		checkinListView.setAdapter(adapter);
	}

	private void updateCheckoutListView() {
		checkoutButtonListener = new RadioButtonListener(checkoutListView, checkoutMessageEdit);
		checkoutOptions = SystemOptionManager.getSystemOption().getCheckoutOptions().split("\n");
		CheckinListAdapter adapter = new CheckinListAdapter(getContext(), checkoutOptions, checkoutButtonListener);
		checkoutListView.setAdapter(adapter);
	}

	/**
	 * Menu slider buttons forward to MainActivity and then close the main slider. The action and
	 * settings buttons close every panel before forwarding.
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.layout_home) {
			// no action for the home area
		} else if (viewId == R.id.button_slider) {
			// no action for the slider button
		} else if (viewId == R.id.button_contact) {
			mainActivity.onContactButtonClick();
			ViewUtils.slideOut(getContext(), mainSlider);
		} else if (viewId == R.id.button_web) {
			mainActivity.onWebButtonClick();
			ViewUtils.slideOut(getContext(), mainSlider);
		} else if (viewId == R.id.button_health) {
			mainActivity.onHeathButtonClick();
			ViewUtils.slideOut(getContext(), mainSlider);
		} else if (viewId == R.id.button_need) {
			mainActivity.onNeedButtonClick();
			ViewUtils.slideOut(getContext(), mainSlider);
		} else if (viewId == R.id.button_caree) {
			mainActivity.onCareeButtonClick();
			ViewUtils.slideOut(getContext(), mainSlider);
		} else if (viewId == R.id.button_circle) {
			mainActivity.onCircleButtonClick();
			ViewUtils.slideOut(getContext(), mainSlider);
		} else if (viewId == R.id.button_checkin) {
			onCheckinButtonClick();
		} else if (viewId == R.id.button_checkout) {
			onCheckoutButtonClick();
		} else if (viewId == R.id.button_search) {
			onSearchButtonClick();
		} else if (viewId == R.id.button_menu_home) {
			mainActivity.onHomeButtonClick();
		} else if (viewId == R.id.button_checkin_yes) {
			onCheckinLabelClick(true);
		} else if (viewId == R.id.button_checkin_no) {
			onCheckinLabelClick(false);
		} else if (viewId == R.id.button_checkin_submit) {
			onCheckinSubmitButtonClick();
		} else if (viewId == R.id.button_checkout_submit) {
			onCheckoutSubmitButtonClick();
		} else if (viewId == R.id.action_checkin) {
			onCheckinActionClick();
		} else if (viewId == R.id.action_exercise) {
			hideSliders();
			mainActivity.onExerciseClick();
		} else if (viewId == R.id.action_medication) {
			hideSliders();
			mainActivity.onMedicationClick();
		} else if (viewId == R.id.action_vital) {
			hideSliders();
			mainActivity.onVitalClick();
		} else if (viewId == R.id.button_settings) {
			hideSliders();
			mainActivity.onSettingsClick();
		}
	}

	/**
	 * Shows one row per option string, with a check button bound to the shared
	 * RadioButtonListener.
	 */
	private class CheckinListAdapter extends AbsBaseAdapter {

		private LayoutInflater layoutInflater;
		private String[] options;
		private RadioButtonListener listener;

		public CheckinListAdapter(Context context, String[] options, RadioButtonListener listener) {
			layoutInflater = LayoutInflater.from(context);
			this.options = options;
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return options.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when no recycled view is passed in; otherwise the passed
				// view is reused and rebound below.
				convertView = layoutInflater.inflate(R.layout.list_item_checkin, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.text_option);
			textView.setText(options[position]);
			Button button = (Button) convertView.findViewById(R.id.button_check);
			// The position tag tells the listener which row's button was pressed.
			button.setTag(position);
			button.setOnClickListener(listener);
			// Set on every bind because recycled row views may still carry another row's selected
			// state.
			button.setSelected(listener.getSelectedPosition() == position);
			return convertView;
		}
	}
}
