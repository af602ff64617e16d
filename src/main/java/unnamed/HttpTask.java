/*
 * Runs a single GET or POST off the main thread, making up to three attempts, then sorts the
 * reply. A successful reply is handed to callback.onParse, and the parsed object reaches onSuccess
 * in onPostExecute. Every failure becomes a FailMessage coded G9000 (no usable reply), G9001
 * (failure without a code), G9002 (onParse returned null), or the server's own code. That message
 * is posted to ResultHandler, which calls onFail on the thread that built the task. An AsyncTask
 * runs only once, so each HttpTask serves exactly one request.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cyroza.game.sdk.net.utils.FailMessage;

import org.json.JSONException;
import org.json.JSONObject;

//参数是String数组，返回结果是Object的异步任务
public final class HttpTask extends AsyncTask<String, Void, Object> {

    /**
     * Counts the attempts made so far; both execute methods reset it to 0 before starting.
     */
    private int retryCount;
    private boolean signed;
    /**
     * The no-argument Handler binds to the looper of the constructing thread. The task must be
     * built on the main thread for onFail to run there.
     */
    private ResultHandler handler;
    private String body;
    private Context context;
    private HttpCallback callback;

    @Override
    protected final Object doInBackground(String... params) {
        //doInBackground调用request()
        return request(params);
    }

    public HttpTask(Context ctx) {
        context = ctx;
        handler = new ResultHandler();
    }

    //带sign参数的请求
    public final void executeSigned(HttpCallback httpcallback, String body, String url) {
        // callback, signed and body must be set before execute(), because doInBackground reads
        // them on the worker thread.
        callback = httpcallback;
        signed = true;
        this.body = body;
        retryCount = 0;

        //执行doInBackground(params)方法
        execute(new String[]{url});
    }

    //不带sign参数的请求
    public final void execute(HttpCallback httpcallback, String url) {
        // This path sends no body, and request() uses a GET.
        callback = httpcallback;
        signed = false;
        retryCount = 0;

        //执行doInBackground(params)方法
        execute(new String[]{url});
    }

    //请求开始前，主线程
    @Override
    protected final void onPreExecute() {
        // Runs on the main thread before doInBackground, so onStart always comes before onParse.
        if (callback != null) {
            callback.onStart();
        }
        super.onPreExecute();
    }

    //执行请求，后台线程
    private Object request(String... urls) {
        // The loop stops at the first non-null response, even if it is empty or "FAIL". For
        // example, if two attempts throw and the third returns, that makes three attempts.
        // Cancellation is checked before each attempt.
        Object result = null;
        String response = null;
        int retryLimit = 3;

        while (response == null && retryCount < retryLimit) {
            if (isCancelled()) {
                return null;
            }
            try {
                String url = urls[0];
                response = signed ? NetworkUtils.httpPost(url, body) :
                        NetworkUtils.httpGet(url);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the response length is logged, not its body.
            Log.d("SdkHttpTask", toString() + "||response=" + (response != null ? "<" + response.length() + " chars>" : "null"));
            retryCount += 1;
        }

        //如果返回结果不为空且不为FAIL，或者接口回调为空
        if (!TextUtils.isEmpty(response) && !"FAIL".equals(response) || callback == null) {
            //解析返回结果
            ResponseParser parser = new ResponseParser(response);

            // The enclosing condition groups as (non-empty and not "FAIL") or no callback. Inside
            // it, ResponseParser decides whether the reply counts as success.
            if (parser.isSuccess()) {
                // onParse runs on the background thread, so it must not touch views.
                Object resultObject = callback != null ? callback.onParse(response) : null;
                if (resultObject == null) {
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode("G9002");
                    failMessage.setMessage("解析结果时发生异常");

                    //向handler发送异常信息
                    Message message = new Message();
                    message.obj = failMessage;
                    // result stays null, so onPostExecute skips onSuccess and calls only onFinish.
                    handler.sendMessage(message);
                } else {
                    result = resultObject;
                }
            } else {
                // isNeedCaptcha is taken from the failure reply and passed to onFail; a reply that
                // is not valid JSON leaves it null.
                String isNeedCaptcha = null;
                try {
                    JSONObject obj = new JSONObject(response);
                    isNeedCaptcha = obj.optString("isNeedCaptcha");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A failure reply without a code is reported as G9001; otherwise the server's code
                // and reason are forwarded.
                if (TextUtils.isEmpty(parser.getCode())) {
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode("G9001");
                    failMessage.setMessage("返回信息格式错误");
                    failMessage.setNeedCaptcha(isNeedCaptcha);
                    Message message = new Message();
                    message.obj = failMessage;
                    handler.sendMessage(message);

                } else {
                    FailMessage failMessage = new FailMessage();
                    failMessage.setCode(parser.getCode());
                    failMessage.setMessage(parser.getReason());
                    failMessage.setNeedCaptcha(isNeedCaptcha);
                    Message message = new Message();
                    message.obj = failMessage;
                    handler.sendMessage(message);
                }
            }
        } else {
            // Reached when every attempt threw or the reply was empty or "FAIL".
            FailMessage failMessage = new FailMessage();
            failMessage.setCode("G9000");
            failMessage.setMessage("与服务器连接时发生异常");

            Message message = new Message();
            message.obj = failMessage;
            handler.sendMessage(message);
        }
        // Non-null only when onParse produced an object; every failure path returns null here.
        return result;
    }

    /**
     * Calls onCancelled then onFinish, and clears the callback so that later lifecycle calls do
     * nothing.
     */
    @Override
    protected final void onCancelled() {
        super.onCancelled();
        if (callback != null) {
            callback.onCancelled();
            callback.onFinish();
            callback = null;
        }
    }

    /**
     * The isCancelled check stops a late result from reaching a cancelled caller. A null result
     * gets only onFinish.
     */
    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (callback != null && !isCancelled()) {
            if (result != null) {
                callback.onSuccess(result);
            }
            callback.onFinish();
            callback = null;
        }
    }

    //接收异常信息的handler
    final class ResultHandler extends Handler {
        /**
         * When the task is built on the main thread, a failure message is queued before the
         * result, so onFail runs before onFinish clears the callback.
         */
        public ResultHandler() {
        }

        @Override
        public final void handleMessage(Message message) {
            // message.obj is always a FailMessage, since request() is the only sender. Without a
            // callback (none given, or cleared by a cancel) the failure is dropped.
            if (callback != null) {
                callback.onFail((FailMessage) message.obj);
            }
            super.handleMessage(message);
        }
    }
}
