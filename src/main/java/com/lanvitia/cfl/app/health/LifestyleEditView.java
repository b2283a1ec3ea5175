/*
 * Binds a lifestyle form to a Lifestyle object it keeps. The form has yes/no button pairs for
 * alcohol, smoking and exercise, each followed by number fields. The constructor looks up the
 * widgets and wires the buttons. setLifestyle must then be called to load a copy and fill the
 * form, because the listeners and getLifestyleInfo read the lifestyle field, which starts null.
 * Each button click updates the matching flag and redraws that pair, enabling its number fields
 * only when Yes is chosen. getLifestyleInfo reads the fields and buttons back into the same
 * Lifestyle and returns it.
 */
package com.lanvitia.cfl.app.health;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.model.Lifestyle;
import com.lanvitia.cfl.util.ViewUtils;

public class LifestyleEditView {

    protected Context context;

    /**
     * Working copy created by setLifestyle; it is null until then, and it is the object that
     * getLifestyleInfo returns.
     */
    protected Lifestyle lifestyle;

    protected Button alcoholYesButton, alcoholNoButton;

    protected EditText alcoholWeeklyDrinkEdit, alcoholYearEdit;

    protected Button smokingYesButton, smokingNoButton;

    protected EditText smokingDailyPackEdit, smokingYearEdit;

    protected Button exerciseYesButton, exerciseNoButton;

    protected EditText exerciseDurationEdit, exerciseWeeklyTimeEdit, exerciseYearEdit;

    /**
     * finder is passed as is to ViewUtils.findViewById. If any lookup throws ViewException, the
     * trace is printed and the remaining lookups and setupListeners are skipped, so those fields
     * stay null.
     */
    public LifestyleEditView(Context context, Object finder) {
        this.context = context;
        try {
            findViews(finder);
        } catch (ViewException e) {
            e.printStackTrace();
        }
    }

    protected void findViews(Object finder) throws ViewException {
        alcoholYesButton = (Button) ViewUtils.findViewById(
                finder,
                R.id.button_alcohol_yes
                );
        alcoholNoButton = (Button) ViewUtils.findViewById(
                finder,
                R.id.button_alcohol_no
                );
        alcoholWeeklyDrinkEdit = (EditText) ViewUtils.findViewById(
                finder,
                R.id.edit_alcohol_weekly_drink
                );
        alcoholYearEdit = (EditText) ViewUtils.findViewById(
                finder,
                R.id.edit_alcohol_year
                );

        smokingYesButton = (Button) ViewUtils.findViewById(
                finder,
                R.id.button_smoking_yes
                );
        smokingNoButton = (Button) ViewUtils.findViewById(
                finder,
                R.id.button_smoking_no
                );
        smokingDailyPackEdit = (EditText) ViewUtils.findViewById(
                finder,
                R.id.edit_smoking_daily_pack
                );
        smokingYearEdit = (EditText) ViewUtils.findViewById(
                finder,
                R.id.edit_smoking_year
                );

        exerciseYesButton = (Button) ViewUtils.findViewById(
                finder,
                R.id.button_exercise_yes
                );
        exerciseNoButton = (Button) ViewUtils.findViewById(
                finder,
                R.id.button_exercise_no
                );
        exerciseDurationEdit = (EditText) ViewUtils.findViewById(
                finder,
                R.id.edit_exercise_duration
                );
        exerciseWeeklyTimeEdit = (EditText) ViewUtils.findViewById(
                finder,
                R.id.edit_exercise_weekly_time
                );
        exerciseYearEdit = (EditText) ViewUtils.findViewById(
                finder,
                R.id.edit_exercise_year
                );

        // Listeners are attached only after every lookup has succeeded, since setupListeners uses
        // all six buttons.
        setupListeners();
    }

    public Lifestyle getLifestyleInfo() {
        // Each number is parsed in its own try, so one bad field does not stop the others. Empty
        // or non-numeric text, for example "" or "2.5", throws and leaves the value loaded by
        // setLifestyle or by a previous call.
        try {
            lifestyle.setAlcoholWeeklyTaken(Integer.parseInt(alcoholWeeklyDrinkEdit.getText().toString()));
        } catch(Exception e) {

        }

        try {
            lifestyle.setAlcoholYear(Integer.parseInt(alcoholYearEdit.getText().toString()));
        } catch(Exception e) {

        }

        try {
            lifestyle.setSmokingDailyPack(Integer.parseInt(smokingDailyPackEdit.getText().toString()));
        } catch(Exception e) {

        }

        try {
            lifestyle.setSmokingYear(Integer.parseInt(smokingYearEdit.getText().toString()));
        } catch(Exception e) {

        }

        try {
            lifestyle.setExerciseDuration(Integer.parseInt(exerciseDurationEdit.getText().toString()));
        } catch(Exception e) {

        }

        try {
            lifestyle.setExerciseWeeklyTime(Integer.parseInt(exerciseWeeklyTimeEdit.getText().toString()));
        } catch(Exception e) {

        }

        try {
            lifestyle.setExerciseYear(Integer.parseInt(exerciseYearEdit.getText().toString()));
        } catch(Exception e) {

        }

        // Numbers above are saved even when the matching flag is No, because disabled fields are
        // still read. The flags come from which Yes button is selected.
        lifestyle.setAlcohol(alcoholYesButton.isSelected());
        lifestyle.setSmoking(smokingYesButton.isSelected());
        lifestyle.setExercise(exerciseYesButton.isSelected());
        // Returns the working object itself, so later calls and button clicks change what the
        // caller holds.
        return lifestyle;
    }

    protected void setupListeners() {


        // One listener serves both buttons of a pair. The clicked view decides the flag, which is
        // true only for the Yes button, and then the pair and its fields are redrawn.
        View.OnClickListener alcoholCheckListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lifestyle.setAlcohol(v == alcoholYesButton);
                updateAlcoholCheck();
            }
        };
        View.OnClickListener smokingCheckListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lifestyle.setSmoking(v == smokingYesButton);
                updateSmokingCheck();
            }
        };
        View.OnClickListener exerciseCheckListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lifestyle.setExercise(v == exerciseYesButton);
                updateExerciseCheck();
            }
        };

        alcoholYesButton.setOnClickListener(alcoholCheckListener);
        alcoholNoButton.setOnClickListener(alcoholCheckListener);

        smokingYesButton.setOnClickListener(smokingCheckListener);
        smokingNoButton.setOnClickListener(smokingCheckListener);

        exerciseYesButton.setOnClickListener(exerciseCheckListener);
        exerciseNoButton.setOnClickListener(exerciseCheckListener);
    }

    public void setLifestyle(Lifestyle lifestyle) {
        // Edits go to a new Lifestyle filled by copyFrom rather than to the caller's object.
        this.lifestyle = new Lifestyle();
        this.lifestyle.copyFrom(lifestyle);
        updateView();
    }

    protected void updateView() {
        // Numbers are shown with String.valueOf, so a zero value appears as "0" rather than as an
        // empty field.
        this.alcoholWeeklyDrinkEdit.setText(String.valueOf(lifestyle.getAlcoholWeeklyTaken()));
        this.alcoholYearEdit.setText(String.valueOf(lifestyle.getAlcoholYear()));
        this.smokingDailyPackEdit.setText(String.valueOf(lifestyle.getSmokingDailyPack()));
        this.smokingYearEdit.setText(String.valueOf(lifestyle.getSmokingYear()));
        this.exerciseDurationEdit.setText(String.valueOf(lifestyle.getExerciseDuration()));
        this.exerciseWeeklyTimeEdit.setText(String.valueOf(lifestyle.getExerciseWeeklyTime()));
        this.exerciseYearEdit.setText(String.valueOf(lifestyle.getExerciseYear()));

        // Button selection and field enabling are redrawn after the text so that each pair matches
        // the loaded flags.
        updateAlcoholCheck();
        updateSmokingCheck();
        updateExerciseCheck();
    }

    private void updateAlcoholCheck() {
        // No disables both alcohol fields; their text is kept and is still read by
        // getLifestyleInfo.
        boolean enabled = lifestyle.isAlcohol();
        updateCheck(enabled, alcoholYesButton, alcoholNoButton);
        this.alcoholWeeklyDrinkEdit.setEnabled(enabled);
        this.alcoholYearEdit.setEnabled(enabled);
    }

    private void updateSmokingCheck() {
        boolean enabled = lifestyle.isSmoking();
        updateCheck(enabled, smokingYesButton, smokingNoButton);
        this.smokingDailyPackEdit.setEnabled(enabled);
        this.smokingYearEdit.setEnabled(enabled);
    }

    private void updateExerciseCheck() {
        boolean enabled = lifestyle.isExercise();
        updateCheck(enabled, exerciseYesButton, exerciseNoButton);
        lifestyle.setExercise(enabled);
        this.exerciseDurationEdit.setEnabled(enabled);
        this.exerciseWeeklyTimeEdit.setEnabled(enabled);
        this.exerciseYearEdit.setEnabled(enabled);
    }

    /**
     * Selects button1 when positive and button2 otherwise, so exactly one of the pair is selected.
     * If either button is null, nothing changes.
     */
    private void updateCheck(boolean positive, Button button1, Button button2) {
        if(button1 == null || button2 == null) {
            return;
        }
        if(positive) {
            button1.setSelected(true);
            button2.setSelected(false);
        } else {
            button1.setSelected(false);
            button2.setSelected(true);
        }
    }

}
