/*
 * Handles clicks on group rows by opening a new screen in the owning tab fragment's container. The
 * view id chooses the action: the SMS or email button opens a SendMessageFragment addressed to the
 * group's users, and the name label opens the group's contact list. The group is read from the
 * clicked view's tag, so the adapter must have set it.
 */
package com.lanvitia.cfl.app.common;

import android.view.View;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.contact.GroupContactListFragment;
import com.lanvitia.cfl.app.contact.SendMessageFragment;
import com.lanvitia.cfl.model.Group;
import com.lanvitia.cfl.view.tab.TabFragment;

public class GroupListListener implements View.OnClickListener {
    private TabFragment ctxFragment;

    public GroupListListener(TabFragment fragment) {
        this.ctxFragment = fragment;
    }

    private void sendSms(Group group) {
        // A group with no users gets an alert instead of an empty message screen.
        if (group.getUserCount() == 0) {
            ctxFragment.alert(ctxFragment.getString(R.string.no_contacts_in_this_group));
        } else {
            SendMessageFragment fragment = new SendMessageFragment();
            fragment.setHintTitle(group.getName());
            fragment.setUsers(group.getUsers());
            fragment.setType(SendMessageFragment.SMS);
            ctxFragment.startFragment(ctxFragment.getContainerId(), fragment);
        }
    }

    private void sendEmail(Group group) {
        if (group.getUserCount() == 0) {
            ctxFragment.alert(ctxFragment.getString(R.string.no_contacts_in_this_group));
        } else {
            SendMessageFragment fragment = new SendMessageFragment();
            fragment.setHintTitle(group.getName());
            fragment.setUsers(group.getUsers());
            fragment.setType(SendMessageFragment.EMAIL);
            ctxFragment.startFragment(ctxFragment.getContainerId(), fragment);
        }
    }

    private void viewContacts(Group group) {
        GroupContactListFragment fragment = new GroupContactListFragment();
        // The contact list gets the whole Group object, not just its id.
        fragment.setGroup(group);
        ctxFragment.startFragment(ctxFragment.getContainerId(), fragment);
    }

    @Override
    public void onClick(View v) {
        Group group = (Group) v.getTag();
        int viewId = v.getId();
        // Views with any other id are ignored; a missing tag arrives as a null group.
        if (viewId == R.id.button_sms) {
            sendSms(group);
        } else if (viewId == R.id.button_email) {
            sendEmail(group);
        } else if (viewId == R.id.text_name) {
            viewContacts(group);
        }
    }
}
