/*
 * Handles taps on contact-row views: it reads the User from the view tag and dispatches on the
 * view id. SMS and email push a SendMessageFragment for that single user into the hosting tab's
 * container. The call button launches an external VIEW intent, and the avatar opens
 * ContactDetailFragment. Each action first checks that the user has the needed field and otherwise
 * shows an alert, with the hosting TabFragment supplying strings, alerts and fragment navigation.
 */
package com.lanvitia.cfl.app.common;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.contact.ContactDetailFragment;
import com.lanvitia.cfl.app.contact.SendMessageFragment;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.view.tab.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class UserListListener implements View.OnClickListener {
	/**
	 * Host used for alerts, string lookup and the container into which new fragments are pushed.
	 */
	protected TabFragment ctxFragment;

	public UserListListener(TabFragment fragment) {
		ctxFragment = fragment;
	}

	protected void sendSms(User user) {
		// SMS needs both a cell number and a carrier; if either is null or empty, the alert is
		// shown instead.
		if (TextUtils.isEmpty(user.getCellNumber())
				|| TextUtils.isEmpty(user.getCarrier())) {
			ctxFragment.alert(ctxFragment
					.getString(R.string.user_not_set_cell_number_or_carrier));
		} else {
			SendMessageFragment fragment = new SendMessageFragment();
			// The message screen takes a list of receivers, here a one-element list holding only
			// this user.
			List<User> receivers = new ArrayList<User>();
			receivers.add(user);
			fragment.setHintTitle(user.getFullName());
			fragment.setUsers(receivers);
			fragment.setType(SendMessageFragment.SMS);
			ctxFragment.startFragment(ctxFragment.getContainerId(), fragment);
		}
	}

	protected void sendEmail(User user) {
		if (TextUtils.isEmpty(user.getEmail())) {
			ctxFragment.alert(ctxFragment
					.getString(R.string.user_not_set_email_address));
		} else {
			SendMessageFragment fragment = new SendMessageFragment();
			List<User> receivers = new ArrayList<User>();
			receivers.add(user);
			fragment.setHintTitle(user.getFullName());
			fragment.setUsers(receivers);
			fragment.setType(SendMessageFragment.EMAIL);
			ctxFragment.startFragment(ctxFragment.getContainerId(), fragment);
		}
	}

	protected void sendSkype(User user) {
		if (TextUtils.isEmpty(user.getSkype())) {
			ctxFragment.alert(ctxFragment
					.getString(R.string.user_not_set_skype_id));
		} else {
			try {
				// Builds the URI as scheme, id and "?call"; for example, an id of abc gives
				// skype:abc?call.
				Intent skypeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("skype:"
						+ user.getSkype() + "?call"));
				// The intent names an explicit component, so when that app is absent startActivity
				// throws ActivityNotFoundException, which is caught below and turned into an
				// alert.
				skypeIntent.setComponent(new ComponentName("com.skype.raider",
						"com.skype.raider.Main"));
				skypeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctxFragment.startActivity(skypeIntent);
			} catch (ActivityNotFoundException e) {
				ctxFragment.alert(ctxFragment
						.getString(R.string.skype_app_not_found));
			}
		}
	}

	protected void viewDetail(User user) {
		ContactDetailFragment fragment = new ContactDetailFragment();
		fragment.setContact(user);
		// The host fragment is passed on as listener only when it is a ModelListener; otherwise
		// the detail fragment gets none.
		if (ctxFragment instanceof ModelListener) {
			fragment.setListener((ModelListener) ctxFragment);
		}
		ctxFragment.startFragment(ctxFragment.getContainerId(),
				fragment);
	}

	@Override
	public void onClick(View v) {
		// Views wired by UserListHostAdapter carry their User as tag; ids not matched below are
		// ignored.
		User user = (User) v.getTag();
		int viewId = v.getId();

		if (viewId == R.id.button_sms) {
			sendSms(user);
		} else if (viewId == R.id.button_email) {
			sendEmail(user);
		} else if (viewId == R.id.button_skype) {
			sendSkype(user);
		} else if (viewId == R.id.image_avatar) {
			viewDetail(user);
		}
	}
}
