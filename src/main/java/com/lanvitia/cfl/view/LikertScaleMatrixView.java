/*
 * Builds, once and lazily, a scrolling table with one row per rows entry. Each row has a left
 * label, a LikertScale and, when any rows2 entry is non-empty, a right label. getAnswer reads the
 * scales in row order, so getView must run first, since it creates the scale array.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;

import java.util.ArrayList;
import java.util.List;

public class LikertScaleMatrixView {
    private Context context;
    private ScrollView scrollView;
    private LikertScale[] likertScales;
    private View containerView;
    private String[] rows;
    private String[] rows2;
    private boolean hasRow2;

    /**
     * hasRow2 turns true at the first non-empty rows2 entry. After that, createRow indexes rows2
     * by row position, so rows2 must be at least as long as rows.
     */
    public LikertScaleMatrixView(Context context, View containerView, String[] rows, String[] rows2) {
        this.context = context;
        this.containerView = containerView;
        this.rows = rows;
        this.rows2 = rows2;

        for (String row : rows2) {
            if (!TextUtils.isEmpty(row)) {
                hasRow2 = true;
                break;
            }
        }
    }

    /**
     * The table is built on the first call and the same ScrollView is returned afterwards.
     */
    public View getView() {
        if (scrollView == null) {
            scrollView = new ScrollView(context);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TableLayout tableLayout = new TableLayout(context);
            tableLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tableLayout.setStretchAllColumns(true);
            tableLayout.setShrinkAllColumns(true);

            TableRow.LayoutParams rlp = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            likertScales = new LikertScale[rows.length];

            for (int i = 0; i < rows.length; i++) {
                TableRow tableRow = createRow(i);
                tableLayout.addView(tableRow, rlp);
            }

            scrollView.addView(tableLayout);
        }

        return scrollView;
    }

    /**
     * Zero widths with weights split each row 1:2:1 among label, scale and second label, or 1:2
     * without a second label. Each row is padded by 10 px above and below.
     */
    private TableRow createRow(int index) {
        TableRow tableRow = new TableRow(context);
        tableRow.setGravity(Gravity.CENTER_VERTICAL);
        tableRow.setPadding(0, 10, 0, 10);

        TableRow.LayoutParams params1 = new TableRow.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        tableRow.addView(createLabel(rows[index], Gravity.LEFT), params1);

        TableRow.LayoutParams params2 = new TableRow.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
        tableRow.addView(createLikertScale(index), params2);

        if (hasRow2) {
            params1 = new TableRow.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            tableRow.addView(createLabel(rows2[index], Gravity.RIGHT), params1);
        }

        return tableRow;
    }

    private View createLabel(String text, int gravity) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(20);
        textView.setGravity(gravity);
        textView.setTextColor(CFLApp.getApplication().getResources().getColor(R.color.black));
        return textView;
    }

    /**
     * Each scale is stored at its row index so that getAnswer's order matches rows. Each one
     * shares the container view its popup is positioned against.
     */
    private View createLikertScale(int index) {
        LikertScale likertScale = new LikertScale(context);
        likertScale.setContainerView(containerView);
        likertScale.setMinimumWidth(500);
        likertScales[index] = likertScale;
        return likertScale;
    }

    /**
     * Example: two scales left at steps 0 and 4 give ["1","5"].
     */
    public List<String> getAnswer() {
        List<String> answer = new ArrayList<String>();
        for (int i = 0; i < rows.length; i++) {
            answer.add("" + likertScales[i].getValue());
        }
        return answer;
    }
}
