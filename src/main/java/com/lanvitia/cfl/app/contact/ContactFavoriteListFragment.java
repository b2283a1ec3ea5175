/*
 * Shows only favorite contacts that match the search keyword. The add and remove buttons open
 * ContactFavoriteSelectFragment over the full models list in add or delete mode. The fragment
 * registers for "CONTACT_DELETED" in onCreate and unregisters in onDestroy. On each notification
 * it removes the contact with the posted id from models and refreshes the list.
 */
package com.lanvitia.cfl.app.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.manager.NotificationCenter;
import com.lanvitia.cfl.manager.NotificationObserver;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.ArrayList;

public class ContactFavoriteListFragment extends ContactListFragment implements NotificationObserver {
    @Override
    protected void filter() {
        String keyword = keywordEdit.getText().toString();
        // The keyword is lowercased before matching; a null keyword becomes empty.
        if (keyword == null) {
            keyword = "";
        } else {
            keyword = keyword.toLowerCase();
        }

        filteredModels = new ArrayList<User>();
        for (User t : models) {
            // Both conditions must hold: the contact is a favorite and it matches the keyword.
            if (t.isFavorite() && t.match(keyword)) {
                filteredModels.add(t);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationCenter.getInstance().addObserver(this, "CONTACT_DELETED");
    }

    @Override
    public void initializeView() {
        super.initializeView();

        Button backButton = (Button) view.findViewById(R.id.title_button_back);
        if (backButton != null) {
            // The shared layout may contain a back button, and this screen hides it.
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this);
    }

    @Override
    protected void onAddButtonClick() {
        ContactFavoriteSelectFragment fragment = new ContactFavoriteSelectFragment();
        // The same list object is passed on, so favorite flags changed on the select screen apply
        // to the contacts listed here.
        fragment.setContacts(models);
        fragment.setDeleting(false);
        startFragment(getContainerId(), fragment);
    }

    @Override
    protected void onRemoveButtonClick() {
        ContactFavoriteSelectFragment fragment = new ContactFavoriteSelectFragment();
        fragment.setContacts(models);
        fragment.setDeleting(true);
        startFragment(getContainerId(), fragment);
    }

    @Override
    public void observe(String name, Bundle extras) {
        // Reads the id under the key that ContactDetailFragment writes when it posts the deletion.
        CollectionUtils.deleteObjectWithId(models, extras.getInt("com.lanvitia.cfl.USER_ID"));
        updateListView();
    }
}
