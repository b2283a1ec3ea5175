/*
 * Shows the exercise list of the current caree, reusing ExerciseActivity but checking each
 * exercise against the logged-in user's permissions before acting on it. Row taps open a reading
 * screen, passing the caree id as an intent extra and the Exercise through ShareDataManager.
 * Clicks on views handled by onClick are checked again, with a different canSee flag, before
 * delegating to the parent. A failed check opens a dialog that can send a permission request for
 * the lowercased exercise title. onResume loads the caree's avatar and name into the header.
 */
package com.lanvitia.cfl.app.caree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.exercise.ExerciseActivity;
import com.lanvitia.cfl.app.exercise.ExerciseReadingActivity;
import com.lanvitia.cfl.app.exercise.ExerciseTotalReadingActivity;
import com.lanvitia.cfl.app.exercise.module.Exercise;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CareeExerciseActivity extends ExerciseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BuildTarget.ATEB) {
			setTitleText(getString(R.string.my_exercise));
		}

		if (CFLApp.isMobile()) {
			View homeButton = findViewById(R.id.title_button_home);
			if (homeButton != null)
				homeButton.setVisibility(View.GONE);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes the exercises array directly.
				final Exercise exercise = exercises[position];
				if (UserManager.getUser().canSee(UserManager.getCurrentCaree(), exercise.getTitle().toLowerCase(), false)) {
					Intent intent;
					// A title equal to "total" in any letter case opens the total reading screen;
					// any other title opens the single reading screen.
					if ("total".equals(exercise.getTitle().toLowerCase()))
						intent = new Intent(CareeExerciseActivity.this, ExerciseTotalReadingActivity.class);
					else
						intent = new Intent(CareeExerciseActivity.this, ExerciseReadingActivity.class);
					// The caree id travels in the intent, while the Exercise object is pushed to
					// ShareDataManager under a key before startActivity so the next screen can
					// pull it.
					intent.putExtra("com.lanvitia.cfl.USER_ID", getModuleUserId());
					ShareDataManager.pushData("com.lanvitia.cfl.EXERCISE_MODULE", exercise);
					startActivity(intent);
				} else {
					alertPermission(exercise, exercise.getTitle().toLowerCase());
				}
			}
		});
	}

	protected int getViewId() {
		return R.layout.activity_caree_exercise;
	}

	@Override
	protected int getModuleUserId() {
		// Module data belongs to the selected caree rather than the logged-in user; this assumes
		// UserManager holds a current caree.
		return UserManager.getCurrentCaree().getUserId();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getString(R.string.select_action));
        getMenuInflater().inflate(R.menu.exercise_caree, menu);
	}

    @Override
    public void onClick(View v) {
    	// The clicked view's tag carries its row position as an Integer, used to pick the
    	// exercise.
    	final Exercise exercise = exercises[(Integer)v.getTag()];
    	if (UserManager.getUser().canSee(UserManager.getCurrentCaree(), exercise.getTitle().toLowerCase(), true)) {
    		super.onClick(v);
    	} else {
    		alertPermission(exercise, exercise.getTitle().toLowerCase());
    	}
    }
    
	/**
	 * The message is the title wrapped between two string resources; permCode is the lowercased
	 * title, the same code used for the permission check.
	 */
	private void alertPermission(final Exercise exercise, final String permCode) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(getString(R.string.dont_have_permission1) + " " + exercise.getTitle() + getString(R.string.dont_have_permission2))
    		.setPositiveButton(R.string.yes,
    			new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Yes sends the request and then closes the dialog; No has no listener and
						// only dismisses it.
						requestPerm(permCode);
						dialog.cancel();
					}
    		}).setNegativeButton(R.string.no, null);
    	AlertDialog alert = builder.create();
    	alert.show();
	}
    
    /**
     * Sends a one-element permission list for the current caree; with no caree selected nothing is
     * sent.
     */
    private void requestPerm(final String permCode) {
        final User caree = UserManager.getCurrentCaree();
        if (caree != null) {
        	List<String> perms = new ArrayList<String>();
        	perms.add(permCode);
            API.requestPermission(caree.getUserId(), perms, new APIResponseHandler<APIResponse>() {
				@Override
				public void onSuccess(APIResponse response) {
			        alertAndBack(getString(R.string.permission_request_sent));
				}
				@Override
				public void onSuccessError(APIResponse response) {
					// Prefers the error description and falls back to the general message when the
					// description is null or empty.
					if (TextUtils.isEmpty(response.getErrorDescription()))
						alert(response.getMessage());
					else
						alert(response.getErrorDescription());
				}
				@Override
				protected Class<APIResponse> getResponseClass() {
					return APIResponse.class;
				}
            });
        }
    }
    
	@Override
	protected void onResume() {
		super.onResume();
        User caree = UserManager.getCurrentCaree();
        if (caree != null) {
	        ImageView imageAvatar = (ImageView) findViewById(R.id.image_avatar);
	        ImageLoader.getInstance().displayImage(caree.getPictureUrl(), imageAvatar);
	        // The title becomes the caree's name unless this is the ATEB build and the caree is
	        // the logged-in user, where the "my exercise" title from onCreate stays.
	        if (!BuildTarget.ATEB || caree.getUserId() != UserManager.getUser().getUserId())
	        	setTitleText(caree.getFullName());
        }
	}
}
