// Stand-in for the BugSense crash reporting SDK (com.bugsense.trace), which no registry serves.
// Nothing is reported: starting a session only writes a log line.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

    /**
     * apiKey is ignored here; the real SDK sends reports under it.
     */
    public static void initAndStartSession(Context context, String apiKey) {
        Log.i("BugSense", "crash reporting session started (stand-in, nothing is reported)");
    }
}
