/*
 * An adapter that shows a list of GridItem entries as icon-and-label cells, one cell per item, in
 * list order.
 */
package com.lanvitia.cfl.app.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.AbsBaseAdapter;

import java.util.List;

public class GridAdapter extends AbsBaseAdapter {
	private LayoutInflater inflater;
	private List<GridItem> gridItems;
	
	public GridAdapter(Context context, List<GridItem> gridItems) {
		inflater = LayoutInflater.from(context);
		this.gridItems = gridItems;
	}

	@Override
	public int getCount() {
		// The count comes from the list passed to the constructor, which is kept by reference
		// rather than copied.
		return gridItems.size();
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		GridItem gridItem = gridItems.get(position);

		ViewHolder holder;
		// A new cell is inflated once and its views are cached in a holder in the tag; a recycled
		// cell reuses that holder.
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.view_icon, null);

			holder = new ViewHolder();
			holder.iconImage = (ImageView) itemView
					.findViewById(R.id.image_icon);
			holder.nameText = (TextView) itemView.findViewById(R.id.text_name);

			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}

		// Icon and text are set on every bind, so a recycled cell never shows the previous item's
		// content.
		holder.iconImage.setImageResource(gridItem.drawableId);
		holder.nameText.setText(gridItem.text);
		return itemView;
	}

	private class ViewHolder {
		ImageView iconImage;
		TextView nameText;
	}
}
