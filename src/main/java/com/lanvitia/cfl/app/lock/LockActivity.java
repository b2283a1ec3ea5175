/*
 * Drives one PIN field and an OK button through a small state machine held in mode and firstPin.
 * In set mode the first four-digit entry is kept in firstPin and the second must match it before
 * G.setPin stores it; a mismatch clears firstPin and starts over. In check mode each entry is
 * compared with G.getPin. The mode is read once from the intent, so it never changes while the
 * screen is open.
 */
package com.lanvitia.cfl.app.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.G;

/**
 * PIN screen. With int extra MODE = 1 it sets a new PIN (entered twice); otherwise it asks for
 * the stored PIN and answers RESULT_OK when it matches. As the idle lock (not started for a
 * result) back leaves the app instead of uncovering it.
 */
public class LockActivity extends Activity implements View.OnClickListener {
    public static final int MODE_SET = 1;
    /**
     * Enforced only when setting a PIN; check mode compares whatever was typed.
     */
    private static final int PIN_LENGTH = 4;

    private int mode;
    private String firstPin;
    private TextView hintText;
    private EditText pinEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        mode = getIntent().getIntExtra("MODE", 0);
        hintText = (TextView) findViewById(R.id.text_hint);
        pinEdit = (EditText) findViewById(R.id.edit_pin);
        Button okButton = (Button) findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);

        hintText.setText(mode == MODE_SET ? R.string.enter_new_pin : R.string.enter_pin);
    }

    @Override
    public void onClick(View v) {
        String pin = pinEdit.getText().toString();
        // Cleared before checking, so every attempt, right or wrong, starts from an empty field.
        pinEdit.setText("");
        if (mode == MODE_SET) {
            if (pin.length() != PIN_LENGTH) {
                alert(getString(R.string.pin_must_have_4_digits));
            } else if (firstPin == null) {
                firstPin = pin;
                hintText.setText(R.string.confirm_pin);
            } else if (firstPin.equals(pin)) {
                G.setPin(pin);
                setResult(RESULT_OK);
                finish();
            } else {
                firstPin = null;
                hintText.setText(R.string.enter_new_pin);
                alert(getString(R.string.pins_do_not_match));
            }
        } else if (pin.equals(G.getPin())) {
            setResult(RESULT_OK);
            finish();
        } else {
            alert(getString(R.string.wrong_pin));
        }
    }

    @Override
    public void onBackPressed() {
        // getCallingActivity is null unless the screen was started for a result, which marks it as
        // the idle lock. moveTaskToBack then hides the whole task, leaving the lock on top for
        // when the app returns.
        if (mode != MODE_SET && getCallingActivity() == null) {
            moveTaskToBack(true);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void alert(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).create().show();
    }
}
