/*
 * Signs a third-party login's profile ID and access token, posts them with the auth code to the
 * auto-login endpoint, and reports the outcome through OnAutoLoginListener. The constructor only
 * stores values. autoLogin validates them and builds the signed request body. Its HTTP callbacks
 * turn each response into a Message: what 3000 carries the parsed ApiMessage, and what 3001
 * carries a JSONObject with failCode and failReason. The handler field unpacks those messages on
 * its Looper's thread, calls the listener, shows a success toast and saves the returned token as a
 * UserEntity through a lazily created FileRwUtils. An empty serverId is rewritten to a default, so
 * the object's state changes on the first call.
 */
package com.cyroza.game.sdk.server;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyroza.game.sdk.db.FileRwUtils;
import com.cyroza.game.sdk.net.utils.FailMessage;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiMessage;
import unnamed.AppConfig;
import unnamed.ByteDecoder;
import unnamed.HttpCallback;
import unnamed.CommonUtils;
import unnamed.ResourceUtils;
import unnamed.UserEntity;

/**
 * 功能：自动登陆
 */
public class AutoLoginServer extends BaseServer {

    /**
     * 接口版本
     */
    private String version;
    /**
     * 应用ID
     */
    private String appId;
    /**
     * 合作ID
     */
    private String partnerId;
    /**
     * 合作伙伴KEY
     */
    private String privatePartnerKey;
    /**
     * 渠道信息
     */
    private String serverId;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 第三方用户ID
     */
    private String profileID;
    /**
     * Token码
     */
    private String accessToken;
    /**
     * 第三方的认证码
     */
    private String authCode;

    /**
     * 自动登陆监听
     */
    private OnAutoLoginListener mListener;

    /**
     * Created on the first successful reply that returns a token, then reused by later ones on
     * this object.
     */
    private FileRwUtils fileUtils;

    /**
     * 自动登陆回调函数
     *
     */
    public interface OnAutoLoginListener {
        /**
         * 自动登陆回调函数
         *
         * @param result  自动登陆结果
         * @param message 自动登陆返回的附加消息
         * @param memo    失败码
         */
        void autoLogin(boolean result, String message, String memo);
    }

    /**
     * Stores the arguments without checking them; validation happens only when autoLogin runs, so
     * an empty required value shows a toast then rather than failing here.
     */
    public AutoLoginServer(Activity context, String version, String appId,
                           String partnerId, String privatePartnerKey, String serverId,
                           String userName, String profileID, String accessToken,
                           String authCode,OnAutoLoginListener mListener) {
        super(context);
        this.version = version;
        this.appId = appId;
        this.partnerId = partnerId;
        this.privatePartnerKey = privatePartnerKey;
        this.serverId = serverId;
        this.userName = userName;
        this.profileID = profileID;
        this.accessToken = accessToken;
        this.authCode = authCode;
        this.mListener = mListener;
    }

    /**
     * 自动登陆
     */
    public void autoLogin() {

        // When any required value is empty, testParams shows a toast and returns false; then no
        // request is sent and the listener is never called.
        if (testParams()) {
            ApiClient apiClient = new ApiClient(context);
            String url = new String(ByteDecoder.decode(AppConfig.AUTO_LOGIN_URL));
            // The field itself is overwritten, so the sign and the request body both see
            // "defaultServer", and later calls on this object keep it.
            if (TextUtils.isEmpty(serverId)) {
                serverId = "defaultServer";
            }
            // The sign covers these six values; authCode is carried only in the body built below.
            String sign = CommonUtils.sign(this.partnerId, this.appId,
                    serverId, this.profileID, this.accessToken,
                    privatePartnerKey);
            String requestBody = ApiMessage.buildAuthCodeJson(this.version,
                    this.appId, this.partnerId, serverId, sign, this.profileID,
                    this.accessToken, this.authCode);

            // The callbacks below do not call the listener themselves; they hand results to
            // handler as Messages, so the listener runs on the thread whose Looper handler is
            // bound to.
            apiClient.post(url, requestBody, new HttpCallback() {
                @Override
                public Object onParse(String respBody) {
                    return ApiMessage.parse(respBody);
                }

                @Override
                public void onSuccess(Object result) {
                    ApiMessage msg = (ApiMessage) result;

                    Message message = new Message();
                    // 3000 marks a parsed server reply, which may still report a failed login in
                    // its result field.
                    message.what = 3000;
                    message.obj = msg;

                    handler.sendMessage(message);

                }

                @Override
                public void onFail(FailMessage failMessage) {
                    Message message = new Message();
                    message.what = 3001;
                    // org.json drops a key whose value is null, so a null code or reason later
                    // reads back as "" through optString.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("failCode", failMessage.getCode());
                        obj.put("failReason", failMessage.getMessage());
                    } catch (JSONException e) {
                    }
                    message.obj = obj;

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
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the toast and the listener calls run there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message message) {
            boolean result;
            switch (message.what) {
                case 3000:

                    ApiMessage msg = (ApiMessage) message.obj;
                    // Any case of "Y" counts as success: "y" gives true, while "N", an empty
                    // result or any other text gives false.
                    result = "Y".equalsIgnoreCase(msg.getResult());
                    if (mListener != null) {
                        // On success and failure alike, the listener receives the returned access
                        // token as its message, with an empty failure code.
                        mListener.autoLogin(result, msg.getAccessToken(), "");
                    }
                    if (result) {
                        Toast.makeText(context,
                                "三方应用登录成功",
                                Toast.LENGTH_LONG).show();
                    }
                    // Only a successful reply with a non-empty token is stored, pairing the
                    // caller's userName and profileID with the new token; the listener has already
                    // been called by this point.
                    if (result && !TextUtils.isEmpty(msg.getAccessToken())) {
                        UserEntity userEntity = new UserEntity(
                                AutoLoginServer.this.userName,
                                AutoLoginServer.this.profileID,
                                msg.getAccessToken());
                        if (fileUtils == null) {
                            fileUtils = new FileRwUtils(context);
                        }
                        fileUtils.addUser(userEntity);
                    }
                    break;

                case 3001:
                    JSONObject obj = (JSONObject) message.obj;
                    if (mListener != null) {
                        // optString returns "" for a missing key, so the listener never gets null
                        // here.
                        mListener.autoLogin(false, obj.optString("failReason"), obj.optString("failCode"));
                    }
                    break;
            }
        }
    };

    /**
     * 判断参数是否合法
     */
    private boolean testParams() {
        // Only version, appId, partnerId, profileID and accessToken are required; the others may
        // be empty, and serverId is defaulted later.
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
