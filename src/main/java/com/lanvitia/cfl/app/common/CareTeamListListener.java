/*
 * Handles clicks on care team rows by opening a new screen in the owning tab fragment's container.
 * The clicked view's id chooses the action: the SMS and email buttons open a SendMessageFragment
 * addressed to the team's users, and the name label opens the team's helper list for the stored
 * user id. The CareTeam is read from the clicked view's tag, so the row adapter must set it before
 * any click arrives.
 */
package com.lanvitia.cfl.app.common;

import android.view.View;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.contact.CareTeamHelperListFragment;
import com.lanvitia.cfl.app.contact.SendMessageFragment;
import com.lanvitia.cfl.model.CareTeam;
import com.lanvitia.cfl.view.tab.TabFragment;

public class CareTeamListListener implements View.OnClickListener {
    private TabFragment ctxFragment;
    private int userId;

    public CareTeamListListener(TabFragment fragment, int userId) {
        this.ctxFragment = fragment;
        this.userId = userId;
    }

    private void sendSms(CareTeam careTeam) {
        // A team with no users gets an alert instead of a message screen, because there would be
        // no recipients.
        if (careTeam.getUserCount() == 0) {
            ctxFragment.alert(ctxFragment.getString(R.string.no_helpers_in_this_care_team));
        } else {
            SendMessageFragment fragment = new SendMessageFragment();
            fragment.setHintTitle(careTeam.getName());
            fragment.setUsers(careTeam.getUsers());
            fragment.setType(SendMessageFragment.SMS);
            ctxFragment.startFragment(ctxFragment.getContainerId(), fragment);
        }
    }

    private void sendEmail(CareTeam careTeam) {
        if (careTeam.getUserCount() == 0) {
            ctxFragment.alert(ctxFragment.getString(R.string.no_helpers_in_this_care_team));
        } else {
            SendMessageFragment fragment = new SendMessageFragment();
            fragment.setHintTitle(careTeam.getName());
            fragment.setUsers(careTeam.getUsers());
            fragment.setType(SendMessageFragment.EMAIL);
            ctxFragment.startFragment(ctxFragment.getContainerId(), fragment);
        }
    }

    private void viewContacts(CareTeam careTeam) {
        CareTeamHelperListFragment fragment = new CareTeamHelperListFragment();
        // The userId given at construction is passed on unchanged to the helper list.
        fragment.setUserId(userId);
        fragment.setCareTeam(careTeam);
        ctxFragment.startFragment(ctxFragment.getContainerId(), fragment);
    }

    @Override
    public void onClick(View v) {
        CareTeam careTeam = (CareTeam) v.getTag();
        int viewId = v.getId();
        // Views with any other id are ignored.
        if (viewId == R.id.button_sms) {
            sendSms(careTeam);
        } else if (viewId == R.id.button_email) {
            sendEmail(careTeam);
        } else if (viewId == R.id.text_name) {
            viewContacts(careTeam);
        }
    }
}
