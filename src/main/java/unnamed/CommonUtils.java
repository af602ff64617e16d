/*
 * Static Android helpers: a toast with a custom layout found by resource name, device and Wi-Fi
 * identifiers read from system services, screen metrics cached in static fields, MD5 signatures
 * over concatenated strings, and a random UUID string. The only shared state is the three screen
 * fields, and no method depends on another having been called first.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.UUID;

public final class CommonUtils {
    /**
     * Zero marks a metric not yet read. Each getter fills its own field on the first successful
     * nonzero read and returns that value unchanged for the life of the process.
     */
    private static int screenHeight;
    private static float screenDensity;
    private static int screenWidth;

    public static void showToast(Context context, String text) {
        // Null or empty text shows nothing. The layout and the message view are found by name at
        // run time, so a renamed resource makes getIdentifier return 0.
        if (text != null && !text.equals("") && text.length() != 0) {
            View view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("gome_common_toast_layout", "layout", context.getPackageName()), null);
            ((TextView) view.findViewById(ResourceUtils.getIdResId(context, "gome_common_toast_msg"))).setText(text);
            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static String getDeviceId(Context context) {
        String deviceId = null;
        // deviceId starts null, so this branch always runs and the manager's value is returned
        // directly. Only when that lookup throws does control reach the empty-string return.
        if (TextUtils.isEmpty(deviceId)) {
            try {
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return "";
    }

    public static String getMacAddress(Context context) {
        String macAddress = null;
        // As in getDeviceId, the lookup's value is returned as is, and a thrown exception ends in
        // an empty string.
        if (TextUtils.isEmpty(macAddress)) {
            try {
                return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return !TextUtils.isEmpty(macAddress) ? macAddress : "";
    }

    public static int getScreenWidth(Context context) {
        // If the read throws or yields 0, the field stays 0 and the next call tries again.
        if (screenWidth == 0) {
            try {
                screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            try {
                screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return screenHeight;
    }

    public static float getScreenDensity(Context context) {
        if (screenDensity == 0.0f) {
            try {
                screenDensity = context.getResources().getDisplayMetrics().density;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return screenDensity;
    }

    // All but the last parameter are salted and hashed, then the last one is appended and hashed again
    public static String sign(String... params) {
        StringBuffer data = new StringBuffer();
        // The loop stops one short of the end because the last param goes into the outer hash.
        // With "a", "b", "k", the inner MD5 covers "ab" plus the salt, and the outer MD5 covers
        // that digest plus "k". With no params, the final index access throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length - 1; i++) {
            data.append(params[i]);
        }
        Logger.logError("CommonUtils", data.toString());
        return Md5.md5(Md5.md5(data.toString() + "SIGN_SALT_PLACEHOLDER", "utf-8") + params[params.length - 1], "utf-8");
    }

    public static String buildEncodedString(String... params) {
        StringBuffer data = new StringBuffer();
        // Unlike sign, every param goes in and no salt is added: one MD5 over the plain
        // concatenation.
        for (int i = 0; i < params.length; i++) {
            data.append(params[i]);
        }
        Logger.logError("CommonUtils", data.toString());
        return Md5.md5(data.toString(), "utf-8");
    }

    public static String generateUuid() {
        // This fixed text is returned only if UUID generation throws.
        String uuid = "example";
        try {
            return UUID.randomUUID().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return uuid;
        }
    }
}
