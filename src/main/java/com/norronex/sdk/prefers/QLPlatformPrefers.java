/*
 * Keeps the logged-in user as one JSON string under a single preference key and reads it back as
 * M_User or as its base MYLYUser. Login state is derived from that stored string.
 */
package com.norronex.sdk.prefers;

import android.text.TextUtils;

import com.norronex.sdk.QLEnvironment;
import com.norronex.sdk.model.MYLYUser;
import com.norronex.sdk.model.M_User;
import com.norronex.sdk.util.QLGsonUtils;

public class QLPlatformPrefers extends QLPreferUtils {
    private static final String PLATFORM_USER = "PLATFORM_USER";

    public static void storePlatformUser(String userInfo) {
        // Clearing first also passes null to QLEnvironment.setUID, so every store resets that
        // value before the new JSON is written.
        clearPlatformUser();
        setStringValue(PLATFORM_USER, userInfo);
    }

    public static void clearPlatformUser() {
        removeSharedPreferenceByKey(PLATFORM_USER);
        QLEnvironment.setUID(null);
    }

    public static M_User getPlatformUser() {
        M_User user = null;
        try {
            String userStr = getStringValue(PLATFORM_USER, "");
            // A missing or empty value, or JSON that fails to parse, yields null instead of an
            // exception.
            if (!TextUtils.isEmpty(userStr)) {
                user = QLGsonUtils.fromJson(userStr, M_User.class);
            }
        } catch (Exception e) {
            user = null;
            e.printStackTrace();
        }
        return user;
    }

    public static boolean isLogin() {
        boolean login = false;
        M_User user = getPlatformUser();
        // Login requires both a parsable user and a non-null platform object, so a profile without
        // platform data counts as logged out.
        if (user != null && user.platform != null) {
            login = true;
        }
        return login;
    }

    public static MYLYUser getYLYUser() {
        MYLYUser user = null;
        try {
            String userStr = getStringValue(PLATFORM_USER, "");
            if (!TextUtils.isEmpty(userStr)) {
                user = QLGsonUtils.fromJson(userStr, MYLYUser.class);
            }
        } catch (Exception e) {
            user = null;
            e.printStackTrace();
        }
        return user;
    }
}
