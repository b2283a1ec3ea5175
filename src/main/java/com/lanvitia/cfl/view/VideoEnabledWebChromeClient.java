/*
 * Hosts a page's full screen view on the activity's decor view and keeps it, with its callback,
 * until the page leaves full screen; only one such view is held at a time.
 */
package com.lanvitia.cfl.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full screen video over the activity's window and removes it when the page
 * leaves full screen.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
    private View customView;
    private CustomViewCallback customViewCallback;

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one is shown, or a view whose context is not an Activity, is
        // refused at once by telling the page the view is hidden.
        if (customView != null || !(view.getContext() instanceof Activity)) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) view.getContext()).getWindow().getDecorView();
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Set only after the view is attached, so a non-null customView means it is on the decor
        // view.
        customView = view;
        customViewCallback = callback;
    }

    @Override
    public void onHideCustomView() {
        if (customView != null) {
            ((ViewGroup) customView.getParent()).removeView(customView);
            customView = null;
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }
}
