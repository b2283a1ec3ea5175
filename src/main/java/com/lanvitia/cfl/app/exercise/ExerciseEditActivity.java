/*
 * Lets the user record one exercise reading for a module. onCreate takes the module, an optional
 * listener and the user id, and starts the form from a copy of the module's last reading. initView
 * then fills the meters, the repetition field and the activity buttons. Tapping add reads the
 * widgets back into that copy and sends it with API.addExercise. On success the server's reading
 * becomes the module's last reading, is added to its total and is passed to the listener. Notes
 * travel through ShareDataManager under METER_* keys, and the favorite activity is kept in the
 * default SharedPreferences, one entry per module title.
 */
package com.lanvitia.cfl.app.exercise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.ExerciseUpdateResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.exercise.module.Exercise;
import com.lanvitia.cfl.app.exercise.threshold.IntensityThreshold;
import com.lanvitia.cfl.app.vital.MeasurementNoteActivity;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.ThresholdNotifier;
import com.lanvitia.cfl.model.exercise.BaseExercise;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.JsonUtils;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.view.MeterView;

import java.util.Date;

public class ExerciseEditActivity extends CoreActivity implements View.OnClickListener {

    protected TextView dateText;
    protected Button subtypeButton;
    protected Button favoriteButton;
    protected EditText repetitionEdit;
    protected MeterView timeMeter;
    protected MeterView intensityMeter;

    /**
     * Built from the module title so each module keeps its own favorite; for example, the title
     * Run gives com.lanvitia.cfl.FAV_Run.
     */
    protected String favoriteActivityKey;
    protected String favoriteActivity;
    /**
     * Opened once in onCreate and reused by the favorite dialog, which commits after each pick.
     */
    protected SharedPreferences.Editor editor;

    protected Exercise module;
    /**
     * The reading being edited; a successful add replaces it with the server's reading.
     */
    protected BaseExercise exercise;
    protected int userId;
    /**
     * May be null; it is notified only after a successful add.
     */
    protected ModelListener<BaseExercise> listener;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_edit);

        // Defaults to 0 when the intent carries no user id.
        userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
        // module is used immediately below, so the caller must have pushed it under this key
        // before starting the activity.
        module = (Exercise) ShareDataManager.popData("com.lanvitia.cfl.EXERCISE_MODULE");
        listener = (ModelListener<BaseExercise>) ShareDataManager.popData("com.lanvitia.cfl.MODEL_LISTENER");
        
        favoriteActivityKey = "com.lanvitia.cfl.FAV_"+module.getTitle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Empty string when no favorite has been saved yet; initView tests for that with
        // TextUtils.isEmpty.
        favoriteActivity = prefs.getString(favoriteActivityKey, "");
        editor = prefs.edit();
        
        // With no previous reading, a blank BaseExercise supplies the initial field values. A copy
        // of the last reading is edited, so the last reading itself keeps its saved values.
        exercise = module.getLastReading() == null ? null
                : JsonUtils.getObjectMapper().convertValue(module.getLastReading(), BaseExercise.class);
        if(exercise==null){
        	exercise = new BaseExercise();
        }
        
        initView();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Takes whatever is stored under METER_NOTE and replaces the reading's note, but only
    	// when a note was stored there.
    	String note = (String) ShareDataManager.popData("com.lanvitia.cfl.METER_NOTE");
        if (note != null) {
            exercise.setNote(note);
        }
    }

    protected void initView() {
        setTitleText(module.getTitle());
        setIconResId(module.getIconId());

        Button addButton = (Button) findViewById(R.id.button_add);
        Button noteButton = (Button) findViewById(R.id.button_note);
        subtypeButton = (Button) findViewById(R.id.button_subtype);
        favoriteButton = (Button) findViewById(R.id.button_favorite);
        repetitionEdit = (EditText) findViewById(R.id.edit_repetition);
        dateText = (TextView) findViewById(R.id.text_date);
        // Shows the time the screen opened, not the reading's own date; the add step stamps a
        // separate new Date.
        dateText.setText(MyDateUtils.formatDate(new Date(), "M/d/yyyy h:mm a"));

        // events
        addButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);
        subtypeButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);

        // fill data
        repetitionEdit.setText(""+exercise.getRepetition());
        timeMeter = (MeterView) findViewById(R.id.meter_time);
        // The time meter uses the module's threshold, while the intensity meter gets an
        // IntensityThreshold below.
        timeMeter.setThreshold(module.getThreshold());
        intensityMeter = (MeterView) findViewById(R.id.meter_intensity);
        timeMeter.setScale(exercise.getTime());
        // Maps the stored intensity word to a meter position: high is 2 and medium is 1. Any other
        // value, including null, leaves the meter at the scale MeterView starts with.
        if("high".equals(exercise.getIntensity())){
        	intensityMeter.setScale(2.0f);
        }else if("medium".equals(exercise.getIntensity())){
        	intensityMeter.setScale(1.0f);
        }
        intensityMeter.setThreshold(new IntensityThreshold());
        
        // Label priority is the reading's own subtype, then the saved favorite, then the
        // choose-activity prompt; for example, an empty subtype with favorite Swim shows Swim.
        if(TextUtils.isEmpty(exercise.getSubtype())){
        	if(TextUtils.isEmpty(favoriteActivity)){
        		subtypeButton.setText(getString(R.string.choose_activity));
        	}else{
        		subtypeButton.setText(favoriteActivity);
        	}
        }else{
        	subtypeButton.setText(exercise.getSubtype());
        }
        
        if(TextUtils.isEmpty(favoriteActivity)){
        	favoriteButton.setText(getString(R.string.favorite));
        }else{
        	favoriteButton.setText(favoriteActivity);
        }
    }

    /**
     * Passes the title, the date text shown on screen, the current note and the icon to the note
     * screen through ShareDataManager.
     */
    void onNoteButtonClick() {
        ShareDataManager.pushData("com.lanvitia.cfl.METER_TITLE", module.getTitle() + " " + getString(R.string.notes));
        ShareDataManager.pushData("com.lanvitia.cfl.METER_DATE", dateText.getText().toString());
        ShareDataManager.pushData("com.lanvitia.cfl.METER_NOTE", exercise.getNote());
        ShareDataManager.pushData("com.lanvitia.cfl.METER_ICON", module.getIconId());
        Intent intent = new Intent(this, MeasurementNoteActivity.class);
        startActivity(intent);
    }

    protected void onAddButtonClick() {
        // The cast drops the fraction, so a meter scale of 12.7 is sent as 12.
        exercise.setTime((int) timeMeter.getScale());
        exercise.setCreatedDate(new Date());
        String subtype = subtypeButton.getText().toString();
        String[] activities = module.getActivityTypes();
        // The button may still show the choose-activity prompt, which is not an activity type; the
        // first type is then sent instead. This needs getActivityTypes to return at least one
        // entry.
        if(ArrayUtils.indexOf(activities, subtype) == -1){
    		subtype = activities[0];
    	}
        exercise.setSubtype(subtype);
        exercise.setIntensity(intensityMeter.getValueText());
        try{
        	// Blank or non-numeric text makes parseInt throw, and the reading is sent with 0
        	// repetitions; for example, an empty field gives 0 and 15 gives 15.
        	exercise.setRepetition(Integer.parseInt(repetitionEdit.getText().toString()));
        }catch(Exception e){
        	e.printStackTrace();
        	exercise.setRepetition(0);
        }
        
        // The lowercased module title names the exercise kind in the request.
        API.addExercise(userId, module.getTitle().toLowerCase(), exercise, new APIResponseHandler<ExerciseUpdateResponse>() {

            @Override
            public void onSuccess(ExerciseUpdateResponse response) {
               // The module's reading of the response replaces the local copy before it is stored
               // and totaled, so the following steps use the server's values.
               ExerciseEditActivity.this.exercise = module.getResponseReading(response);
               module.setLastReading(exercise);
               module.addToTotal(exercise);
               ThresholdNotifier.notifyThresholds(ExerciseEditActivity.this, response.getThresholds());
                if (ExerciseEditActivity.this.listener != null) {
                    ExerciseEditActivity.this.listener.onAddModel(exercise);
                }
                alertAndBack(getString(R.string.add_success));
            }

            @Override
            public void onSuccessError(ExerciseUpdateResponse response) {
                // exercise keeps the values set above, so tapping add again resends them with a
                // fresh created date.
                alert(getString(R.string.add_fail));
            }

            @Override
            protected Class<ExerciseUpdateResponse> getResponseClass() {
                return ExerciseUpdateResponse.class;
            }
        });
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.button_add) {
            onAddButtonClick();
        } else if (viewId == R.id.button_note) {
            onNoteButtonClick();
        } else if (viewId == R.id.button_subtype) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            final String[] subtypes = module.getActivityTypes();
            final String value = subtypeButton.getText().toString();
            // A one-element array lets the inner listeners change the chosen index. It starts at
            // -1 when the button shows text outside the list, so no row is checked.
            final int[] selectedIndex = new int[] { ArrayUtils.indexOf(subtypes, value) };

            builder.setTitle(getString(R.string.select_activity_type))
                    .setSingleChoiceItems(subtypes, selectedIndex[0], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedIndex[0] = which;
                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // nothing chosen yet when the current text is not in the list
                            if (selectedIndex[0] >= 0) {
                                subtypeButton.setText(subtypes[selectedIndex[0]]);
                            }
                        }
                    }).setNegativeButton(R.string.cancel, null);

            builder.create().show();
        } else if (viewId == R.id.button_favorite) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            final String[] subtypes = module.getActivityTypes();
            final String value = favoriteButton.getText().toString();
            final int[] selectedIndex = new int[] { ArrayUtils.indexOf(subtypes, value) };

            builder.setTitle(getString(R.string.select_favorite_activity))
                    .setSingleChoiceItems(subtypes, selectedIndex[0], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedIndex[0] = which;
                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // nothing chosen yet when the current text is not in the list
                            if (selectedIndex[0] >= 0) {
                                favoriteButton.setText(subtypes[selectedIndex[0]]);
                                // Stores the pick under this module's key. commit writes
                                // synchronously, so the next onCreate of this screen reads it. The
                                // subtype button is left as it is.
                                editor.putString(favoriteActivityKey, subtypes[selectedIndex[0]]);
                                editor.commit();
                            }
                        }
                    }).setNegativeButton(R.string.cancel, null);

            builder.create().show();
        }
    }
}
