/*
 * Fetches the Blue Button text from the API when the screen is created and shows it in one text
 * view, or alerts the server's error description. Nothing is cached, so every creation sends a new
 * request.
 */
package com.lanvitia.cfl.app.health;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.BlueButtonResponse;
import com.lanvitia.cfl.core.CoreActivity;

public class BlueButtonActivity extends CoreActivity {
	
	private TextView bluebuttonText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_bluebutton);
		
		bluebuttonText = (TextView) findViewById(R.id.text_bluebutton);
		
		getBlueButton();
	}
	
	private void getBlueButton() {
		API.getBlueButton(new APIResponseHandler<BlueButtonResponse>() {
			
			@Override
			public void onSuccess(BlueButtonResponse response) {
				// The text view is looked up in onCreate before the request starts, so it is set
				// when this callback runs.
				bluebuttonText.setText(response.getBluebutton());
			}
			
			@Override
			public void onSuccessError(BlueButtonResponse response) {
				alert(response.getErrorDescription());
			}
			
			@Override
			protected Class<BlueButtonResponse> getResponseClass() {
				return BlueButtonResponse.class;
			}
		});
	}
	
}
