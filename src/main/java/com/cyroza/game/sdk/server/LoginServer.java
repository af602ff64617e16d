/*
 * Logs a user in with an encrypted name and password and reports the outcome through
 * OnLoginInterface, including whether the server now wants a captcha. toLogin checks the inputs.
 * login then encrypts the credentials, signs them with the partner values and posts the request,
 * choosing by AppConfig.ENV_MODE between HTTPS with SSL set up from the app's assets and a plain
 * post. On success the HTTP callbacks save the login name to preferences and send handler message
 * 2000, a JSON string holding the token and profile ID. On failure they send message 500, with the
 * reason as its object and a captcha flag in arg1. handler decodes these on its Looper's thread
 * and calls the listener; it also treats 404 as a captcha prompt.
 */
package com.cyroza.game.sdk.server;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyroza.game.sdk.net.utils.FailMessage;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiMessage;
import unnamed.AppConfig;
import unnamed.ByteDecoder;
import unnamed.DesCipher;
import unnamed.HttpCallback;
import unnamed.PrefsUtils;
import unnamed.CommonUtils;
import unnamed.ResourceUtils;
import unnamed.SdkHttpTask;

/**
 * 功能：登陆
 */
public class LoginServer extends BaseServer {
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
     * 合作伙伴KEY
     */
    private String privatePartnerKey;
    /**
     * 渠道Id
     */
    private String serverId;

    /**
     * 用户名
     */
    private String user;
    /**
     * 密码
     */
    private String pass;
    /**
     * 验证码
     */
    private String captcha;

    /**
     * 验证码图片
     */
    public ImageView captchaImage;

    /**
     * 登录回调监听
     */
    private OnLoginInterface mListener;

    /**
     * 登录回调函数
     *
     */
    public interface OnLoginInterface {
        /**
         * 登录结果回调函数
         *
         * @param result
         *            登录结果
         * @param reason
         *            回调信息
         * @param accessToken
         *            token码
         * @param profileId
         *            第三方用户ID
         * @param captchaRequired
         *            是否需要验证码
         */
        void login(boolean result, String reason, String accessToken,
                   String profileId, boolean captchaRequired);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param version
     * @param appId
     * @param partnerId
     * @param privatePartnerKey
     * @param serverId
     * @param mListener
     * @param user
     * @param pass
     * @param captcha
     */
    public LoginServer(Activity context, String version, String appId,
                       String partnerId, String privatePartnerKey, String serverId,
                       OnLoginInterface mListener, String user, String pass, String captcha) {
        // Only stores the values; captcha may be empty and is not checked by testParams.
        super(context);
        this.version = version;
        this.appId = appId;
        this.partnerId = partnerId;
        this.privatePartnerKey = privatePartnerKey;
        this.serverId = serverId;
        this.mListener = mListener;
        this.user = user;
        this.pass = pass;
        this.captcha = captcha;
    }

    /**
     * 登陆
     */
    public void toLogin() {
        // When testParams fails, nothing is sent and the listener is not called; the user sees
        // only its toast.
        if (testParams()) {
            login();
        }
    }

    /**
     * 登录
     */
    private void login() {
        final ApiClient apiClient = new ApiClient(context);

        String str = "34363332333334313436333933363435"; // 密钥
        // The key comes from decoding this constant twice through ByteDecoder, the second time on
        // the String built from the first result.
        String key = new String(ByteDecoder.decode(new String(
                ByteDecoder.decode(str))));

        String encryptedUser = null; // 加密之后的用户名
        String encryptedPass = null; // 加密之后的密码
        try {
            // User name and password are encrypted with the same key, and the sign below is
            // computed over these encrypted forms, not the plain text.
            encryptedUser = DesCipher.encrypt(user, key);
            encryptedPass = DesCipher.encrypt(pass, key);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        String url = new String(ByteDecoder.decode(AppConfig.LOGIN_URL));
        // Writing the default into the field keeps the sign and the body consistent and makes it
        // persist on this object.
        if (TextUtils.isEmpty(serverId)) {
            serverId = "defaultServer";
        }
        // captcha and version go into the body but are not part of the sign.
        String sign = CommonUtils.sign(this.partnerId, this.appId, serverId,
                encryptedUser, encryptedPass, privatePartnerKey);
        String requestBody = ApiMessage.buildLoginJson(encryptedUser,
                encryptedPass, this.captcha, this.version, this.appId,
                this.partnerId, serverId, sign);

        // Mode "00" takes the HTTPS path and "01" the plain one; any other mode sends nothing, and
        // the listener is never called.
        if ("00".equals(AppConfig.ENV_MODE)) {
            try {
                // An SSL setup failure is only logged; the secure post is still attempted.
                SdkHttpTask.initSsl(context.getAssets());
            } catch (Exception e) {
                e.printStackTrace();
            }
            url = url.replace("http://", "https://");
            apiClient.postSecure(url, requestBody, new HttpCallback() {
                @Override
                public Object onParse(String respBody) {
                    return ApiMessage.parseUser(respBody);
                }

                @Override
                public void onSuccess(Object result) {
                    ApiMessage msg = (ApiMessage) result;
                    // 成功
                    JSONObject json = new JSONObject();
                    try {
                        // Token and profile ID are packed into one JSON string so a single Message
                        // carries both; a null value drops its key and later reads back as "".
                        json.put("accessToken", msg.getAccessToken());
                        json.put("profileID", msg.getProfileId());
                    } catch (JSONException e) {
                    }
                    try {
                        // The plain login name, not the encrypted one, is saved under
                        // "login_name"; any error here is caught so that the login still reports
                        // success.
                        PrefsUtils.init(context);
                        PrefsUtils.putValue("login_name", user);
                    } catch (Exception e) {
                    }
                    String data = json.toString();
                    Message message = new Message();
                    message.what = 2000;
                    message.obj = data;

                    handler.sendMessage(message);

                }

                @Override
                public void onFail(FailMessage failMessage) {
                    int msgWhat = 500; // 登录失败
                    // For example, a captcha flag of "Y" or "y" gives 1 and the handler reads
                    // true, while "N" or null gives 0.
                    int flag = ("Y".equalsIgnoreCase(failMessage
                            .getCaptchaRequired()) ? 1 : 0); // 是否需要验证码
                    Message message = new Message();
                    message.what = msgWhat;
                    message.obj = failMessage.getMessage();
                    message.arg1 = flag; // 是否需要验证码

                    handler.sendMessage(message);
                }

                public void onStart() {
                }

                public void onFinish() {

                }

                @Override
                public void onCancelled() {
                }
            });
        } else if ("01".equals(AppConfig.ENV_MODE)) {

            // Same callbacks as the secure branch, posted without the SSL setup or the scheme
            // change.
            apiClient.post(url, requestBody, new HttpCallback() {
                @Override
                public Object onParse(String respBody) {
                    return ApiMessage.parseUser(respBody);
                }

                @Override
                public void onSuccess(Object result) {
                    ApiMessage msg = (ApiMessage) result;
                    // 成功
                    JSONObject json = new JSONObject();
                    try {
                        json.put("accessToken", msg.getAccessToken());
                        json.put("profileID", msg.getProfileId());
                    } catch (JSONException e) {
                    }
                    try {
                        PrefsUtils.init(context);
                        PrefsUtils.putValue("login_name", user);
                    } catch (Exception e) {
                    }
                    String data = json.toString();
                    Message message = new Message();
                    message.what = 2000;
                    message.obj = data;

                    handler.sendMessage(message);

                }

                @Override
                public void onFail(FailMessage failMessage) {
                    int msgWhat = 500; // 登录失败
                    int flag = ("Y".equalsIgnoreCase(failMessage
                            .getCaptchaRequired()) ? 1 : 0); // 是否需要验证码
                    Message message = new Message();
                    message.arg1 = flag;
                    message.what = msgWhat;
                    message.obj = failMessage.getMessage();

                    handler.sendMessage(message);
                }

                public void onStart() {
                }

                public void onFinish() {

                }

                @Override
                public void onCancelled() {
                }
            });
        }
    }

    /**
     * Bound to the Looper of the constructing thread, so the listener calls run there; every
     * branch passes empty strings for a token and profile ID it does not have.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean result = false;
            String message = "";
            String accessToken = "";
            String profileId = "";
            boolean captchaRequired;

            switch (msg.what) {
                case 500:// 登录失败
                    message = (String) msg.obj;
                    // arg1 is 1 only when the failure said a captcha is required.
                    captchaRequired = (msg.arg1 == 1);
                    if (mListener != null) {
                        mListener.login(false, message, "", "",
                                captchaRequired);
                    }
                    break;
                // Reports failure with a fixed prompt to enter the captcha, always sets
                // captchaRequired, and ignores obj.
                case 404: // 验证码错误
                    message = "请输入验证码";
                    captchaRequired = true;
                    if (mListener != null) {
                        mListener.login(false, message, "", "",
                                captchaRequired);
                    }
                    break;
                case 2000:
                    String data = (String) msg.obj;
                    try {
                        // Parses the string built in onSuccess; optString yields "" for a key
                        // dropped because its value was null.
                        JSONObject json = new JSONObject(data);
                        profileId = json.optString("profileID");
                        accessToken = json.optString("accessToken");

                        result = true;
                    } catch (JSONException e) {
                        // On a parse error, the token and profile ID stay "" and the message names
                        // the failure.
                        result = false;
                        message = "数据解析错误";
                        e.printStackTrace();
                    }

                    if (mListener != null) {
                        // captchaRequired is always false on this path, and message stays "" when
                        // parsing succeeds.
                        mListener.login(result, message, accessToken,
                                profileId, false);
                    }

                    break;
            }
        }
    };

    /**
     * 判断参数是否合法
     */
    private boolean testParams() {
        boolean result = true;
        // Partner configuration is checked first, then the user name, then the password, and only
        // the first problem found gets a toast; an empty user name, for example, hides an empty
        // password.
        if (TextUtils.isEmpty(this.version) || TextUtils.isEmpty(this.appId)
                || TextUtils.isEmpty(this.partnerId)
                || TextUtils.isEmpty(this.privatePartnerKey)) {
            showToast(ResourceUtils.getStringId(context,
                    "gome_game_own_params_error"));
            result = false;
        } else {
            if (TextUtils.isEmpty(this.user)) {
                showToast(ResourceUtils.getStringId(context,
                        "gome_login_username_empty_prompt"));
                result = false;
            } else if (TextUtils.isEmpty(this.pass)) {
                showToast(ResourceUtils.getStringId(context,
                        "gome_login_password_hint"));
                result = false;
            }
        }
        return result;
    }
}
