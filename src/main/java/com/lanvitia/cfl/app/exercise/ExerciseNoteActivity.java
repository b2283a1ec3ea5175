/*
 * Note editor screen. onCreate reads a title, note and icon from ShareDataManager, and a list
 * button offers two canned notes in a single-choice dialog. onAction1 pushes the edited text back
 * under METER_NOTE and finishes.
 */
package com.lanvitia.cfl.app.exercise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;

public class ExerciseNoteActivity extends CoreActivity {

    private EditText noteEdit;
    /**
     * Resolved through CFLApp when the activity instance is constructed, before onCreate runs.
     */
    private final String[] notes = new String[] {CFLApp.getStr(R.string.note_1), CFLApp.getStr(R.string.note_2)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vital_meter_note);

        Button listButton = (Button) findViewById(R.id.button_list);
        noteEdit = (EditText) findViewById(R.id.edit_note);

        String title = (String) ShareDataManager.popData("com.lanvitia.cfl.METER_TITLE");
        String note = (String) ShareDataManager.popData("com.lanvitia.cfl.METER_NOTE");
        // Unboxed to int, so the METER_ICON entry must hold an Integer.
        int iconId = (Integer) ShareDataManager.popData("com.lanvitia.cfl.METER_ICON");

        setTitleText(title);
        noteEdit.setText(note);
        setIconResId(iconId);

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ExerciseNoteActivity.this);
                // Starts on the first canned note, so pressing OK without tapping a row puts note
                // 1 into the field.
                final int[] selectedIndex = new int[] { 0 };
                builder.setTitle(getString(R.string.message_list))
                        .setSingleChoiceItems(notes, selectedIndex[0], new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedIndex[0] = which;
                            }
                        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Replaces any typed text rather than appending to it.
                                noteEdit.setText(notes[selectedIndex[0]]);
                            }
                        }).setNegativeButton(R.string.cancel, null);

                builder.create().show();
            }
        });
    }

    @Override
    public void onAction1() {
        // Pushes the current field text even when it is unchanged or empty, so whatever reads
        // METER_NOTE afterwards gets a non-null string.
        ShareDataManager.pushData("com.lanvitia.cfl.METER_NOTE", noteEdit.getText().toString());
        finish();
    }
}
