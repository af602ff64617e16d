/*
 * Gatekeeper for outgoing requests. Each call first checks connectivity, showing a toast when
 * offline, and then starts a fresh task, cancelling the previous task of the same kind so the new
 * call replaces it. post goes through HttpTask.executeSigned and postSecure through
 * SdkHttpTask.request, each with its own task field.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public final class ApiClient {
    public Context context;
    public HttpTask httpTask;
    private SdkHttpTask secureTask;

    public ApiClient(Context context) {
        this.context = context;
    }

    public final void post(String url, String data, HttpCallback callBack) {
        if (checkNetwork()) {
            // The earlier task is cancelled before it is replaced, and the log line runs right
            // after the new task is started.
            if (httpTask != null) {
                httpTask.cancel(true);
            }
            httpTask = new HttpTask(context);
            httpTask.executeSigned(callBack, data, url);
            Log.d("TokenInfoTask", "doRequest completed, url=" + url);
        }
    }

    /**
     * Returns false and shows a toast when no network is active or connecting, and true otherwise.
     */
    public final boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            CommonUtils.showToast(context, "请检查网络配置");
            return false;
        }
        return true;
    }

    public final void postSecure(String url, String data, HttpCallback callBack) {
        if (checkNetwork()) {
            if (secureTask != null) {
                secureTask.cancel(true);
            }
            secureTask = new SdkHttpTask(context);
            secureTask.request(callBack, data, url);
            Log.d("TokenInfoTask", "doRequest completed, url=" + url);
        }
    }
}
