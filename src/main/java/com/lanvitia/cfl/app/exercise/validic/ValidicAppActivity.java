/*
 * Lists the apps returned for the current user's Validic token, each with a logo, a name and a
 * synced or not-synced label. Tapping a row pushes that app into ShareDataManager under a fixed
 * key and opens ValidicSyncActivity, which pops it under the same key. The list field starts null
 * and is filled only by the API callback. onResume redraws the rows so that any change made to the
 * app objects while other screens were open shows on return.
 */
package com.lanvitia.cfl.app.exercise.validic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.ValidicAppResponse;
import com.lanvitia.cfl.core.AbsBaseAdapter;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.exercise.UserValidic;
import com.lanvitia.cfl.model.exercise.ValidicApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ValidicAppActivity extends CoreActivity {

    /**
     * Stays null until getApps succeeds; the adapter reports zero rows until then, so no row can
     * be clicked before the list exists.
     */
    private List<ValidicApp> validicApps;
    private LayoutInflater layoutInflater;
    private AppListAdapter listAdapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validic);

        layoutInflater = LayoutInflater.from(this);

        listAdapter = new AppListAdapter();
        listView = (ListView) findViewById(R.id.list_content);
        listView.setDividerHeight(0);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row index maps straight into validicApps because getCount and getView read
                // the same list.
                ValidicApp app = validicApps.get(i);
                Intent intent = new Intent(ValidicAppActivity.this, ValidicSyncActivity.class);
                // The key must match the one ValidicSyncActivity pops. The app is pushed
                // immediately before startActivity so the next screen finds it.
                ShareDataManager.pushData("com.lanvitia.cfl.VALIDIC_APP", app);
                startActivity(intent);
            }
        });

        getApps();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This also runs right after onCreate, before the request answers, and then only redraws
        // an empty list.
        updateListView();
    }

    protected void getApps() {
        UserValidic validic = UserManager.getUser().getValidic();
        // A user with no Validic record sends a null token rather than skipping the request.
        API.getValidicApps(validic == null ? null : validic.getValidicToken(), new APIResponseHandler<ValidicAppResponse>() {
            @Override
            protected Class<ValidicAppResponse> getResponseClass() {
                return ValidicAppResponse.class;
            }

            @Override
            public void onSuccess(ValidicAppResponse response) {
                // A null response shows an error and leaves any earlier list in place.
                if (response != null) {
                    validicApps = response.getApps();
                    updateListView();
                } else {
                    alert(getString(R.string.err));
                }
            }
        });
    }

    private class AppListAdapter extends AbsBaseAdapter {
        @Override
        public int getCount() {
            return validicApps == null ? 0 : validicApps.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            ViewHolder viewHolder = null;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.list_item_validic_app, null);

                viewHolder = new ViewHolder();
                viewHolder.iconImage = (ImageView) view.findViewById(R.id.image_icon);
                viewHolder.nameText = (TextView) view.findViewById(R.id.text_name);
                viewHolder.statusText = (TextView) view.findViewById(R.id.text_status);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            ValidicApp app = validicApps.get(i);
            // The app supplies only a path; it is appended to the Validic API host to form the
            // image URL.
            String logoUrl = "https://api.validic.com" + app.getLogoUrl();
            ImageLoader.getInstance().displayImage(logoUrl, viewHolder.iconImage);
            viewHolder.nameText.setText(app.getName());
            viewHolder.statusText.setText(app.isSynced() ? "synced" : "not sync");
            return view;
        }

        class ViewHolder {
            ImageView iconImage;
            TextView nameText;
            TextView statusText;
        }
    }

    private void updateListView(){
        // Guards calls that may come before onCreate has built the adapter.
        if (listAdapter != null){
            listAdapter.notifyDataSetChanged();
        }
    }
}
