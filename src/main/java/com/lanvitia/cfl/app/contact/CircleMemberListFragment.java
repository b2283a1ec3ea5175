/*
 * Shows the members of the user's circle, with buttons to open the circle list and the
 * remove-members screen. The first time the view is built, it asks the server whether the user has
 * a circle at all. If so, the members are loaded; if not, the create screen opens, marked as the
 * first circle. The answer is stored in UserManager and in circleChecked, so later rebuilds go
 * straight to loading members. The remove screen is handed the very list this fragment displays.
 */
package com.lanvitia.cfl.app.contact;

import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.CircleHasResponse;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.app.common.BaseListFragment;
import com.lanvitia.cfl.app.common.UserListHostAdapter;
import com.lanvitia.cfl.app.common.UserListListener;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;

import java.util.ArrayList;
import java.util.List;

public class CircleMemberListFragment extends BaseListFragment<User> implements View.OnClickListener {
    /**
     * Must be set before initializeView, since both the circle check and the member list use it.
     */
    private int userId;
    /**
     * Set by either kind of server answer, success or error. A failed request does not set it, so
     * the check is tried again on the next initializeView.
     */
    private boolean circleChecked;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        if (!circleChecked) {
            // The check is asynchronous, so on this path members are loaded only from its
            // callback.
            checkCircle();
        } else {
            getMembers();
        }

        Button circleListButton = (Button) view.findViewById(R.id.button_circle_list);
        Button removeMemberButton = (Button) view.findViewById(R.id.button_remove);
        Button backButton = (Button) view.findViewById(R.id.title_button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((CoreActivity) getActivity()).onBack();
            }
        });
        circleListButton.setOnClickListener(this);
        removeMemberButton.setOnClickListener(this);
        listViewHost.setAdapter(new UserListHostAdapter(new UserListListener(this)));
        updateListView();
    }

    private void checkCircle() {
        API.hasCircle(userId, new APIResponseHandler<CircleHasResponse>() {
            @Override
            public void onSuccess(CircleHasResponse response) {
                circleChecked = true;
                // Recorded globally; CircleListFragment sets it back to false after a delete
                // succeeds.
                UserManager.setHasCircle(response.isHas());
                if (response.isHas()) {
                    getMembers();
                } else {
                    gotoCreateCircle();
                }
            }

            @Override
            public void onSuccessError(CircleHasResponse response) {
                // After an error answer no members are requested now; the next initializeView
                // takes the getMembers branch.
                circleChecked = true;
            }

            @Override
            protected Class<CircleHasResponse> getResponseClass() {
                return CircleHasResponse.class;
            }
        });
    }

    private void gotoCreateCircle() {
        CircleCreateFragment fragment = new CircleCreateFragment();
        fragment.setUserId(userId);
        fragment.setFirstCircle(true);
        startFragment(getContainerId(), fragment);
    }

    private void getMembers() {
        // Members are requested once; a kept list is reused on rebuild.
        if (models == null) {
            API.getCircleMembers(userId, new APIResponseHandler<UserListResponse>() {
                @Override
                public void onSuccess(UserListResponse response) {
                    models = response.getUsers();
                    updateListView();
                }

                @Override
                public void onSuccessError(UserListResponse response) {
                    // An error answer leaves an empty list, so the screen shows no members and no
                    // new request is made.
                    models = new ArrayList<User>();
                    updateListView();
                }

                @Override
                protected Class<UserListResponse> getResponseClass() {
                    return UserListResponse.class;
                }
            });
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_circle_memberlist;
    }

    /**
     * Replaces the shown list wholesale and redraws it; no request is made.
     */
    public void updateMembers(List<User> members) {
        models = members;
        updateListView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_circle_list:
                CircleListFragment fragment = new CircleListFragment();
                fragment.setUserId(userId);
                startFragment(getContainerId(), fragment);
                break;
            case R.id.button_remove:
                CircleRemoveFragment removeFragment = new CircleRemoveFragment();
                removeFragment.setUserId(userId);
                // The same list object is passed on, so members removed there are also gone here
                // when the user returns, because getMembers skips the reload while models is set.
                removeFragment.setMembers(models);
                startFragment(getContainerId(), removeFragment);
                break;
            default:
                break;
        }
    }
}
