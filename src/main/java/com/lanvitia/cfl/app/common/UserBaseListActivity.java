/*
 * Base list activity that picks whose data to show: the USER_ID intent extra when it is non-zero,
 * otherwise the user from UserManager.getUser().
 */
package com.lanvitia.cfl.app.common;

import android.os.Bundle;

import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.IndexableModel;

public abstract class UserBaseListActivity<T extends IndexableModel> extends BaseListActivity<T> {

	protected int userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
		if (userId == 0) {
			userId = UserManager.getUser().getUserId();
		}
	}
}
