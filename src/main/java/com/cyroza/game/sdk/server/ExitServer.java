/*
 * Logs a user out by posting a signed token-check request to the exit endpoint and reporting the
 * result through OnExitListener. Exit validates the stored values, defaults an empty serverId,
 * then signs and posts them. The HTTP callbacks forward either a parsed ApiMessage as what 3000 or
 * the failure reason string as what 3001 to handler, which calls the listener on its Looper's
 * thread. A parsed reply passes an empty message to the listener, while a failure passes the
 * reason text.
 */
package com.cyroza.game.sdk.server;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyroza.game.sdk.net.utils.FailMessage;

import unnamed.ApiClient;
import unnamed.ApiMessage;
import unnamed.AppConfig;
import unnamed.ByteDecoder;
import unnamed.HttpCallback;
import unnamed.CommonUtils;
import unnamed.ResourceUtils;

/**
 * 功能：注销账号
 */

public class ExitServer extends BaseServer {

    /**
     * 接口版本
     */
    private String version;

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 合作伙伴ID
     */
    private String partnerId;

    /**
     * 第三方用户Id
     */
    private String profileID;

    /**
     * 登陆后的token码
     */
    private String accessToken;

    /**
     * 合作伙伴Key
     */
    private String privatePartnerKey;

    /**
     * 渠道id
     */
    private String serverId;

    /**
     * 注销账号监听
     */
    private OnExitListener mListener;

    /**
     * 注销账号回调函数
     *
     */
    public interface OnExitListener {
        /**
         * 注销账号回调函数
         *
         * @param result  注销账户结果
         * @param message 注销账号返回附加消息
         */
        void exit(boolean result, String message);
    }

    /**
     * Only stores the arguments; nothing is checked or sent until Exit is called.
     */
    public ExitServer(Activity context, String version, String appId,
                      String partnerId, String profileID, String accessToken,
                      String privatePartnerKey, String serverId,OnExitListener mListener) {
        super(context);
        this.version = version;
        this.appId = appId;
        this.partnerId = partnerId;
        this.profileID = profileID;
        this.accessToken = accessToken;
        this.privatePartnerKey = privatePartnerKey;
        this.serverId = serverId;
        this.mListener = mListener;
    }

    /**
     * 退出账户
     */
    public void Exit() {
        // If any required value is empty, a toast is shown and Exit returns without a request or a
        // listener call.
        if (testParams()) {
            ApiClient apiClient = new ApiClient(context);
            String url = new String(ByteDecoder.decode(AppConfig.EXIT_URL));
            // Overwriting the field keeps the sign and the body in agreement and makes the default
            // stick for later calls.
            if (TextUtils.isEmpty(serverId)) {
                serverId = "defaultServer";
            }
            String sign = CommonUtils.sign(this.partnerId, this.appId,
                    serverId, this.profileID, this.accessToken,
                    privatePartnerKey);
            // The body carries the same values as the sign except the partner key, which enters
            // only the sign.
            String requestBody = ApiMessage.buildTokenCheckJson(this.version,
                    this.appId, this.partnerId, serverId, sign, this.profileID,
                    this.accessToken);

            apiClient.post(url, requestBody, new HttpCallback() {
                @Override
                public Object onParse(String respBody) {
                    return ApiMessage.parse(respBody);
                }

                @Override
                public void onSuccess(Object result) {
                    ApiMessage msg = (ApiMessage) result;

                    Message message = new Message();
                    message.what = 3000;
                    message.obj = msg;

                    handler.sendMessage(message);

                }

                @Override
                public void onFail(FailMessage failMessage) {
                    Message message = new Message();
                    message.what = 3001;
                    // Only the reason text is forwarded; the failure code and captcha flag are not
                    // passed on.
                    message.obj = failMessage.getMessage();

                    handler.sendMessage(message);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onCancelled() {
                }
            });

        }
    }

    /**
     * Bound to the Looper of the thread that builds this object; the listener runs there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message message) {
            boolean result;
            switch (message.what) {
                case 3000:

                    ApiMessage msg = (ApiMessage) message.obj;
                    // Success means a result of "Y" in any case; a reply of "N" still arrives here
                    // as what 3000 and reports false.
                    result = "Y".equalsIgnoreCase(msg.getResult());
                    if (mListener != null) {
                        // The server's message is not passed on, so success and a rejected reply
                        // both carry an empty string.
                        mListener.exit(result, "");
                    }

                    break;

                case 3001:
                    String reason = (String) message.obj;
                    if (mListener != null) {
                        // Failures report false with the reason text forwarded from onFail.
                        mListener.exit(false, reason);
                    }
                    break;
            }
        }
    };

    /**
     * 判断参数是否合法
     */
    private boolean testParams() {
        // Requires version, appId, partnerId, profileID and accessToken; privatePartnerKey and
        // serverId are not checked.
        boolean result = true;
        if (TextUtils.isEmpty(this.version) || TextUtils.isEmpty(this.appId)
                || TextUtils.isEmpty(this.partnerId)
                || TextUtils.isEmpty(this.profileID)
                || TextUtils.isEmpty(this.accessToken)) {
            showToast(ResourceUtils.getStringId(context,
                    "gome_game_own_params_error"));
            result = false;
        }
        return result;

    }
}
