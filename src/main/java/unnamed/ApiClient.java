package unnamed;

import android.content.Context;
import android.util.Log;

public final class ApiClient {
    public Context context;
    public HttpTask tokenTask;
    private SdkHttpTask refreshTask;

    public ApiClient(Context context) {
        this.context = context;
    }

    public final void post(String url, String data, HttpCallback callBack) {
        if (checkNetwork()) {
            if (tokenTask != null) {
                tokenTask.cancel(true);
            }
            tokenTask = new HttpTask(context);
            tokenTask.executeSigned(callBack, data, url);
            Log.d("TokenInfoTask", "doRequest completed, url=" + url);
        }
    }

    public final boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            RequestSigner.showToast(context, "请检查网络配置");
            return false;
        }
        return true;
    }

    public final void postSecure(String url, String data, HttpCallback callBack) {
        if (checkNetwork()) {
            if (refreshTask != null) {
                refreshTask.cancel(true);
            }
            refreshTask = new SdkHttpTask(context);
            refreshTask.request(callBack, data, url);
            Log.d("TokenInfoTask", "doRequest completed, url=" + url);
        }
    }
}
