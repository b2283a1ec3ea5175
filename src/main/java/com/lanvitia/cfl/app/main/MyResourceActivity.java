/*
 * Opens the resource article by filling in InfoContentActivity's type, title and icon extras
 * before that class's onCreate runs.
 */
package com.lanvitia.cfl.app.main;

import android.os.Bundle;

import com.lanvitia.cfl.R;

/**
 * The "Resource" article, shown like any other article page.
 */
public class MyResourceActivity extends InfoContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // InfoContentActivity reads these extras in its onCreate.
        getIntent().putExtra("type", "Resource");
        getIntent().putExtra("title", getString(R.string.my_resources));
        getIntent().putExtra("icon", R.drawable.health_plan);
        // Called only after the three puts, since the base class builds the page from these extras
        // during this call.
        super.onCreate(savedInstanceState);
    }
}
