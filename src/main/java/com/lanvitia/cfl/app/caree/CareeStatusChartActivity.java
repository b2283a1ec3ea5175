/*
 * Shows the current caree's status chart as a web page inside the inherited ChartActivity.
 * onCreate sets the layout, calls initView and then loadWebView. loadWebView builds the chart URL
 * from the caree id, the texts of the start and end date buttons, and the access token. onResume
 * refreshes the avatar and title the same way the status list does.
 */
package com.lanvitia.cfl.app.caree;

import android.os.Bundle;
import android.widget.ImageView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.app.common.ChartActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.manager.TokenManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.MyDateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CareeStatusChartActivity extends ChartActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caree_status_chart);

        initView();
        loadWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        final User caree = UserManager.getCurrentCaree();
        if (caree != null) {
            final ImageView avatarImage = (ImageView) findViewById(R.id.image_avatar);
            ImageLoader.getInstance().displayImage(caree.getPictureUrl(), avatarImage);
            // The caree's name replaces the title except when BuildTarget.ATEB is set and the
            // caree is the logged-in user.
            if (!BuildTarget.ATEB || caree.getUserId() != UserManager.getUser().getUserId()) {
                setTitleText(caree.getFullName());
            }
        }
    }

    @Override
    protected void loadWebView() {
        // A current caree must be set here, since its id is read without a null check to form
        // user_id. The texts shown on the date buttons are reformatted to yyyy-MM-dd for
        // start_date and end_date, and the access token is sent as a query parameter.
        String urlString = API.API_BASE_URL + "/user/status/chart/?user_id="
                + UserManager.getCurrentCaree().getUserId() + "&start_date=" + MyDateUtils.formatISO(startDateButton.getText().toString(), "yyyy-MM-dd")
                + "&end_date=" + MyDateUtils.formatISO(endDateButton.getText().toString(), "yyyy-MM-dd") + "&access_token=" + TokenManager.getToken().getAccessToken();
        webView.loadUrl(urlString);
    }
}
