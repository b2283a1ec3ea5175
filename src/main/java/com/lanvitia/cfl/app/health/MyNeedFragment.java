/*
 * Fragment that only supplies its layout, fragment_myneed, to CoreFragment.
 */
package com.lanvitia.cfl.app.health;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreFragment;

public class MyNeedFragment extends CoreFragment {

    @Override
    protected int getViewId() {
        return R.layout.fragment_myneed;
    }
}
