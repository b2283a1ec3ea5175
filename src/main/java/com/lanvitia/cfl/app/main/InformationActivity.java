/*
 * Shows a grid of information topics. Tapping a topic opens InfoContentActivity, passing the
 * item's param as both the article keyword and the title, along with its icon. The support tile
 * instead launches the UserVoice screen.
 */
package com.lanvitia.cfl.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.common.GridAdapter;
import com.lanvitia.cfl.app.common.GridItem;
import com.lanvitia.cfl.core.CoreActivity;
import com.uservoice.uservoicesdk.UserVoice;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends CoreActivity implements AdapterView.OnItemClickListener {
    /**
     * Indexed by grid position in onItemClick, so its order must match the adapter's.
     */
    private List<GridItem> gridItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_information);

        gridItems = new ArrayList<>();
        // The fourth argument is the param, which becomes both the article keyword and the screen
        // title.
        gridItems.add(new GridItem(R.drawable.icon_term, getString(R.string.terms), InfoContentActivity.class, getString(R.string.terms_and_conditions)));
        gridItems.add(new GridItem(R.drawable.icon_privacy, getString(R.string.privacy_preferences), InfoContentActivity.class, getString(R.string.privacy_policy)));
        gridItems.add(new GridItem(R.drawable.icon_hipaa, getString(R.string.hipaa), InfoContentActivity.class, getString(R.string.hipaa)));
        // The support item has no param. It is recognized by its drawable in onItemClick and never
        // reaches InfoContentActivity.
        gridItems.add(new GridItem(R.drawable.icon_support, getString(R.string.support), InfoContentActivity.class));
        gridItems.add(new GridItem(R.drawable.icon_help, getString(R.string.help), InfoContentActivity.class, getString(R.string.help)));

        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(new GridAdapter(this, gridItems));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GridItem item = gridItems.get(position);
        // The support tile is matched by drawable id rather than position, so reordering the list
        // keeps this branch working.
        if (item.drawableId == R.drawable.icon_support) {
            UserVoice.launchUserVoice(this);
        } else {
            Intent intent = new Intent(this, (Class) item.extra);
            // The same string is used for keyword and title. For example, the Help tile sends the
            // help string as both, along with R.drawable.icon_help as the icon.
            intent.putExtra("type", (String) item.param);
            intent.putExtra("title", (String) item.param);
            intent.putExtra("icon", item.drawableId);
            startActivity(intent);
        }
    }
}
