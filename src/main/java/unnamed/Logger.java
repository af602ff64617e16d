/*
 * Tagged Logcat wrappers for the error, debug and warning levels. Each prints only while
 * AppState.debug is true and drops the message otherwise.
 */
package unnamed;

import android.util.Log;

public final class Logger {
    public static void logError(String tag, String msg) {
        if (AppState.debug) {
            Log.e(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (AppState.debug) {
            Log.d(tag, msg);
        }
    }

    public static void logWarning(String tag, String msg) {
        if (AppState.debug) {
            Log.w(tag, msg);
        }
    }
}
