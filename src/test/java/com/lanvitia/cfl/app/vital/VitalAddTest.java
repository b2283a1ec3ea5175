/*
 * Drives the add-reading screen of each vital through the UI, the way the caree would. Each test
 * opens My Health, then Vitals, taps the vital's row to reach its reading list and taps Add. It
 * then sets meter values, saves, and checks three things: the success alert, the JSON the backend
 * now holds for that kind, and sometimes the lists shown afterwards. The edit helper keeps the
 * vitals and readings screens in fields, so a test can check them again after the edit screen has
 * closed.
 */
package com.lanvitia.cfl.app.vital;

import android.app.Activity;
import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.view.MeterView;

import org.junit.Test;

import static com.lanvitia.cfl.AppTestSupport.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Adding a reading of each of the nine vitals, from the vitals list through the reading list's Add. */
public class VitalAddTest extends VitalTestBase {

    /**
     * Set by edit, so these fields only hold the screens of the current test once edit has run.
     */
    private Activity vitals;
    private Activity readings;

    /**
     * Rows are matched by substring, so the first row whose texts contain the given name is
     * opened. The edit screen that Add starts is returned.
     */
    private Activity edit(String row) {
        vitals = tap(menuEntry("My Health"), R.id.item_vital);
        row(vitals, R.id.list_content, row, 0);
        readings = AppTestSupport.next(vitals);
        return tap(readings, R.id.button_add);
    }

    /**
     * Sets the meter's value directly instead of dragging it. Derived fields such as pulse
     * pressure and BMI are expected to follow at once, as the bloodPressure and weightAndBmi
     * assertions show.
     */
    private static void meter(Activity edit, int id, float value) {
        ((MeterView) edit.findViewById(id)).setScale(value);
    }

    /** Adds, confirms the success alert and returns what the stand-in stored of the kind. */
    private String add(Activity edit, String kind) {
        AppTestSupport.click(edit, R.id.button_add);
        ok("Added successfully");
        // A successful add must close the edit screen. stored joins every JSON text of the kind,
        // seed ones included, so the callers search it with contains.
        assertTrue(edit.isFinishing());
        return stored(kind);
    }

    @Test
    public void bloodPressure() {
        Activity edit = edit("BP");
        meter(edit, R.id.meter_systolic, 150);
        meter(edit, R.id.meter_diastolic, 95);
        meter(edit, R.id.meter_pulse, 66);
        // Pulse pressure is systolic minus diastolic: 150 − 95 = 55.
        assertEquals("55", ((TextView) edit.findViewById(R.id.text_pulse_pressure)).getText().toString());
        assertTrue(add(edit, "bloodpressure").contains("\"systolic\":150,\"diastolic\":95,\"pulse\":66"));
        // The new reading is the first row of the reading list, which refreshes without a resume.
        assertTrue(rows(readings, R.id.list_content).startsWith("Select\nSystolic: 150\nDiastolic: 95\nPulse: 66\n"));
        // The overview only shows the new last reading once it has been paused and resumed, as
        // when it comes back to the front on a device.
        resume(vitals);
        assertTrue(rows(vitals, R.id.list_content).contains("BP\n150/95\n"));
    }

    /** A preset note goes with the reading, also after a look at it left with Back, and the reading list shows it. */
    @Test
    public void noteOfAReading() {
        Activity edit = edit("CHOL");
        // The note screen is started from the edit screen and carries the vital's own title.
        Activity note = tap(edit, R.id.button_note);
        assertTrue(AppTestSupport.texts(note).contains("Cholesterol Notes"));
        // The list button opens a choice dialog of preset notes. choose picks one, and ok confirms
        // the alert that echoes it.
        AppTestSupport.click(note, R.id.button_list);
        choose("Taken after a meal");
        ok("Taken after a meal");
        // The first action button keeps the note and closes the note screen.
        AppTestSupport.click(note, R.id.button_action1);
        assertTrue(note.isFinishing());
        resume(edit);
        // Opening the note screen again and leaving it with Back must keep the note already
        // chosen, which the stored JSON below proves.
        tap(edit, R.id.button_note).onBackPressed();
        resume(edit);
        assertTrue(add(edit, "cholesterol").contains("\"note\":\"Taken after a meal\""));
        // The new row is found by its unit text, and its note button opens a dialog that shows the
        // note.
        row(readings, R.id.list_content, "mg/dl", R.id.button_note);
        assertTrue(AppTestSupport.dialogText().contains("Taken after a meal"));
    }

    @Test
    public void bloodGlucoseInMmolPerLitre() {
        Activity edit = edit("Blood Glucose");
        // The unit is switched before the value is set. The stored unit follows the checked
        // button, and 7.4 is kept as a decimal.
        AppTestSupport.click(edit, R.id.button_check_ml);
        meter(edit, R.id.meter_glucose, 7.4f);
        assertTrue(add(edit, "bloodglucose").contains("\"glucose\":7.4,\"unit\":\"mmol/L\""));
    }

    /** The BMI is worked out from weight and height, in pounds and in kilograms. */
    @Test
    public void weightAndBmi() {
        Activity edit = edit("Weight/BMI");
        meter(edit, R.id.meter_weight, 154);
        meter(edit, R.id.meter_feet, 5);
        meter(edit, R.id.meter_inch, 10);
        // 154 lb at 5 ft 10 in (70 in) shows a BMI of 22.0 before the unit changes.
        assertEquals("22.0", ((TextView) edit.findViewById(R.id.text_bmi)).getText().toString());
        // After switching to kilograms only the weight is set again. Feet and inches keep their
        // values: 70 kg over (1.778 m)² ≈ 3.161 gives about 22.1, which is stored with unit "kgs".
        AppTestSupport.click(edit, R.id.button_check_kg);
        meter(edit, R.id.meter_weight, 70);
        assertTrue(add(edit, "bmi").contains("\"weight\":70,\"foot\":5,\"inch\":10,\"body_mass_index\":22.1,\"unit\":\"kgs\""));
    }

    @Test
    public void cholesterol() {
        Activity edit = edit("CHOL");
        meter(edit, R.id.meter_cholesterol, 210);
        assertTrue(add(edit, "cholesterol").contains("\"cholesterol\":210"));
    }

    @Test
    public void peakFlow() {
        // Both peak-flow meters go into one stored reading, pef first and then fev1.
        Activity edit = edit("Peak Flow");
        meter(edit, R.id.meter_pef, 420);
        meter(edit, R.id.meter_fev1, 80);
        assertTrue(add(edit, "peakflow").contains("\"pef\":420,\"fev1\":80"));
    }

    @Test
    public void pulseOximeter() {
        Activity edit = edit("Pulse Ox");
        meter(edit, R.id.meter_ox, 93);
        meter(edit, R.id.meter_bpm, 77);
        assertTrue(add(edit, "pulseoximeter").contains("\"oxygen_saturation\":93,\"heart_rate\":77"));
    }

    /** The list shows the reading in both units, rounded to one decimal. */
    @Test
    public void temperatureInFahrenheit() {
        Activity edit = edit("Temp");
        AppTestSupport.click(edit, R.id.button_check_f);
        meter(edit, R.id.meter_temperature, 99.1f);
        // Ambient temperature is never set here, so it is stored as 0.0 beside the Fahrenheit
        // value and unit.
        assertTrue(add(edit, "temperature").contains("\"temperature\":99.1,\"ambient_temperature\":0.0,\"unit\":\"\u02daF\""));
        // 99.1 °F converts as (99.1 − 32) × 5 / 9 ≈ 37.28, which the list shows rounded as 37.3 °C
        // beside the Fahrenheit value.
        assertTrue(rows(readings, R.id.list_content).contains("37.3\u02daC/99.1\u02daF"));
    }

    @Test
    public void pain() {
        Activity edit = edit("Pain");
        meter(edit, R.id.meter_pain, 6);
        assertTrue(add(edit, "pain").contains("\"pain\":6"));
    }

    @Test
    public void respiratoryRate() {
        // The row is matched by its full title, since shorter texts could match another vital's
        // row.
        Activity edit = edit("Respiratory Rate");
        meter(edit, R.id.meter_respiratory_rate, 22);
        assertTrue(add(edit, "respiratoryrate").contains("\"respiratory_rate\":22"));
    }
}
