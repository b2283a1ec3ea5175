/*
 * Holds Robolectric shadows. Four of them are empty and replace none of their framework class's
 * own methods. Only LocalActivityManager gets its own code. startActivity builds a tab's activity
 * once per id, keeps it in a map, and gives it the manager's parent. It also records the current
 * id, which getActivity, getCurrentActivity and getCurrentId read back.
 */
package com.lanvitia.cfl.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Host configuration, named in src/test/resources/robolectric.properties. Robolectric's own
 * shadows give a TabActivity a detached TabHost that only records its tabs, so no tab ever shows
 * its activity. Here the framework's real TabActivity, ActivityGroup, TabHost and TabSpec run,
 * and the LocalActivityManager starts each tab's activity through Robolectric, embedded in its
 * parent as on a device.
 */
public final class RealTabs {

    /**
     * Only a holder of shadow classes, never instantiated.
     */
    private RealTabs() {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * Declares no shadow base class or methods, so TabSpec calls run as in the framework.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class HostedLocalActivityManager {
        /**
         * Robolectric injects the manager being shadowed. It is read only for its mParent field.
         */
        @RealObject
        private LocalActivityManager real;
        /**
         * Activities keyed by tab id. Each is built once, reused on later switches, and never
         * removed.
         */
        private final Map<String, Activity> activities = new HashMap<>();
        private String currentId;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            // A tab id already started returns its existing window, and the new intent is ignored.
            Activity activity = activities.get(id);
            if (activity == null) {
                try {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    // Driven through create, start, postCreate and resume, so the tab's activity
                    // is fully resumed before its window is embedded.
                    activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null)
                            .resume().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // Both the framework's mParent field and the shadow's parent are set, so the tab's
                // activity sees the host as its parent.
                ReflectionHelpers.setField(activity, "mParent", ReflectionHelpers.getField(real, "mParent"));
                Shadows.shadowOf(activity).setParent(ReflectionHelpers.getField(real, "mParent"));
                activities.put(id, activity);
            }
            // Updated on every switch, including switches back to a tab already built.
            currentId = id;
            return activity.getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            // Null for an id that was never started.
            return activities.get(id);
        }

        @Implementation
        protected Activity getCurrentActivity() {
            // Null until the first startActivity has set currentId.
            return activities.get(currentId);
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }
    }
}
