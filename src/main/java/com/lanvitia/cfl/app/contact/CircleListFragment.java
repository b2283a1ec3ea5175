/*
 * Lists the circles of userId; each row has delete, quit and invite buttons, and the header has a
 * create button. The fragment is the single click listener for all of these and tells them apart
 * by view id; row buttons find their circle in their tag. The circles are loaded once into models
 * and kept if the view is rebuilt. Delete and quit each go through a copy of a DeleteQuitHandler
 * bound to the tapped circle. On success that copy removes the circle from models and refreshes
 * the list. Invite and create open other fragments in the same container.
 */
package com.lanvitia.cfl.app.contact;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.CircleListResponse;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.common.BaseListFragment;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.Circle;

import java.util.ArrayList;

public class CircleListFragment extends BaseListFragment<Circle> implements View.OnClickListener {
    /**
     * Must be set before initializeView, since the circle list is requested for this id.
     */
    private int userId;
    /**
     * Last circle whose row button was tapped; the handlers do not read it, they use the circle
     * they were bound to.
     */
    private Circle currentCircle;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        Button createButton = (Button) view.findViewById(R.id.button_create);
        createButton.setOnClickListener(this);
        // The request is asynchronous: the adapter is set and the list refreshed right away,
        // possibly with null models, and the response callback refreshes the list again.
        getCircles();
        listViewHost.setAdapter(new CircleListAdapter());
        updateListView();
    }

    private void getCircles() {
        // A non-null models list means the circles were already loaded, for example when the view
        // is rebuilt, so the kept list is reused and no request is sent.
        if (models == null) {
            API.listCircle(userId, new APIResponseHandler<CircleListResponse>() {
                @Override
                public void onSuccess(CircleListResponse response) {
                    models = response.getCircles();
                    updateListView();
                }

                @Override
                public void onSuccessError(CircleListResponse response) {
                    // On an error answer the list becomes empty rather than staying null, so the
                    // screen shows no rows and a rebuilt view does not request the list again.
                    models = new ArrayList<Circle>();
                    updateListView();
                }

                @Override
                protected Class<CircleListResponse> getResponseClass() {
                    return CircleListResponse.class;
                }
            });
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_circle_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_delete:
                // Row buttons carry their circle as tag, set in getView. Each request gets a handler
                // bound to that circle, so the response removes the circle it was sent for.
                currentCircle = (Circle) v.getTag();
                API.deleteCircle(userId, currentCircle.getId(), deleteHandler.withCircle(currentCircle));
                break;
            case R.id.button_quit:
                currentCircle = (Circle) v.getTag();
                API.quitCircle(userId, currentCircle.getId(), quitHandler.withCircle(currentCircle));
                break;
            case R.id.button_invite:
                // The invite screen gets the circle directly, so it skips its own request for the
                // user's circle.
                currentCircle = (Circle) v.getTag();
                CircleInviteFragment inviteFragment = new CircleInviteFragment();
                inviteFragment.setUserId(userId);
                inviteFragment.setCircle(currentCircle);
                startFragment(getContainerId(), inviteFragment);
                break;
            case R.id.button_create:
                // Unlike the member list, this does not mark the circle as the user's first.
                CircleCreateFragment fragment = new CircleCreateFragment();
                fragment.setUserId(userId);
                startFragment(getContainerId(), fragment);
                break;
            default:
                break;
        }
    }

    /**
     * One handler per action; each request uses a copy bound to its circle. The action word prefixes every alert, as
     * "<action> <success>". CFLApp.getStr is used because field initializers run at construction,
     * before the fragment is attached and can call getString.
     */
    private DeleteQuitHandler deleteHandler = new DeleteQuitHandler(CFLApp.getStr(R.string.global_settings_delete));
    private DeleteQuitHandler quitHandler = new DeleteQuitHandler(CFLApp.getStr(R.string.quit));

    /**
     * Rows are plain: every row has header id 0, no header view and no check button.
     */
    private class CircleListAdapter implements ListViewHost.ListHostAdapter<Circle> {

        private class ViewHolder {
            TextView nameText;
            Button deleteButton;
            Button inviteButton;
            Button quitButton;
        }

        @Override
        public long getHeaderId(int position, Circle model) {
            return 0;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Circle model) {
            return null;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent, LayoutInflater inflater, Circle circle) {
            ViewHolder vh;
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.list_item_circle, null);
                vh = new ViewHolder();
                vh.nameText = (TextView) itemView.findViewById(R.id.text_name);
                vh.deleteButton = (Button) itemView.findViewById(R.id.button_delete);
                vh.inviteButton = (Button) itemView.findViewById(R.id.button_invite);
                vh.quitButton = (Button) itemView.findViewById(R.id.button_quit);
                // The ViewHolder rides in the row's tag, so a recycled row skips the findViewById
                // lookups.
                itemView.setTag(vh);
            } else {
                vh = (ViewHolder)itemView.getTag();
            }

            vh.nameText.setText(circle.getName());

            // Tags and listeners are set on every bind, because a recycled row still carries the
            // previous circle in its button tags.
            vh.deleteButton.setTag(circle);
            vh.quitButton.setTag(circle);
            vh.inviteButton.setTag(circle);
            vh.deleteButton.setOnClickListener(CircleListFragment.this);
            vh.quitButton.setOnClickListener(CircleListFragment.this);
            vh.inviteButton.setOnClickListener(CircleListFragment.this);
            return itemView;
        }

        @Override
        public Button getCheckButton(int position, View itemView) {
            return null;
        }
    }

    /**
     * Handles the answers to delete and quit requests. Alerts start with the action text, and
     * onSuccess updates the local list.
     */
    private class DeleteQuitHandler extends APIResponseHandler<APIResponse> {
        private String action;
        /**
         * Points at the prototype this handler was copied from; a prototype points at itself.
         * onSuccess compares it with deleteHandler to tell a delete from a quit.
         */
        private DeleteQuitHandler base = this;
        private Circle circle;
        DeleteQuitHandler(String action) {
            super();
            this.action = action;
        }

        /**
         * Returns a fresh handler with the same action text whose base is this prototype and whose
         * circle is the one the request is for. The fields are never handed to a request
         * themselves.
         */
        private DeleteQuitHandler withCircle(Circle circle) {
            DeleteQuitHandler handler = new DeleteQuitHandler(action);
            handler.base = this;
            handler.circle = circle;
            return handler;
        }
        @Override
        public void onSuccess(APIResponse response) {
            // For example, a delete shows the delete action text, a space, and then the success
            // text.
            alert(action + " " + getString(R.string.success_));
            // Removes by equality with circle, the circle whose button was tapped for this request.
            models.remove(circle);
            // Only the owner can delete a circle, so the user has no own circle any more.
            if (base == deleteHandler) UserManager.setHasCircle(false);
            updateListView();
        }

        @Override
        public void onSuccessError(APIResponse response) {
            // The server's message is shown when there is one; otherwise the generic "<action>
            // <fail>" text is shown.
            if (TextUtils.isEmpty(response.getMessage())) {
                alert(action + " " + getString(R.string.fail));
            } else {
                alert(response.getMessage());
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            // A network or transport failure always gets the generic failure text.
            alert(action + " " + getString(R.string.fail));
        }

        @Override
        protected Class<APIResponse> getResponseClass() {
            return APIResponse.class;
        }
    }
}
