/*
 * Shows a sortable list of a user's health events and routes every action on them to other
 * screens. getModels fills models from the server, and the rows come from HealthEventListAdapter,
 * which sends website, document and picture taps back to this activity's onClick. Add, edit,
 * delete and share pass data through ShareDataManager before starting the next activity, and this
 * activity is pushed as the listener that edit and delete report back to. Document taps either
 * open ImageViewActivity for image extensions or download the file into the public Downloads
 * folder, keeping downloadUrl and downloadFile for a later save-file result. Sorting by date
 * toggles between two comparators on repeated taps, using dateAsc.
 */
package com.lanvitia.cfl.app.health;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.HealthEventListResponse;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.common.ShareView;
import com.lanvitia.cfl.app.common.UserBaseListActivity;
import com.lanvitia.cfl.app.main.ImageViewActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.K;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.HealthEvent;
import com.lanvitia.cfl.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HealthEventActivity extends UserBaseListActivity<HealthEvent>
		implements View.OnClickListener, ListViewHost.ListHostListener {
	
	/**
	 * Set when a non-image document is tapped and read in onActivityResult for request K.REQUEST_SAVE_FILE. It is
	 * null when the last tap opened an image or had no file name.
	 */
	private String downloadUrl;
	/**
	 * Bare file name, without any path, that the document is saved under; set together with
	 * downloadUrl and reset with it on each document tap.
	 */
	private String downloadFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_healthevent);
	}
	
	@Override
	public void initializeView() {
		super.initializeView();
		
		// share button
		Button buttonShare = (Button) findViewById(R.id.button_share);
		
		// share2 button
		Button buttonShare2 = (Button) findViewById(R.id.button_share_2);
				
		// add button
		Button buttonAdd = (Button) findViewById(R.id.button_add);
		
		// delete button
		Button buttonDelete = (Button) findViewById(R.id.button_delete);
				
		// set clickable listener
		buttonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {							
				// Shares the whole history for userId under the "health_event_history" key, unlike
				// share2, which opens a screen over the loaded list.
				ShareView shareView = new ShareView(HealthEventActivity.this, "health_event_history", userId);
				shareView.share();					
			}
		});
		
		buttonShare2.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				onShare2Click();
			}
		});
		
		buttonAdd.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				onAddClick();
			}
		});
		
		buttonDelete.setOnClickListener(new View.OnClickListener () {			
			@Override
			public void onClick(View v) {
				onRemoveClick();
			}
		});	
		
		// initialize host controller
		listViewHost.addSorter(getString(R.string.font_size_message_list_date), HealthEvent.OccurenceComparator);
		// The order of addSorter calls fixes the indexes: 0 date (DATE_INDEX), 1 event, 2 reason,
		// 3 facility, 4 status. getView bolds the column with the same index, so changing this
		// order means changing both places.
		listViewHost.addSorter(getString(R.string.event), HealthEvent.EventComparator);
		listViewHost.addSorter(getString(R.string.reason), HealthEvent.ReasonComparator);
		listViewHost.addSorter(getString(R.string.facility), HealthEvent.FacilityComparator);
		listViewHost.addSorter(getString(R.string.status), HealthEvent.StatusComparator);
		
		listViewHost.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position is looked up in filteredModels, the list onSelectSorterAtIndex sorts,
				// so the tapped row and the model stay matched after sorting.
				HealthEvent healthEvent = filteredModels.get(position);
				// HealthEventEditActivity pops both keys in onCreate: the event to edit and this
				// activity as its ModelListener, which hears onUpdateModel or onAddModel after a
				// save.
				ShareDataManager.pushData("com.lanvitia.cfl.HEALTH_EVENT", healthEvent);
				ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", HealthEventActivity.this);
				
				Intent intent = new Intent(HealthEventActivity.this, HealthEventEditActivity.class);
				intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
				startActivity(intent);				
			}
		});
		
		// The adapter holds this activity so row views can use it as their click listener and read
		// its sorter index.
		listViewHost.setAdapter(new HealthEventListAdapter(this));
		listViewHost.setListener(this);		
		updateListView();
	}
	
	@Override
	protected void getModels() {	
		API.getHealthEvents(userId, new APIResponseHandler<HealthEventListResponse>(){

			@Override
			public void onSuccess(HealthEventListResponse t) {
				// The server list replaces models, and the list is redrawn only on this path.
				models = t.getEvents();				
				updateListView();
			}
			
			@Override
			public void onSuccessError(HealthEventListResponse t) {
				// On a server-side error models becomes empty rather than null, without a redraw.
				models = new ArrayList<HealthEvent>();
			}

			@Override
			protected Class<HealthEventListResponse> getResponseClass() {				
				return HealthEventListResponse.class;
			}			
		});			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null downloadUrl means the last document tap opened an image or had no usable name, so
		// a returning result is ignored.
		if (resultCode != RESULT_OK || downloadUrl == null)
			return;			
		
		switch (requestCode) {
		case K.REQUEST_SAVE_FILE:
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// RESULT_PATH carries the destination the picker returned, and the file keeps the
				// name stored in downloadFile.
				String destFile = bundle.getString("RESULT_PATH");
				FileUtils.downloadFile(this, downloadUrl, destFile, downloadFile);
			}		
			break;
		}
	}
	
	//---------------------------------------------------------------------------------------------
	//	button events	
	//---------------------------------------------------------------------------------------------			
	private void onAddClick() {
		// Pushing a null event makes HealthEventEditActivity create a fresh HealthEvent, whose
		// zero id makes the save an add.
		ShareDataManager.pushData("com.lanvitia.cfl.HEALTH_EVENT", null);
		ShareDataManager.pushData("com.lanvitia.cfl.MODEL_LISTENER", HealthEventActivity.this);
		
		Intent intent = new Intent(this, HealthEventEditActivity.class);
		intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
		startActivity(intent);
	}	
	
	private void onRemoveClick() {
		// The full models list, not the filtered one, is handed to the delete screen, which uses
		// it as its own models.
		ShareDataManager.pushData("com.lanvitia.cfl.HEALTH_EVENT_LIST", models);
		// HealthEventDeleteActivity pops this activity as a ModelSetListener and calls
		// onDeleteModelSet with the ids it removed.
		ShareDataManager.pushData("com.lanvitia.cfl.MODEL_SET_LISTENER", HealthEventActivity.this);
		
		Intent intent = new Intent(this, HealthEventDeleteActivity.class);
		intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
		startActivity(intent);
	}
	
	private void onShare2Click() {
		// The share screen gets the loaded list, and no listener is pushed because it reports
		// nothing back.
		ShareDataManager.pushData("com.lanvitia.cfl.HEALTH_EVENT_LIST", models);
		
		Intent intent = new Intent(this, HealthEventShareActivity.class);
		intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
		startActivity(intent);
	}
	
	//---------------------------------------------------------------------------------------------
	// list adapter
	//---------------------------------------------------------------------------------------------		
	
	public static class HealthEventListAdapter implements ListViewHost.ListHostAdapter<HealthEvent>  {	
		/**
		 * Used both as the click listener for row views and to read the current sorter index when
		 * styling a row.
		 */
		private HealthEventActivity healthEventActivity;
		public HealthEventListAdapter(HealthEventActivity healthEventActivity) {
			this.healthEventActivity = healthEventActivity;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				LayoutInflater inflater, HealthEvent model) {
			// Recycled rows reuse the ViewHolder kept in the view's tag, so findViewById runs only
			// when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {				
				convertView = inflater.inflate(R.layout.list_item_healthevent, null);
                                
                holder = new ViewHolder();
                holder.eventText = (TextView)convertView.findViewById(R.id.text_event);  
                holder.occurenceText = (TextView)convertView.findViewById(R.id.text_occurence);
                holder.reasonText = (TextView)convertView.findViewById(R.id.text_reason);
                holder.facilityText = (TextView)convertView.findViewById(R.id.text_facility);
                holder.statusText = (TextView)convertView.findViewById(R.id.text_status);
				holder.websiteText =  (TextView)convertView.findViewById(R.id.text_website);				
				holder.documentFileText = (TextView)convertView.findViewById(R.id.text_document_file);
				
				holder.pictureImage = (ImageView)convertView.findViewById(R.id.image_picture);				
				convertView.setTag(holder);				
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// An event without a type shows an empty name instead of failing on null.
			if (model.getEvent() != null)
				holder.eventText.setText(model.getEvent().getName());
			else
				holder.eventText.setText("");
			holder.occurenceText.setText(model.getOccurenceDate());
			holder.reasonText.setText(model.getReasonForVisit());
			holder.facilityText.setText(model.getFacility());
			holder.statusText.setText(model.getStatus());
			holder.websiteText.setText(model.getWebsite());
			holder.documentFileText.setText(model.getDocumentFile());
			
			// Website and document texts share the activity as listener, and onClick tells them
			// apart by view id.
			holder.websiteText.setClickable(true);
			holder.websiteText.setOnClickListener(healthEventActivity);	
			
			// All columns are reset to normal on every bind, because a recycled row may still
			// carry the bold from an earlier sort.
			holder.eventText.setTypeface(null, Typeface.NORMAL);
			holder.occurenceText.setTypeface(null, Typeface.NORMAL);
			holder.reasonText.setTypeface(null, Typeface.NORMAL);
			holder.facilityText.setTypeface(null, Typeface.NORMAL);			

			holder.documentFileText.setClickable(true);
			holder.documentFileText.setOnClickListener(healthEventActivity);
			
			holder.statusText.setTypeface(null, Typeface.NORMAL);
			
			// picture
			holder.pictureImage.setTag(model);
			// The model set as the image's tag is what onClick reads back when the picture is
			// tapped.
			holder.pictureImage.setClickable(true);
			holder.pictureImage.setOnClickListener(healthEventActivity);
			// The dot only shows whether a picture exists: gray when none, green otherwise. The
			// image itself is opened from getPictureUrl.
			if(TextUtils.isEmpty(model.getPicture()))			
				holder.pictureImage.setImageResource(R.drawable.zone_circle_gray);				
			else
				holder.pictureImage.setImageResource(R.drawable.zone_circle_green);
			
			// Bolds the column the list is sorted by. For example, index 3 bolds facility, and an
			// index outside 0 to 4 leaves every column normal.
			int index = healthEventActivity.listViewHost.getSorterIndex();
			if (index == 0)
				holder.occurenceText.setTypeface(null, Typeface.BOLD);
			else if (index == 1)
				holder.eventText.setTypeface(null, Typeface.BOLD);
			else if (index == 2)
				holder.reasonText.setTypeface(null, Typeface.BOLD);
			else if (index == 3)
				holder.facilityText.setTypeface(null, Typeface.BOLD);
			else if (index == 4)
				holder.statusText.setTypeface(null, Typeface.BOLD);
			
			return convertView;
		}
	
		private class ViewHolder {
			TextView eventText;
			TextView occurenceText;
			TextView reasonText;
			TextView facilityText;
			TextView statusText;
			TextView websiteText;
			TextView documentFileText;
			
			ImageView pictureImage;
		}

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent, LayoutInflater inflater, HealthEvent model) {
			// No section headers: a null view and a single header id of 0 for every row.
			return null;
		}

		@Override
		public long getHeaderId(int position, HealthEvent model) {
			return 0;
		}

		@Override
		public Button getCheckButton(int position, View convertView) {
			// Rows have no check button, as this list only opens, never selects.
			return null;
		}
	}
	
	/**
	 * Index of the date sorter, the first addSorter call in initializeView.
	 */
	private static int DATE_INDEX = 0;
	
	/**
	 * When true, the next date sort is ascending. It starts false, so the first date tap uses
	 * OccurenceComparator and sets it true, and the next tap uses OccurenceAscComparator.
	 */
	private boolean dateAsc;
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.text_website) {
			TextView tv = (TextView)v;			
			String url = tv.getText().toString();
			if(!url.startsWith("http"))
				url = "http://" + url;
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));                        
	        startActivity(Intent.createChooser(intent, getString(R.string.open_url_using)));
	        
		} else if (v.getId() == R.id.text_document_file) {
			TextView tv = (TextView)v;			
			String fileName = tv.getText().toString();
			// Cleared first so a URL left from an earlier tap cannot be downloaded by
			// onActivityResult.
			downloadUrl = null;
			downloadFile = null;
			
			if(fileName != null && fileName.length() > 0) {
				// The name is lowercased both in the URL and for the extension test, so "Scan.JPG"
				// becomes ".../upload/scan.jpg" and opens as an image.
				String fileUrl = BuildTarget.BASE_URL + "/upload/" + fileName.toLowerCase();
				if (fileUrl.endsWith(".png") || fileUrl.endsWith(".jpg") || fileUrl.endsWith(".jpeg") 
						|| fileUrl.endsWith(".bmp") || fileUrl.endsWith(".gif")) {				
					Intent intent = new Intent(this, ImageViewActivity.class);
					intent.putExtra("com.lanvitia.cfl.MEDIA_URL", fileUrl);
					startActivity(intent);
				} else {					
					// Any other extension is downloaded instead of viewed.
					downloadUrl = fileUrl;
				    downloadFile = localFileName(fileName.toLowerCase());
				    // A name that is empty, ends in a separator, or is "." or ".." after stripping
				    // gives no local file, so nothing is downloaded.
				    if (downloadFile == null)
				    	return;
				    
				    // Joins the public Downloads folder and the file name with exactly one slash,
				    // whether or not the folder path already ends in one.
				    String destFile = Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
				    if (destFile.endsWith("/"))
				    	destFile += downloadFile;
				    else
				    	destFile += "/" + downloadFile;
					FileUtils.downloadFile(this, downloadUrl, destFile, downloadFile);
				}
			}
			
		} else if (v.getId() == R.id.image_picture) {
            // The model was stored in the tag by getView, so the cast holds for picture views
            // bound by the adapter.
            HealthEvent event = (HealthEvent)v.getTag();
            String url = event.getPictureUrl();
            if (!TextUtils.isEmpty(url)) {
    			Intent intent = new Intent(this, ImageViewActivity.class);
    			intent.putExtra("com.lanvitia.cfl.MEDIA_URL", url);
    			startActivity(intent);	
            }
		}
	}
	
	/**
	 * Keeps only the text after the last '/' or '\', for example "docs/a\scan.pdf" gives
	 * "scan.pdf". It returns null for an empty, "." or ".." result and expects a non-null input.
	 */
	private static String localFileName(String fileName) {
		int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		String name = fileName.substring(separator + 1);
		if (name.length() == 0 || name.equals(".") || name.equals(".."))
			return null;
		return name;
	}
	
	@Override
	protected void updateListView() {
		// A refresh (a returning edit or delete) sorts again by the date column in the order
		// shown: onSelectSorterAtIndex flips dateAsc back, so only a tap reverses the order.
		if (models != null && listViewHost.getSorterIndex() == DATE_INDEX)
			dateAsc = !dateAsc;
		super.updateListView();
	}

	@Override
	public void onSelectSorterAtIndex(int index) {
		// Repeated date taps alternate between the two date comparators, and each tap flips
		// dateAsc for the next one.
		if (index == DATE_INDEX) {
			if (dateAsc)
				Collections.sort(filteredModels, HealthEvent.OccurenceAscComparator);
			else
				Collections.sort(filteredModels, HealthEvent.OccurenceComparator);
			dateAsc = !dateAsc;	
		} else {
			// Other columns sort with the comparator registered at that index, and dateAsc is
			// reset so returning to date starts with OccurenceComparator.
			Comparator<HealthEvent> comparator = listViewHost.getComparators().get(index);
			Collections.sort(filteredModels, comparator);	
			dateAsc = false;
		}
	}	
}
