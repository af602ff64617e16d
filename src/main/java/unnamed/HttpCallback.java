/*
 * Receives the lifecycle of one HttpTask in this order: onStart before the request, onParse on the
 * background thread, then onSuccess or onFail, and finally onFinish, or onCancelled followed by
 * onFinish.
 */
package unnamed;

import com.cyroza.game.sdk.net.utils.FailMessage;

public interface HttpCallback
{
    Object onParse(String response);
    void onStart();
    void onSuccess(Object result);
    void onCancelled();
    void onFinish();
    void onFail(FailMessage msg);
}
