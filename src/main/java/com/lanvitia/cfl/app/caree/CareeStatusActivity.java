/*
 * Lists the current caree's check-in and check-out history from the server, with a button that
 * opens the chart screen. onCreate wires the chart button and puts StatusAdapter on the inherited
 * listViewHost. onResume refreshes the avatar and title from UserManager's current caree.
 * getModels fills the inherited models list from API.getUserStatus and calls updateListView to
 * redraw. Each row shows the status direction, its message and its creation time.
 */
package com.lanvitia.cfl.app.caree;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserStatusListResponse;
import com.lanvitia.cfl.app.common.BaseListActivity;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.model.UserStatus;
import com.lanvitia.cfl.util.MyDateUtils;
import com.lanvitia.cfl.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CareeStatusActivity extends BaseListActivity<UserStatus> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caree_status);

        // The chart button only starts CareeStatusChartActivity; the chart screen reads the caree
        // from UserManager on its own.
        final Button chartButton = (Button) findViewById(R.id.button_chart);
        chartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChart();
            }
        });

        // StatusAdapter renders the rows; its header and check-button hooks return nothing.
        listViewHost.setAdapter(new StatusAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The caree is read again on every resume, not once in onCreate, so a caree changed
        // elsewhere shows up when the user returns to this screen.
        final User caree = UserManager.getCurrentCaree();
        if (caree != null) {
            final ImageView avatarImage = (ImageView) findViewById(R.id.image_avatar);
            ImageLoader.getInstance().displayImage(caree.getPictureUrl(), avatarImage);
            // The title becomes the caree's full name unless BuildTarget.ATEB is set and the caree
            // is the logged-in user. For example, with ATEB true and both user ids equal to 42,
            // the title stays as it is.
            if (!BuildTarget.ATEB || caree.getUserId() != UserManager.getUser().getUserId()) {
                setTitleText(caree.getFullName());
            }
        }
    }

    @Override
    protected void getModels() {
        // With no current caree set, the list is shown empty.
        final User caree = UserManager.getCurrentCaree();
        if (caree == null) {
            models = new ArrayList<UserStatus>();
            updateListView();
            return;
        }
        // The request is asynchronous: models is replaced and updateListView called only inside
        // the handler, once the response arrives.
        API.getUserStatus(caree.getUserId(), new APIResponseHandler<UserStatusListResponse>() {
            @Override
            public void onSuccess(UserStatusListResponse response) {
                models = response.getStatuses();
                updateListView();
            }

            @Override
            public void onSuccessError(UserStatusListResponse response) {
                // A response flagged as an error sets models to an empty list.
                models = new ArrayList<UserStatus>();
            }

            @Override
            protected Class<UserStatusListResponse> getResponseClass() {
                return UserStatusListResponse.class;
            }
        });
    }

    private void showChart() {
        // No extras are needed, because CareeStatusChartActivity takes the caree id from
        // UserManager.getCurrentCaree.
        final Intent intent = new Intent(this, CareeStatusChartActivity.class);
        startActivity(intent);
    }

    private class StatusAdapter implements ListViewHost.ListHostAdapter<UserStatus> {

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, UserStatus model) {
            // There are no section headers: no header view is returned, and every row reports the
            // same header id, 0.
            return null;
        }

        @Override
        public long getHeaderId(int position, UserStatus model) {
            return 0;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent, LayoutInflater inflater, UserStatus userStatus) {
            ViewHolder holder;
            // A new row is inflated and its three TextViews are cached in a ViewHolder stored as
            // the view tag. A recycled row reuses those cached lookups, so findViewById is not
            // repeated on every bind.
            if (itemView == null) {
                holder = new ViewHolder();
                itemView = inflater.inflate(R.layout.list_item_caree_status, null);

                holder.statusText = (TextView) itemView.findViewById(R.id.text_status);
                holder.messageText = (TextView) itemView.findViewById(R.id.text_message);
                holder.dateText = (TextView) itemView.findViewById(R.id.text_date);

                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }

            // isIn picks the check-in label when true and the check-out label otherwise.
            holder.statusText.setText(userStatus.isIn() ? R.string.check_in : R.string.check_out);
            holder.messageText.setText(StringUtils.hominize(userStatus.getMessage()));
            // The creation date is formatted as month/day/four-digit year with a 12-hour clock and
            // an AM/PM marker, then passed through StringUtils.hominize like the message.
            holder.dateText.setText(StringUtils.hominize(MyDateUtils.formatDate(userStatus.getCreatedDate(), "M/d/yyyy h:mm a")));

            return itemView;
        }

        @Override
        public Button getCheckButton(int position, View itemView) {
            // Rows have no check button, so null is returned for every position.
            return null;
        }

        private class ViewHolder {
            TextView statusText;
            TextView messageText;
            TextView dateText;
        }
    }
}
