/*
 * Shows one contact's details and turns nine buttons into actions on that contact. The image,
 * medical condition, helper role and permission buttons push the contact into ShareDataManager
 * under "com.lanvitia.cfl.USER" and start an activity. The group, care team and edit buttons push
 * a fragment into the same container. The favorite and delete buttons call the API directly. The
 * contact must be set with setContact before onResume, which hands it to the detail view. The
 * fragment also listens to the edit fragment it opens, keeps the updated user, and passes add,
 * update and delete events on to its own optional listener.
 */
package com.lanvitia.cfl.app.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.common.ModelListener;
import com.lanvitia.cfl.app.common.UserDetailView;
import com.lanvitia.cfl.app.main.HelperRoleActivity;
import com.lanvitia.cfl.app.main.MedicalConditionActivity;
import com.lanvitia.cfl.manager.NotificationCenter;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.view.tab.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailFragment extends TabFragment implements ModelListener<User>, View.OnClickListener {
    protected UserDetailView detailView;
    /**
     * Null until setContact is called, and every click handler dereferences it.
     */
    protected User           contact;
    /**
     * Optional; each use is guarded by a null check.
     */
    protected ModelListener<User> listener;

    @Override
    protected int getViewId() {
        return R.layout.fragment_contact_detail;
    }

    @Override
    public void initializeView() {
        // Built here so that onResume has a view to fill with the contact.
        detailView = new UserDetailView(view);

        Button imageButton = (Button) view.findViewById(R.id.button_image);
        Button groupButton = (Button) view.findViewById(R.id.button_group);
        Button careTeamButton = (Button) view.findViewById(R.id.button_care_team);
        Button medicalConditionButton = (Button) view.findViewById(R.id.button_medical_condition);
        Button helperRoleButton = (Button) view.findViewById(R.id.button_helper_role);
        Button favoriteButton = (Button) view.findViewById(R.id.button_favorite);
        Button editButton = (Button) view.findViewById(R.id.button_edit);
        Button permButton = (Button) view.findViewById(R.id.button_perm);
        Button deleteButton = (Button) view.findViewById(R.id.button_delete);

        // All nine buttons share this fragment as their click listener, and onClick tells them
        // apart by view id.
        imageButton.setOnClickListener(this);
        groupButton.setOnClickListener(this);
        careTeamButton.setOnClickListener(this);
        medicalConditionButton.setOnClickListener(this);
        helperRoleButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        permButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so coming back from the edit fragment shows the contact that
        // onUpdateModel replaced.
        detailView.setUser(contact);
    }

    public void setContact(User contact) {
        this.contact = contact;
    }

    public void setListener(ModelListener<User> listener) {
        this.listener = listener;
    }

    protected void onEditButtonClick() {
        // Only records flagged as contacts open the editor; any other user gets an alert, and no
        // fragment is started.
        if (contact.isContact()) {
            ContactEditFragment fragment = new ContactEditFragment();
            fragment.setUser(contact);
            // With this fragment as the listener, a successful save in the editor arrives at
            // onUpdateModel here.
            fragment.setListener(this);

            startFragment(getContainerId(), fragment);
        } else {
            alert(getString(R.string.you_can_not_edit_other_users_profile));
        }
    }

    protected void onDeleteButtonClick() {
        // The delete call takes a list of ids, so a single contact is wrapped in a one-element
        // list.
        List<Integer> contactIds = new ArrayList<>();
        contactIds.add(contact.getId());

        API.deleteContacts(contactIds, new APIResponseHandler<APIResponse>() {
            @Override
            public void onSuccess(APIResponse response) {
                alertAndBack(getString(R.string.delete_success));

                Bundle extras = new Bundle();
                // ContactFavoriteListFragment.observe reads the id back under this same key.
                extras.putInt("com.lanvitia.cfl.USER_ID", contact.getId());
                // Observers registered for "CONTACT_DELETED" receive the deleted id in the extras.
                NotificationCenter.getInstance().postNotification("CONTACT_DELETED", extras);

                if (listener != null) {
                    listener.onDeleteModel(contact);
                }
            }

            @Override
            public void onSuccessError(APIResponse response) {
                alert(getString(R.string.delete_fail));
            }

            @Override
            protected Class<APIResponse> getResponseClass() {
                return APIResponse.class;
            }
        });
    }

    private void onFavoriteButtonClick() {
        // An already-favorite contact is refused locally, and no request is sent.
        if (contact.isFavorite()) {
            alert(getString(R.string.contact_already_in_favorite_list));
        } else {
            List<Integer> ids = new ArrayList<>();
            ids.add(contact.getId());

            API.addFavoriteContacts(ids, new APIResponseHandler<APIResponse>() {
                @Override
                public void onSuccess(APIResponse response) {
                    alert(getString(R.string.favorite_success));
                    // The local flag changes only after the server accepts, so a second tap takes
                    // the early alert branch.
                    contact.setFavorite(true);
                }

                @Override
                public void onSuccessError(APIResponse response) {
                    alert(getString(R.string.favorite_fail));
                }

                @Override
                protected Class<APIResponse> getResponseClass() {
                    return APIResponse.class;
                }
            });
        }
    }

    @Override
    public void onAddModel(User model) {
        if (listener != null) {
            listener.onAddModel(model);
        }
    }

    @Override
    public void onUpdateModel(User model) {
        // The edited copy replaces the shown contact, and the next onResume displays it.
        contact = model;

        if (listener != null) {
            listener.onUpdateModel(model);
        }
    }

    @Override
    public void onDeleteModel(User model) {
        if (listener != null) {
            listener.onDeleteModel(model);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Branches that start an activity pass the contact through ShareDataManager; branches that
        // start a fragment hand the contact to it directly.
        if (vid == R.id.button_image) {
            // pass data to next view through ShareDataManager
            ShareDataManager.pushData("com.lanvitia.cfl.USER", contact);
            Intent intent = new Intent(getActivity(), ContactImageActivity.class);
            startActivity(intent);
        }

        else if (vid == R.id.button_group) {
            ContactAssignFragment fragment = new ContactAssignFragment();
            fragment.setContact(contact);
            startFragment(getContainerId(), fragment);
        }

        else if (vid == R.id.button_care_team) {
            HelperAssignFragment fragment = new HelperAssignFragment();
            // The signed-in user's id is the owner of the care team, and this contact is the
            // helper being assigned.
            fragment.setUserId(UserManager.getUser().getUserId());
            fragment.setHelper(contact);
            startFragment(getContainerId(), fragment);
        }

        else if (vid == R.id.button_medical_condition) {
            // Allowed for contact records or for the signed-in user's own record. For example, a
            // registered user with a different user id gets the alert, and the return happens
            // before anything is pushed.
            if (!contact.isContact() &&
                contact.getUserId() != UserManager.getUser().getUserId()) {
                alert(getString(R.string.you_cant_update_other_users_medical_condition));
                return;
            }
            // pass data to next view through ShareDataManager
            ShareDataManager.pushData("com.lanvitia.cfl.USER", contact);
            Intent intent = new Intent(getActivity(), MedicalConditionActivity.class);
            startActivity(intent);
        }

        else if (vid == R.id.button_helper_role) {
            // pass data to next view through ShareDataManager
            ShareDataManager.pushData("com.lanvitia.cfl.USER", contact);
            Intent intent = new Intent(getActivity(), HelperRoleActivity.class);
            startActivity(intent);
        }

        else if (vid == R.id.button_favorite) {
            onFavoriteButtonClick();
        }

        else if (vid == R.id.button_edit) {
            onEditButtonClick();
        }

        else if (vid == R.id.button_perm) {
            // pass data to next view through ShareDataManager
            ShareDataManager.pushData("com.lanvitia.cfl.USER", contact);
            Intent intent = new Intent(getActivity(), PermEditActivity.class);
            startActivity(intent);
        }

        else if (vid == R.id.button_delete) {
            onDeleteButtonClick();
        }
    }
}
