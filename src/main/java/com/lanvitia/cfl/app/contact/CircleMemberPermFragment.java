/*
 * Shows the members of userId's circle, each with an avatar, a name and a permission button,
 * reusing the member-list layout. The circle-list and remove buttons of that layout are hidden,
 * and back pops the back stack. Tapping a permission button stores that member in ShareDataManager
 * and then opens PermEditActivity. The members are fetched once and kept for later rebuilds of the
 * view.
 */
package com.lanvitia.cfl.app.contact;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.app.common.BaseListFragment;
import com.lanvitia.cfl.app.common.UserSelectListHostAdapter;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CircleMemberPermFragment extends BaseListFragment<User> implements View.OnClickListener {
    /**
     * Must be set before initializeView, since the member request uses it.
     */
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        // Asynchronous: the adapter below is set and the list refreshed with whatever models holds
        // now, and the callback refreshes it again once members arrive.
        getMembers();

        Button circleListButton = (Button) view.findViewById(R.id.button_circle_list);
        Button removeMemberButton = (Button) view.findViewById(R.id.button_remove);
        Button backButton = (Button) view.findViewById(R.id.title_button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popBackStack();
            }
        });
        // The layout is shared with CircleMemberListFragment; these two buttons have no role here,
        // so they are hidden and get no listener.
        circleListButton.setVisibility(View.GONE);
        removeMemberButton.setVisibility(View.GONE);
        listViewHost.setAdapter(new UserPermListAdapter());
        updateListView();
    }

    private void getMembers() {
        // Skipped when members are already loaded, so a rebuilt view keeps its list.
        if (models == null) {
            API.getCircleMembers(userId, new APIResponseHandler<UserListResponse>() {
                @Override
                public void onSuccess(UserListResponse response) {
                    models = response.getUsers();
                    updateListView();
                }

                @Override
                public void onSuccessError(UserListResponse response) {
                    // On an error answer the list becomes empty instead of null, and no new
                    // request is made.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_perm:
                // The selected user is handed over to the permission editor through shared data
                ShareDataManager.pushData("com.lanvitia.cfl.USER", v.getTag());
                Intent intent = new Intent(getActivity(), PermEditActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Extends the selectable user adapter but draws its own rows and returns no check button, so
     * each row offers only the permission button.
     */
    class UserPermListAdapter extends UserSelectListHostAdapter {
        private class ViewHolder {
            ImageView avatarView;
            TextView nameView;
            Button permButton;
        }


        @Override
        public View getView(int position, View itemView, ViewGroup parent, LayoutInflater inflater, User data) {
            ViewHolder vh;
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.list_item_user_perm, null);
                vh = new ViewHolder();
                vh.avatarView = (ImageView)itemView.findViewById(R.id.image_avatar);
                vh.nameView = (TextView)itemView.findViewById(R.id.text_name);
                vh.permButton = (Button) itemView.findViewById(R.id.button_perm);
                itemView.setTag(vh);
            } else {
                vh = (ViewHolder)itemView.getTag();
            }

            // The avatar is loaded by URL through the shared ImageLoader into the row's image
            // view, so a recycled row gets a new load for its current member.
            ImageLoader.getInstance().displayImage(data.getPictureUrl(), vh.avatarView);
            vh.nameView.setText(data.getFullName());
            // The user is rebound on every call, since a recycled row would otherwise point at the
            // member it showed before.
            vh.permButton.setTag(data);
            vh.permButton.setOnClickListener(CircleMemberPermFragment.this);
            return itemView;
        }

        @Override
        public Button getCheckButton(int position, View itemView) {
            return null;
        }
    }
}
