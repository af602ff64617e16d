/*
 * Looks up resource ids by name in the app's own package at run time, returning 0 when the name is
 * not found.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class ResourceUtils {
    public static int getIdResId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "id", context.getPackageName());
    }

    public static int getStringId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
    }

    public static int getResourceId(Context context, String resourceName) {
        String[] names;
        // A dotted name is read from its end, so "R.drawable.icon" looks up the name "icon" of
        // type "drawable". Names that are empty or have no dot fall back to the "id" type.
        if (!TextUtils.isEmpty(resourceName) && (names = resourceName.split("\\.")).length >= 2) {
            return context.getResources().getIdentifier(names[names.length - 1], names[names.length - 2], context.getPackageName());
        }
        return getIdResId(context, resourceName);
    }
}
