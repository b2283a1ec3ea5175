/*
 * View helpers: findViewById passes the call to the View, Activity or Dialog it is given and
 * throws ViewException for anything else. slideIn and slideOut play the app's slide animations
 * while switching a view between GONE and VISIBLE, and do nothing if the view is already in the
 * target state.
 */
package com.lanvitia.cfl.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.ViewException;

public class ViewUtils {

	/**
	 * A null result from the underlying lookup is passed through, so a missing id gives null; a
	 * null voa fails every instanceof check and throws.
	 */
	public static View findViewById(Object voa, int id) throws ViewException {
		View view = null;
		
		if (voa instanceof View) {
			view = ((View) voa).findViewById(id);
		} else if (voa instanceof Activity) {
			view = ((Activity) voa).findViewById(id);
		} else if (voa instanceof Dialog) {
			view = ((Dialog) voa).findViewById(id);
		} else {
			throw new ViewException("No findViewById method found");
		}
		
		return view;
	}
	
	public static void slideIn(Context context, View view) {
		// Only a GONE view is animated in; an INVISIBLE view is left as it is.
		if (view.getVisibility() != View.GONE) return;
		
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_left_right);
		view.setAnimation(animation);
		view.startAnimation(animation);
		view.setVisibility(View.VISIBLE);
	}
	
	public static void slideOut(Context context, View view) {
		// A view that is already GONE returns at once, so no slide-out animation plays for it.
		if (view.getVisibility() == View.GONE) return;
		
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_right_left);
		view.setAnimation(animation);
		view.startAnimation(animation);
		view.setVisibility(View.GONE);

	}
	
}
