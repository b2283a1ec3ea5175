/*
 * Journal menu with four items, each opening a screen; onClick routes by view id. Both report
 * items open SurveyReportActivity and differ only in the ONLY_SCORE extra.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;

public class MyHealthJournalActivity extends CoreActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_journal);

        View journalItem = this.findViewById(R.id.item_journal);
        journalItem.setOnClickListener(this);

        View programItem = this.findViewById(R.id.item_program);
        programItem.setOnClickListener(this);

        View reportItem = this.findViewById(R.id.item_report);
        reportItem.setOnClickListener(this);

        View scoreReportItem = this.findViewById(R.id.item_score_report);
        scoreReportItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // The journal and program screens are started with no extras.
        if(vid == R.id.item_journal) {
            Intent intent = new Intent(this, JournalActivity.class);
            this.startActivity(intent);
        } else if(vid == R.id.item_program) {
            Intent intent = new Intent(this, ProgramActivity.class);
            this.startActivity(intent);
        } else if(vid == R.id.item_report) {
            Intent intent = new Intent(this, SurveyReportActivity.class);
            // The full report item passes false here, while the score report item passes true to
            // the same activity.
            intent.putExtra("com.lanvitia.cfl.ONLY_SCORE", false);
            this.startActivity(intent);
        } else if(vid == R.id.item_score_report) {
            Intent intent = new Intent(this, SurveyReportActivity.class);
            intent.putExtra("com.lanvitia.cfl.ONLY_SCORE", true);
            this.startActivity(intent);
        }
    }
}
