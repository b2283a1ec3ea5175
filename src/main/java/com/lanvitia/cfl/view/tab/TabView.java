/*
 * Manages tab buttons, each paired with a container view and a TabFragment. Tabs are registered in
 * order with addTab, and then initialize selects one. Clicks pass through an optional TabListener
 * that may refuse the switch. Selecting a tab hides the previous container, shows the new one and
 * starts its fragment there.
 */
package com.lanvitia.cfl.view.tab;

import android.app.FragmentManager;
import android.view.View;

import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.ViewException;

import java.util.ArrayList;
import java.util.List;

public class TabView {
    /**
     * A tab's position in this list is the index stored in its tab view's tag.
     */
    private List<TabItem> tabItems = new ArrayList<TabItem>();
    private CoreActivity activity;
    /**
     * Null until the first successful selection; popBackStack relies on it being set.
     */
    private TabItem selectedItem;
    private TabListener listener;

    public void setTabListener(TabListener listener) {
        this.listener = listener;
    }

    private class TabItem {
        public View tab;
        public View container;
        public TabFragment fragment;
    }

    public TabView(CoreActivity activity) {
        this.activity = activity;
    }

    public void addTab(int tabViewId, int tabContainerViewId, TabFragment fragment) throws ViewException {
        TabItem item = new TabItem();
        item.tab = activity.findViewById(tabViewId);
        item.container = activity.findViewById(tabContainerViewId);

        // The tag is this tab's index, which is the list size before the add, e.g. 0 for the first
        // tab; onTabClick reads it back.
        item.tab.setTag(tabItems.size());
        item.tab.setOnClickListener(new TabClickListener());
        item.fragment = fragment;
        // Containers start hidden, and only the selected tab's container is shown.
        item.container.setVisibility(View.GONE);

        tabItems.add(item);
    }

    public void initialize() {
        selectTabAtIndex(0);
    }

    public void initialize(int index) {
        selectTabAtIndex(index);
    }

    class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            TabView.this.onTabClick(view);
        }
    }

    public void onTabClick(View tabView) {
        int index = (Integer) tabView.getTag();

        // With no listener, every click switches; otherwise shouldSwitch can refuse, and
        // onTabSwitch fires only after the new tab is selected.
        if (listener == null || listener.shouldSwitch(index)) {
            selectTabAtIndex(index);

            if (listener != null) {
                listener.onTabSwitch(selectedItem.tab, index);
            }
        }
    }

    public void selectTabAtIndex(int index) {
        // An index at or beyond the tab count is ignored, which keeps the current selection.
        if (index < tabItems.size()) {
            TabItem tabItem = tabItems.get(index);

            if (selectedItem != null) {
                selectedItem.tab.setSelected(false);
                selectedItem.container.setVisibility(View.GONE);
            }

            tabItem.tab.setSelected(true);
            tabItem.container.setVisibility(View.VISIBLE);

            // The fragment is started with addToStack false, then given its TabView and container
            // id for nested navigation.
            activity.startFragment(tabItem.container.getId(), tabItem.fragment, false);
            tabItem.fragment.setTabView(this);
            tabItem.fragment.setContainerId(tabItem.container.getId());

            selectedItem = tabItem;
        }
    }

    public boolean popBackStack() {
        boolean popped;
        FragmentManager fragmentManager = selectedItem.fragment.getFragmentManager();
        // Returns true only when the selected tab's fragment manager had an entry to pop.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            popped = true;
        } else {
            popped = false;
        }
        return popped;
    }
}
