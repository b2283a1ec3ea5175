/*
 * Lists the user's carees loaded from the API into the shared models list and draws them through
 * CareeAdapter. Tapping a row stores that caree as UserManager's current caree and opens
 * CareeActivity. Rows of proxied carees show check-in and check-out buttons, which push the caree
 * to ShareDataManager and open CareeCheckActivity with an is_check_in flag. When the list comes
 * back empty, null or with an API error, the list is hidden and a "Dashboard" article is rendered
 * as HTML instead.
 */
package com.lanvitia.cfl.app.caree;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.ArticleResponse;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.app.common.BaseListActivity;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.core.AsyncImageGetter;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CareeListActivity extends BaseListActivity<User> implements View.OnClickListener	{
	
	/**
	 * Receives the HTML of the dashboard article shown when there are no carees.
	 */
	private TextView dashboardText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caree_list);
		dashboardText = (TextView) findViewById(R.id.text_dashboard);
		listViewHost.setAdapter(new CareeAdapter());
        listViewHost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The current caree must be set before starting CareeActivity, because screens
				// such as CareeExerciseActivity read it back through UserManager.getCurrentCaree.
				User caree = models.get(position);
				UserManager.setCurrentCaree(caree);
				Intent intent = new Intent(CareeListActivity.this, CareeActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter is installed on every resume, in addition to the one set in onCreate.
		listViewHost.setAdapter(new CareeAdapter());
	}

	@Override
	protected void getModels() {
		API.getCarees(new APIResponseHandler<UserListResponse>() {
			@Override
			public void onSuccess(UserListResponse response) {
				// The response may hold a null list; the check below treats null like an empty
				// list and shows the blank text.
				models = response.getUsers();
				updateListView();
				if (models == null || models.size() == 0)
					showBlankText();
			}
			@Override
			public void onSuccessError(UserListResponse response) {
                // An API error resets the list to empty, so the size check that follows always
                // passes and the blank text is shown.
                models = new ArrayList<User>();
                if (models.size() == 0)
                    showBlankText();
			}
			@Override
			protected Class<UserListResponse> getResponseClass() {
				return UserListResponse.class;
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		int vid = view.getId();
		if (vid == R.id.button_checkin) {
			// The button tag holds the row position set in getView, selecting the caree to pass
			// on.
			ShareDataManager.pushData("com.lanvitia.cfl.USER", models.get((Integer) view.getTag()));
			Intent intent = new Intent(CareeListActivity.this, CareeCheckActivity.class);
			intent.putExtra("is_check_in", true);
			startActivity(intent);
		} else if (vid == R.id.button_checkout) {
			ShareDataManager.pushData("com.lanvitia.cfl.USER", models.get((Integer) view.getTag()));
			Intent intent = new Intent(CareeListActivity.this, CareeCheckActivity.class);
			intent.putExtra("is_check_in", false);
			startActivity(intent);
		}
	}

	/**
	 * Adapts User models to rows for ListViewHost; it supplies no header views and no check
	 * button.
	 */
	private class CareeAdapter implements ListViewHost.ListHostAdapter<User> {
		@Override
		public View getView(int position, View view, ViewGroup parent, LayoutInflater inflater, User model) {
			ViewHolder holder;
			// Rows are inflated once and then recycled, with child views cached in a ViewHolder
			// kept in the row's tag.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.list_item_caree_big, null);
				holder.avatarImage = (ImageView) view.findViewById(R.id.image_avatar);
				holder.nameText = (TextView) view.findViewById(R.id.text_name);
				holder.checkView = view.findViewById(R.id.view_check);
				holder.checkInButton = (Button) view.findViewById(R.id.button_checkin);
				holder.checkOutButton = (Button) view.findViewById(R.id.button_checkout);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Tags and listeners are reset on every bind because a recycled row may have shown
			// another position. Exactly one button is selected: check-in when the caree is checked
			// in, check-out otherwise.
			if (model.isProxied()) {
				holder.checkView.setVisibility(View.VISIBLE);
				holder.checkInButton.setTag(position);
				holder.checkInButton.setOnClickListener(CareeListActivity.this);
				holder.checkInButton.setSelected(model.isCheckedIn());
				holder.checkOutButton.setTag(position);
				holder.checkOutButton.setOnClickListener(CareeListActivity.this);
				holder.checkOutButton.setSelected(!model.isCheckedIn());
			} else {
				holder.checkView.setVisibility(View.GONE);
			}

			// Display image
			ImageLoader.getInstance().displayImage(model.getPictureUrl(), holder.avatarImage);
			
			holder.nameText.setText(model.getFullName());
			return view;
		}
		@Override
		public View getHeaderView(int firstPos, View view, ViewGroup parent, LayoutInflater inflater, User model) {
			return null;
		}
		@Override
		public Button getCheckButton(int rowPos, View view) {
			return null;
		}
		@Override
		public long getHeaderId(int rowPos, User model) {
			// Every row gets the same header id, 0.
			return 0;
		}
		private class ViewHolder {
			ImageView avatarImage;
			TextView nameText;
			View checkView;
			Button checkInButton;
			Button checkOutButton;
		}
	}
	
	/**
	 * Swaps the list for the text area, then starts loading the article into it.
	 */
	private void showBlankText() {
		((ListView) findViewById(R.id.list_content)).setVisibility(View.GONE);
		View v = findViewById(R.id.view_text);
		v.setVisibility(View.VISIBLE);
		getText();
	}
	
	private void getText() {
		API.getArticle("Dashboard", new APIResponseHandler<ArticleResponse>() {
			@Override
			public void onSuccess(ArticleResponse response) {
				// The image getter fetches images referenced in the article HTML and shows them in
				// dashboardText; no tag handler is passed to Html.fromHtml.
				AsyncImageGetter asyncImageGetter = new AsyncImageGetter(CareeListActivity.this, dashboardText);
				
                dashboardText.setText(Html.fromHtml(response.getArticle().getContent(), asyncImageGetter, null));
			}
			@Override
			protected Class<ArticleResponse> getResponseClass() {
				return ArticleResponse.class;
			}
		});
	}
}
