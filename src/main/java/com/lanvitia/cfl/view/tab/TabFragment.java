/*
 * Base for fragments hosted inside a tab: it remembers the owning TabView and hands it on to each
 * fragment it starts, so back navigation from any depth goes through the same tab.
 */
package com.lanvitia.cfl.view.tab;

import com.lanvitia.cfl.core.CoreFragment;

public abstract class TabFragment extends CoreFragment {
    private TabView tabView;

    public TabView getTabView() {
        return tabView;
    }

    public void setTabView(TabView tabView) {
        this.tabView = tabView;
    }

    public void startFragment(int container, TabFragment fragment) {
        startFragment(container, fragment, true);
    }

    public void startFragment(int container, TabFragment fragment, boolean addToStack) {
        super.startFragment(container, fragment, addToStack);
        // Passing the tab view on lets the child start further fragments and pop back within the
        // same tab.
        fragment.setTabView(tabView);
    }

    @Override
    public void popBackStack() {
        // Delegates to the TabView, so setTabView must have run first; the boolean result of
        // TabView.popBackStack is dropped.
        tabView.popBackStack();
    }

}
