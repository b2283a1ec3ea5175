/*
 * Lets the user check drug sensitivity records from the list handed over by the list screen and
 * delete them on the server in one request. initializeView reads the records and a
 * ModelSetListener from ShareDataManager, so the list screen must push both before it starts this
 * activity. The action sends the selected ids through API.deleteDrugSensitivities. Only on success
 * are the rows removed here and the ids passed to the listener.
 */
package com.lanvitia.cfl.app.health;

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
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.app.common.ListViewHost;
import com.lanvitia.cfl.app.common.ModelSetListener;
import com.lanvitia.cfl.app.common.UserBaseListActivity;
import com.lanvitia.cfl.core.G;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.DrugSensitivity;
import com.lanvitia.cfl.util.ArrayUtils;
import com.lanvitia.cfl.util.CollectionUtils;

import java.util.List;

/**
 * Health -> Drug Sensitivity (Delete)
 * 藥物過敏 -> 刪除
 */
public class DrugSensitivityDeleteActivity extends UserBaseListActivity<DrugSensitivity> {

	/**
	 * The screen that opened this one, told which ids were deleted. It may be null, so its use is
	 * guarded.
	 */
	private ModelSetListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_sensitivity_delete);
	}

	@Override
	public void initializeView() {
		super.initializeView();

		// Reads the keys the list screen writes in onRemoveClick; the casts assume those types
		// were stored there.
		models = (List<DrugSensitivity>) ShareDataManager.popData("com.lanvitia.cfl.SENSITIVITY_LIST");
		listener = (ModelSetListener) ShareDataManager.popData("com.lanvitia.cfl.MODEL_SET_LISTENER");

		// Same sorters in the same order as the list screen, so each column sorts the same way on
		// both screens.
		listViewHost.addSorter(getString(R.string.type), DrugSensitivity.TypeComparator);
		listViewHost.addSorter(getString(R.string.allergen), DrugSensitivity.AllergenComparator);
		listViewHost.addSorter(getString(R.string.reaction), DrugSensitivity.ReactionComparator);
		listViewHost.addSorter(getString(R.string.occurence), DrugSensitivity.OccurenceComparator);
		listViewHost.addSorter(getString(R.string.treatment), DrugSensitivity.TreatmentComparator);
		listViewHost.setAdapter(new SensitivitySelectListHostAdapter());
		updateListView();
	}

	@Override
	public void onAction1() {
		deleteSensitivities();
	}
	
	private void deleteSensitivities() {
		// The list host tracks which rows were checked through the buttons the adapter returns
		// from getCheckButton.
		List<DrugSensitivity> selectedContacts = listViewHost.getSelectedValues();
		// Only the ids of the checked records are sent to the server; the id list is final so the
		// callback can use it.
		final List<Integer> selectedIds = CollectionUtils.getObjectIds(selectedContacts);
		
		// With nothing selected, no request is sent and no alert is shown.
		if (selectedIds.size() == 0) return;
		
		API.deleteDrugSensitivities(userId, selectedIds, new APIResponseHandler<APIResponse>() {
			@Override
			public void onSuccess(APIResponse response) {
				alert(getString(R.string.remove_success));
				// Deleted ids are removed from filteredModels and the list is redrawn. On either
				// failure path the rows stay and only an alert appears.
				CollectionUtils.deleteObjectWithIds(filteredModels, selectedIds);
				updateListView();
				
				if(listener != null) {
					// Passes the same id list that was sent to the server, so the list screen
					// learns exactly which records were removed.
					listener.onDeleteModelSet(selectedIds);
				}
			}
			
			@Override
			public void onSuccessError(APIResponse response) {
				alert(getString(R.string.remove_fail));
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				alert(getString(R.string.remove_fail));
			}
			
			@Override
			protected Class<APIResponse> getResponseClass() {
				return APIResponse.class;
			}
		});
	}

	private class SensitivitySelectListHostAdapter implements ListViewHost.ListHostAdapter<DrugSensitivity> {

		@Override
		public View getHeaderView(int position, View itemView, ViewGroup parent, LayoutInflater inflater,
				DrugSensitivity item) {
			return null;
		}

		@Override
		public long getHeaderId(int position, DrugSensitivity item) {
			return 0;
		}

		@Override
		public View getView(int position, View itemView, ViewGroup parent, LayoutInflater inflater,
				DrugSensitivity item) {
			ViewHolder holder ;
			if (itemView == null) {
				// Selectable rows show only the icon, type and allergen plus the check button.
				// Their views are cached in a ViewHolder tag for reuse.
				itemView = inflater.inflate(R.layout.list_item_sensitivity_select, null);

				holder = new ViewHolder();
				holder.iconImage = (ImageView) itemView.findViewById(R.id.image_icon);
				holder.typeText = (TextView) itemView.findViewById(R.id.text_type);
				holder.allergenText = (TextView) itemView.findViewById(R.id.text_allergen);
				holder.checkButton = (Button) itemView.findViewById(R.id.button_check);
                itemView.setTag(holder);

			} else {
				holder = (ViewHolder) itemView.getTag();
			}

            int typeIndex = ArrayUtils.indexOf(G.ALLERGEN_TYPES, item.getAllergenType());
            // Unknown allergen types fall back to index 1, as on the list screen.
            if (typeIndex < 0) typeIndex = 1;

			holder.iconImage.setImageResource(G.ALLERGEN_TYPE_ICONS[typeIndex]);
            holder.typeText.setText(item.getAllergenType());
			holder.allergenText.setText(item.getAllergen());
			return itemView;
		}

		@Override
		public Button getCheckButton(int position, View itemView) {
			// The check button comes from the ViewHolder stored in the row's tag; with no row view
			// there is no button to return.
			return itemView == null ? null : ((ViewHolder)itemView.getTag()).checkButton;
		}

		private class ViewHolder {
			ImageView iconImage;
			TextView typeText;
			TextView allergenText;
			Button checkButton;
		}

	}

}
