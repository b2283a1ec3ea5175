/*
 * Lets the user search medications by keyword and pick one, loading results page by page as the
 * list scrolls. A search click resets the list and requests the first page. onScroll then requests
 * further pages while fewer results are held than the server's total, and the footer view shows
 * progress or the final count. The loading flag keeps scrolling from starting a request while one
 * is pending. onAction1 wraps the chosen medication in a new UserMedication and hands it to
 * MedicationEditActivity through ShareDataManager.
 */
package com.lanvitia.cfl.app.medication;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.MedicationListResponse;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Medication;
import com.lanvitia.cfl.model.UserMedication;
import com.lanvitia.cfl.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MedicationSelectActivity extends CoreActivity implements
		AbsListView.OnScrollListener {
	private int userId;
	private EditText keywordEdit;
	private ListViewHost<Medication> listViewHost;
	private List<Medication> medications = new ArrayList<Medication>();
	/**
	 * True from the start of a request until one of its callbacks runs; onScroll does nothing in
	 * the meantime.
	 */
	boolean loading;
	/**
	 * Stays false until the first search, so scrolling before that loads nothing.
	 */
	boolean startSearch;
	View loadingView;
	ProgressBar loadingProgressBar;
	TextView loadingText;
	/**
	 * Number of results asked for in each search request.
	 */
	private static final int PAGE_COUNT = 25;
	/**
	 * Number of results the server reports for the current search; onScroll compares it with
	 * medications.size() to decide whether to load more.
	 */
	private int totalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication_select);
		// Defaults to 0 when the starting Intent has no such extra; it is passed on unchanged to
		// MedicationEditActivity.
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);

		keywordEdit = (EditText) findViewById(R.id.edit_search);
		Button searchButton = (Button) findViewById(R.id.button_search);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchButtonClick();
			}
		});

		listViewHost = new ListViewHost<Medication>(this, ListViewHost.SINGLE);
		listViewHost.getContentListView().setOnScrollListener(this);
		initializeLoadingView();

		reloadListView();
	}

	private void initializeLoadingView() {
		loadingView = LayoutInflater.from(this).inflate(
				R.layout.view_listview_loading, null);
		loadingProgressBar = (ProgressBar) loadingView
				.findViewById(R.id.progress_loading);
		loadingText = (TextView) loadingView.findViewById(R.id.text_loading);
		// Because it is added as a footer, the loading view counts as one item in the
		// totalItemCount that onScroll sees.
		listViewHost.getContentListView().addFooterView(loadingView);
		loadingView.setVisibility(View.GONE);
	}

	private void onSearchButtonClick() {
		medications.clear();
		// Integer.MAX_VALUE makes the size check in onScroll pass until a response sets the real
		// total.
		totalCount = Integer.MAX_VALUE;
		loadingView.setVisibility(View.VISIBLE);
		loadMoreMedications();
		startSearch = true;
	}

	@Override
	public void onAction1() {
		Medication medication = listViewHost.getSelectedValue();
		if (medication == null) {
			alert(getString(R.string.please_select_a_medication));
		} else {
			UserMedication userMed = new UserMedication();
			userMed.setMedication(medication);
			// The UserMedication travels through ShareDataManager under this key, while only the
			// user id goes in the Intent.
			ShareDataManager.pushData("com.lanvitia.cfl.USER_MEDICATION", userMed);
			Intent intent = new Intent(this, MedicationEditActivity.class);
			intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
			startActivity(intent);
		}
	}

	private void loadMoreMedications() {
		loading = true;
		String keyword = keywordEdit.getText().toString();
		if (keyword == null) {
			keyword = "";
		}
		loadingProgressBar.setVisibility(View.VISIBLE);
		loadingText.setText(getString(R.string.loading));
		// The offset is the number of results already held: with 50 loaded, the request asks for
		// 25 starting at 50.
		API.searchMedication(keyword, medications.size(), PAGE_COUNT,
				new APIResponseHandler<MedicationListResponse>() {

					@Override
					public void onSuccess(MedicationListResponse response) {
						totalCount = response.getTotalCount();
						// Each page is appended, and the whole list is handed to the list host
						// again.
						medications.addAll(response.getMedications());
						updateListView();
						loading = false;
					}

					@Override
					public void onSuccessError(MedicationListResponse response) {
						// A zero total makes every later size check fail, so scrolling stops
						// requesting pages.
						totalCount = 0;
						loadingView.setVisibility(View.GONE);
						loading = false;
					}

					@Override
					public void onFailure(Throwable error, String content) {
						totalCount = 0;
						loadingView.setVisibility(View.GONE);
						loading = false;
					}

					@Override
					protected Class<MedicationListResponse> getResponseClass() {
						return MedicationListResponse.class;
					}
				});
	}

	/**
	 * The adapter is set only once, here; later pages only replace its values through
	 * updateListView.
	 */
	private void reloadListView() {
		if (medications != null) {
			listViewHost.setAdapter(new MedicationSelectListAdapter());
		}
	}

	private void updateListView() {
		listViewHost.setValues(medications);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (loading) {
			return;
		}
		// The list counts as near the bottom when the last visible position is within one of the
		// item count, footer included. For example, first 10 with 8 visible and 19 items gives 18
		// >= 18.
		boolean shouldLoadMore = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
		if (shouldLoadMore && startSearch) {
			if (medications.size() < totalCount) {
				loadMoreMedications();
			} else {
				// All results are in, so the spinner is hidden and the footer shows the loaded
				// count, such as 40, followed by the medications label in lower case.
				loadingProgressBar.setVisibility(View.GONE);
				loadingText.setText(getString(R.string.loaded) + " "
						+ totalCount + " "
						+ getString(R.string.medications).toLowerCase());
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private class MedicationSelectListAdapter implements
			ListViewHost.ListHostAdapter<Medication> {
		@Override
		public long getHeaderId(int index, Medication value) {
			return 0;
		}

		@Override
		public View getHeaderView(int index, View view, ViewGroup parent,
				LayoutInflater inflater, Medication value) {
			return null;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent,
				LayoutInflater inflater, Medication medication) {
			// Rows are recycled: a new view gets a ViewHolder stored in its tag, and a reused view
			// reads it back.
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(
						R.layout.list_item_medication_byname_select, null);
				holder.nicknameText = (TextView) view
						.findViewById(R.id.text_nickname);
				holder.realnameText = (TextView) view
						.findViewById(R.id.text_realname);
				holder.lastTakenText = (TextView) view
						.findViewById(R.id.text_lasttaken);
				holder.checkButton = (Button) view
						.findViewById(R.id.button_check);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.nicknameText.setText(getString(R.string.generic_name) + ": "
					+ StringUtils.hominize(medication.getNonProprietaryName()));
			holder.realnameText.setText(getString(R.string.real_name) + ": "
					+ StringUtils.hominize(medication.getProprietaryName()));
			// The dosage line joins the numerator strength and the ingredient unit with a space.
			holder.lastTakenText.setText(getString(R.string.dosage) + ": "
					+ medication.getNumeratorStrength() + " "
					+ medication.getIngredUnit());
			return view;
		}

		@Override
		public Button getCheckButton(int index, View rowView) {
			// With no row view there is no button; otherwise the button comes from the holder set
			// in getView.
			if (rowView == null) {
				return null;
			}
			return ((ViewHolder) rowView.getTag()).checkButton;
		}

		private class ViewHolder {
			TextView nicknameText;
			TextView realnameText;
			TextView lastTakenText;
			Button checkButton;
		}
	}
}
