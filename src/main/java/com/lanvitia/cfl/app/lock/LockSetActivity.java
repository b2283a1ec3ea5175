/*
 * Lets the user turn the PIN lock on or off. onResume decides the current state from whether G
 * holds a PIN and labels the button to match. Enabling opens LockActivity in set mode. Disabling
 * opens LockActivity for result 106, and the PIN is cleared only if that returns RESULT_OK.
 */
package com.lanvitia.cfl.app.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.G;

public class LockSetActivity extends Activity implements View.OnClickListener {
    private Button pinButton;
    private boolean pinEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_set);

        pinButton = (Button)findViewById(R.id.button_pin);
        pinButton.setOnClickListener(this);

        Button backButton = (Button)findViewById(R.id.title_button_back);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read in onResume, not onCreate, so the label reflects a PIN just set or cleared by
        // LockActivity when this screen returns. onActivityResult runs before onResume, so a
        // cleared PIN is already counted.
        pinEnabled = G.getPin() != null;

        if (pinEnabled)
            pinButton.setText("Disable PIN");
        else
            pinButton.setText("Enable PIN");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_button_back){
            onBackPressed();
        } else if (pinEnabled) {
            Intent intent = new Intent(this, LockActivity.class);
            startActivityForResult(intent, 106);
        } else {
            // Enabling waits for no result. The new state is picked up in onResume.
            Intent intent = new Intent(this, LockActivity.class)
                    .putExtra("MODE", LockActivity.MODE_SET);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled verification leaves the PIN in place. Other request codes go to the
        // superclass.
        if (requestCode == 106) {
            if (resultCode == RESULT_OK)
                G.setPin(null);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
