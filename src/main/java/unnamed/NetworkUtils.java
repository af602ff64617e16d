/*
 * A connectivity check plus blocking GET and POST helpers. The helpers run a new HttpClientStack,
 * trim non-empty results, and log the URL, payload and response while debugging is on.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public final class NetworkUtils {
    private static Context appContext;

    public static boolean isNetworkAvailable(Context context) {
        // Each check replaces the statically cached application context.
        appContext = context.getApplicationContext();
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that is still connecting counts as available.
        return info != null && info.isConnectedOrConnecting();
    }

    public static String httpGet(String url) {
        Logger.logWarning("HttpUtils", "发送GET请求的URL =" + url);
        String str = new HttpClientStack().get(url);
        if (!TextUtils.isEmpty(str)) {
            // A "FAIL" result from the stack passes through unchanged. The call blocks until the
            // stack returns, which can take up to its timeouts.
            str = str.trim();
        }
        Logger.logDebug("HttpUtils", "获取GET请求的返回结果 Entity= " + str);
        return str;
    }

    public static String httpPost(String url, String content) {
        Logger.logWarning("HttpUtils", "发送POST请求的URL =" + url);
        Logger.logWarning("HttpUtils", "发送POST请求的JSON =" + content);
        String str = new HttpClientStack().post(url, content);
        if (!TextUtils.isEmpty(str)) {
            str = str.trim();
        }
        Logger.logDebug("HttpUtils", "获取POST请求的返回结果 Entity= " + str);
        return str;
    }
}
