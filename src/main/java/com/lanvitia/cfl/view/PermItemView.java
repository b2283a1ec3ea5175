/*
 * A ViewSwitcher that adds just a constructor taking only a Context.
 */
package com.lanvitia.cfl.view;

import android.content.Context;
import android.widget.ViewSwitcher;

public class PermItemView extends ViewSwitcher {

	public PermItemView(Context context) {
		super(context);
	}

}
