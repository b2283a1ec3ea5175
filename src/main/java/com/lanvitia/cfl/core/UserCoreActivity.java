/*
 * Picks the user a screen acts on: the nonzero USER_ID intent extra, otherwise the current user
 * from UserManager.
 */
package com.lanvitia.cfl.core;

import android.os.Bundle;

import com.lanvitia.cfl.manager.UserManager;

public class UserCoreActivity extends CoreActivity {

    protected int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getIntExtra(K.USER_ID, 0);
        // Zero is getIntExtra's default, so a missing extra and an explicit 0 both fall back.
        if(userId == 0){
            userId = UserManager.getUser().getUserId();
        }
    }

}
