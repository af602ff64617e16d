/*
 * Opens the private "hyxf" preference file on the first init and writes string values to it
 * synchronously with commit. init must run with a non-null context before putValue is called.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtils {
    private static SharedPreferences prefs = null;

    public static void init(Context ctx) {
        if (ctx == null) {
            // A null context is only logged, so the next line throws if no file has been opened
            // yet.
            Logger.logError("Context is null ", "ctx == null");
        }
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("hyxf", Context.MODE_PRIVATE);
        }
    }

    public static void putValue(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
