/*
 * Looks up resource ids by name at run time in the host app's package through
 * Resources.getIdentifier, rather than through compiled R fields. Each typed getter passes the
 * matching enum constant's name as the resource type.
 */
package com.norronex.sdk.resource;

import android.content.Context;
import android.text.TextUtils;

public class QLPackageRes {

    private enum ResType {
        /**
         * Constant names are lowercase because name() is passed as the resource type string, which
         * must match Android's type names such as drawable.
         */
        id, layout, color, drawable, dimen, anim, menu, attr, style, string, integer
    }

    /**
     * Takes a dotted reference and uses its last two parts as type and name: "R.drawable.icon"
     * splits into R, drawable and icon, then looks up icon of type drawable. An empty string or
     * one without a dot returns -1, while a well-formed name that is not found yields
     * getIdentifier's 0.
     */
    public static int getResID(Context context, String R) {
        if (!TextUtils.isEmpty(R)) {
            String[] res = R.split("\\.");
            if (res.length >= 2) {
                return context.getResources().getIdentifier(res[res.length - 1], res[res.length - 2], context.getPackageName());
            }
        }
        return -1;
    }

    private static int getResourceId(Context context, String name, ResType resType) {
        return context.getResources().getIdentifier(name, resType.name(), context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getResourceId(context, name, ResType.id);
    }

    public static int getLayout(Context context, String name) {
        return getResourceId(context, name, ResType.layout);
    }

    public static int getColor(Context context, String name) {
        return getResourceId(context, name, ResType.color);
    }

    public static int getDrawable(Context context, String name) {
        return getResourceId(context, name, ResType.drawable);
    }

    public static int getDimen(Context context, String name) {
        return getResourceId(context, name, ResType.dimen);
    }

    public static int getAnim(Context context, String name) {
        return getResourceId(context, name, ResType.anim);
    }

    public static int getMenu(Context context, String name) {
        return getResourceId(context, name, ResType.menu);
    }

    public static int getAttr(Context context, String name) {
        return getResourceId(context, name, ResType.attr);
    }

    public static int getString(Context context, String name) {
        return getResourceId(context, name, ResType.string);
    }

    public static int getStyle(Context context, String name) {
        return getResourceId(context, name, ResType.style);
    }

    public static int getInteger(Context context, String name) {
        return getResourceId(context, name, ResType.integer);
    }
}
