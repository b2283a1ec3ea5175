// Stand-in for the UserVoice feedback SDK (com.uservoice.uservoicesdk), which no registry serves.
// It has no screens of its own: launching it opens the configured feedback site in a browser.
package com.uservoice.uservoicesdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class UserVoice {

    private static Config config;

    public static void init(Config config, Context context) {
        UserVoice.config = config;
    }

    public static void launchUserVoice(Context context) {
        if (config == null) {
            return;
        }
        // Only the site is opened; forumId and the other Config settings have no effect here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + config.getSite()));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("UserVoice", "no browser to open " + config.getSite());
        }
    }
}
