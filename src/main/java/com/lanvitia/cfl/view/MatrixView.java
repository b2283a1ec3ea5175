/*
 * Builds a question grid with a label per row, one round toggle button per column and optional
 * right-hand labels, and reads back which cells are selected. getView builds the views once and
 * then returns the cached layout. It stacks two TableLayouts that hold the same cells: the top one
 * shows the column headers and zero-height copies of the rows, while the scrolling one shows the
 * rows under a zero-height header. Because both tables lay out the same cells, their columns line
 * up while only the rows scroll. getAnswer and getSelectedIndexes read checkButtons, which getView
 * creates, so getView must run first.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.model.AnswerOption;

import java.util.ArrayList;
import java.util.List;

public class MatrixView {

	private LinearLayout linearLayout;

	private Context context;
	private Button[][] checkButtons;
	private String[] rows;
	private String[] rows2;
	private String[] cols;
	/**
	 * Pixel minimum width for the labels and content rows.
	 */
	private int minColumnWidth = 60;

	private int type;
	public static final int SINGLE = 1;
	public static final int MULTIPLE = 2;

	/**
	 * Multiplier used to pack a row and column into one button tag: row 2, column 3 gives 2003,
	 * and 2003 / 1000 recovers row 2.
	 */
	public static final int ROWBASE = 1000;

	private boolean hasRow2 = false;

	/**
	 * rows2 must be non-null; when any entry is non-empty, it must also have an entry for every
	 * index of rows.
	 */
	public MatrixView(Context context, int type, String[] rows, String[] cols,
			String[] rows2) {
		this.context = context;
		this.type = type;
		this.rows = rows;
		this.rows2 = rows2;
		this.cols = cols;

		// check whether any row has a right-hand label
		for (String row2 : rows2) {
			if (!TextUtils.isEmpty(row2)) {
				this.hasRow2 = true;
				break;
			}
		}
	}

	public View getView() {
		if (linearLayout == null) {
			linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ScrollView scrollView = new ScrollView(context);
			scrollView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			TableLayout headerTableLayout = createTableLayout();
			TableLayout contentTableLayout = createTableLayout();
			TableRow row;
			row = createHeaderRow(true);
			headerTableLayout.addView(row);
			row = createHeaderRow(false);
			contentTableLayout.addView(row, new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0));
			TableLayout.LayoutParams headerRowLayoutParams = new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			TableLayout.LayoutParams contentRowLayoutParams = new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Sized from rows and cols; only the buttons in the scrolling table are stored here.
			checkButtons = new Button[rows.length][cols.length];
			for (int i = 0; i < rows.length; i++) {
				row = createContentRow(i, true);
				headerTableLayout.addView(row, headerRowLayoutParams);
				row = createContentRow(i, false);
				contentTableLayout.addView(row, contentRowLayoutParams);
			}
			scrollView.addView(contentTableLayout);
			linearLayout.addView(headerTableLayout);
			linearLayout.addView(scrollView);
		}
		return linearLayout;
	}

	private TableLayout createTableLayout() {
		TableLayout tableLayout = new TableLayout(context);
		tableLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tableLayout.setStretchAllColumns(true);
		tableLayout.setShrinkAllColumns(true);
		return tableLayout;
	}

	/**
	 * visible selects the real header row (wrap-content height, padded) or its zero-height copy.
	 * The empty lead cell has weight 2, and a matching trailing cell is added when right-hand
	 * labels exist.
	 */
	private TableRow createHeaderRow(boolean visible) {
		int height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
		TableRow row = new TableRow(context);
		row.addView(createLabel("", Gravity.NO_GRAVITY), new TableRow.LayoutParams(0,
				height, 2.0f));
		if (visible) {
			row.setPadding(0, 10, 0, 10);
		}
		TableRow.LayoutParams clp = new TableRow.LayoutParams(0, height, 1.0f);
		for (String col : cols) {
			row.addView(createLabel(col, Gravity.CENTER), clp);
		}
		if (hasRow2) {
			row.addView(createLabel("", Gravity.NO_GRAVITY), new TableRow.LayoutParams(0,
					height, 2.0f));
		}
		return row;
	}

	/**
	 * The flag's meaning is reversed here: visible true gives the zero-height copy for the header
	 * table, and false gives the full, padded row for the scrolling table.
	 */
	private TableRow createContentRow(int row, boolean visible) {
		int height = visible ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
		TableRow tableRow = new TableRow(context);
		tableRow.setMinimumWidth(minColumnWidth);
		tableRow.setGravity(Gravity.CENTER_VERTICAL);
		TableRow.LayoutParams hlp = new TableRow.LayoutParams(0, height, 1.0f);
		TableRow.LayoutParams clp = new TableRow.LayoutParams(0, height, 1.0f);
		tableRow.addView(createLabel(rows[row], Gravity.LEFT), hlp);
		if (!visible) {
			tableRow.setPadding(0, 10, 0, 10);
		}
		for (int col = 0; col < cols.length; col++) {
			tableRow.addView(createCheckbox(row, col, visible), clp);
		}
		if (hasRow2) {
			tableRow.addView(createLabel(rows2[row], Gravity.RIGHT), hlp);
		}
		return tableRow;
	}

	/**
	 * The zero-height copy only holds the 55 pixel column width. Only the full-size button gets a
	 * tag and a click listener and is stored in checkButtons.
	 */
	private View createCheckbox(int row, int col, boolean visible) {
		int tag = row * ROWBASE + col;
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		Button button = new Button(context);
		button.setBackgroundResource(R.drawable.circle_gray_prasinous);
		if (visible) {
			button.setLayoutParams(new LinearLayout.LayoutParams(55, 0));
		} else {
			button.setLayoutParams(new LinearLayout.LayoutParams(55, 55));
			button.setTag(tag);
			button.setOnClickListener(getOnClickListener());
			checkButtons[row][col] = button;
		}
		layout.addView(button);
		return layout;
	}

	private View createLabel(String label, int gravity) {
		View view = new TextView(context);
		TextView textView = (TextView) view;
		textView.setMinWidth(minColumnWidth);
		textView.setMaxWidth(Integer.MAX_VALUE);
		textView.setText(label);
		// Text size in scaled pixels; the maximum width is unbounded, so labels can grow with
		// their column.
		textView.setTextSize(20.0f);
		textView.setGravity(gravity);
		textView.setTextColor(CFLApp.getApplication().getResources().getColor(R.color.black));
		return view;
	}

	/**
	 * Row-exclusive selection: it clears every button in the clicked button's row, then selects
	 * the clicked one, so pressing a button that is already selected keeps it selected.
	 */
	private View.OnClickListener singleListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Button clickedCheckbox = (Button) view;
			int tag = (Integer) clickedCheckbox.getTag();
			int row = tag / ROWBASE;
			for (Button checkbox : checkButtons[row]) {
				checkbox.setSelected(false);
			}
			clickedCheckbox.setSelected(true);
		}
	};

	/**
	 * Toggles the clicked button on its own; other buttons are not affected.
	 */
	private View.OnClickListener multipleListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Button clickedCheckbox = (Button) view;
			clickedCheckbox.setSelected(!clickedCheckbox.isSelected());
		}
	};

	private View.OnClickListener getOnClickListener() {
		return this.type == SINGLE ? singleListener : multipleListener;
	}

	/**
	 * Returns one list per row, in row order, holding the escaped labels of the selected columns
	 * in column order. A row with nothing selected gives an empty list, e.g. row 0 with columns 1
	 * and 3 selected gives [esc(cols[1]), esc(cols[3])].
	 */
	public List<List<String>> getAnswer() {
		List<List<String>> answer = new ArrayList<List<String>>();
		for (int i = 0; i < rows.length; i++) {
			List<String> rowAnswer = new ArrayList<String>();
			for (int j = 0; j < cols.length; j++) {
				if (checkButtons[i][j].isSelected()) {
					rowAnswer.add(AnswerOption.escape(cols[j]));
				}
			}
			answer.add(rowAnswer);
		}
		return answer;
	}

	/**
	 * Same walk as getAnswer, but it records column indexes instead of labels, e.g.
	 * [[1,3],[],[0]].
	 */
	public List<List<Integer>> getSelectedIndexes() {
		List<List<Integer>> answer = new ArrayList<List<Integer>>();
		for (int i = 0; i < rows.length; i++) {
			List<Integer> rowAnswer = new ArrayList<Integer>();
			for (int j = 0; j < cols.length; j++) {
				if (checkButtons[i][j].isSelected()) {
					rowAnswer.add(j);
				}
			}
			answer.add(rowAnswer);
		}
		return answer;
	}
}
