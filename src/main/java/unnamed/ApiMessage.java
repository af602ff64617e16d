/*
 * Collects the JSON request builders and reply parsers for the account flows: login, register,
 * auth code, token check, password, pay password, payment, order info and the quick-login list.
 * Each builder puts its arguments under fixed keys and returns the serialized object, even if a
 * put fails partway. The parsers return an ApiMessage, a String array or a list. An ApiMessage
 * gets its values only from these static parsers, since it has no setters.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//用户id，sign，动态验证码的返回消息
public final class ApiMessage implements Serializable{
    /**
     * Set by parseActivation and parse from isActivated.
     */
    private String activated;
    public final String getActivated() {
        return activated;
    }
    /**
     * Set only by parse, to "Y" or "N".
     */
    private String result;
    public final String getResult() {
        return result;
    }
    private boolean valid;
    public final boolean isValid() {
        return valid;
    }
    private String profileId;
    public final String getProfileId() {
        return profileId;
    }
    private String accessToken;
    public final String getAccessToken() {
        return accessToken;
    }
    private String automaticLogin;
    public final String getAutomaticLogin() {
        return automaticLogin;
    }

    /**
     * getString throws when a key is missing, so a reply lacking either profileID or accessToken
     * returns null rather than a half-filled object.
     */
    public static ApiMessage parseUser(String response) {
        ApiMessage apiMessage;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            apiMessage = new ApiMessage();
            apiMessage.profileId = jsonObject.getString("profileID");
            apiMessage.accessToken = jsonObject.getString("accessToken");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return apiMessage;
    }

    /**
     * A null argument removes its key on put, so, for example, a null captcha leaves captcha out
     * of the body.
     */
    public static String buildLoginJson(String userName, String pwd, String captcha,
                                        String version, String appId, String partnerId,
                                        String serverId, String sign) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginName", userName);
            jsonObject.put("passWord", pwd);
            jsonObject.put("captcha",captcha);
            jsonObject.put("version", version);
            jsonObject.put("appId", appId);
            jsonObject.put("partnerId", partnerId);
            jsonObject.put("serverId", serverId);
            jsonObject.put("sign", sign);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String buildAuthCodeJson(String version, String appId, String partnerId,
                                           String serverId, String sign,
                                           String profileId, String accessToken, String authCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", version);
            jsonObject.put("appId", appId);
            jsonObject.put("partnerId", partnerId);
            jsonObject.put("serverId", serverId);
            jsonObject.put("sign", sign);
            jsonObject.put("profileID", profileId);
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("authCode", authCode);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Unlike the other builders, this returns the string after the try block, with the same
     * result: whatever keys were written.
     */
    public static String buildTokenCheckJson(String version, String appId, String partnerId, String serverId, String sign,
                                             String profileId, String accessToken) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", version);
            jsonObject.put("appId", appId);
            jsonObject.put("partnerId", partnerId);
            jsonObject.put("serverId",serverId);
            jsonObject.put("sign", sign);
            jsonObject.put("profileID",profileId);
            jsonObject.put("accessToken",accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Success is decided by ResponseParser. On failure, result is "N" and accessToken stays null.
     * On success, result is "Y" and accessToken, profileID and isActivated are read with optString:
     * an empty string if the key is missing, or null if the reply will not parse as a JSON object.
     */
    public static ApiMessage parse(String response) {
        ApiMessage apiMessage = new ApiMessage();
        ResponseParser p = new ResponseParser(response);
        if (!p.isSuccess()) {
            apiMessage.result = "N";
        } else {
            String accessToken = null;
            try {
                JSONObject jsonObject = new JSONObject(response);
                accessToken = jsonObject.optString("accessToken");
                apiMessage.profileId = jsonObject.optString("profileID");
                apiMessage.activated = jsonObject.optString("isActivated");
            } catch (Exception e) {
                e.printStackTrace();
            }
            apiMessage.accessToken = accessToken;
            apiMessage.result = "Y";
        }
        return apiMessage;
    }

    /**
     * Adds a nested extendParams object holding the device MAC and IMEI from CommonUtils. If
     * either helper returns null, that key is left out of the nested object.
     */
    public static String buildRegisterJson(Context ctx, String loginName, String pwd, String confirmPwd,
                                           String version, String appId, String partnerId, String serverId, String sign) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginName", loginName);
            jsonObject.put("passWord", pwd);
            jsonObject.put("confirmWord", confirmPwd);
            jsonObject.put("version", version);
            jsonObject.put("appId", appId);
            jsonObject.put("partnerId", partnerId);
            jsonObject.put("serverId", serverId);
            jsonObject.put("sign", sign);
            JSONObject extendParams = new JSONObject();
            extendParams.put("phoneMac", CommonUtils.getMacAddress(ctx));
            extendParams.put("phoneImei", CommonUtils.getDeviceId(ctx));
            jsonObject.put("extendParams", extendParams);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Works like parseUser but also reads isActivated. A missing isActivated gives an empty
     * string, while a missing profileID or accessToken makes the whole result null.
     */
    public static Object parseActivation(String response) {
        ApiMessage apiMessage;
        JSONObject obj;
        try {
            obj = new JSONObject(response);
            apiMessage = new ApiMessage();
            apiMessage.profileId = obj.getString("profileID");
            apiMessage.accessToken = obj.getString("accessToken");
            apiMessage.activated = obj.optString("isActivated");
            apiMessage.automaticLogin = obj.optString("automaticLogin");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return apiMessage;
    }

    /**
     * All values are written under fixed keys; only couponList is shaped by its input.
     */
    public static String buildPayJson(String tid, String sign, String businessId, String serverCode, String userId,
                                      String chargeAccount, String mobile, String totalPay, String extend,
                                      String couponId, String payPassword, String version) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tid", tid);
            jsonObject.put("sign", sign);
            jsonObject.put("businessID", businessId);
            jsonObject.put("serverCode", serverCode);
            jsonObject.put("userID", userId);
            jsonObject.put("chargeAccount", chargeAccount);
            jsonObject.put("mobile", mobile);
            jsonObject.put("totalPay", totalPay);
            jsonObject.put("extend", extend);
            // A non-empty couponId is wrapped in a one-element array. Otherwise couponId itself is
            // put, so a null couponId leaves the key out.
            if (!TextUtils.isEmpty(couponId)) {
                JSONArray array = new JSONArray();
                array.put(couponId);
                jsonObject.put("couponList", array);
            } else {
                jsonObject.put("couponList", couponId);
            }
            jsonObject.put("payPassword", payPassword);
            jsonObject.put("version", version);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns a two-element String array: index 0 is orderID and index 1 is totalPay, both read
     * from the nested data object. Malformed JSON, or a reply without that object, returns null.
     */
    public static Object parseOrderInfo(String response) {
        String[] orderInfo;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            orderInfo = new String[]{data.optString("orderID"), data.optString("totalPay")};
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return orderInfo;
    }

    public static String buildPasswordJson(String mobile, String password, String version, String appId,
                                           String partnerId, String serverId, String sign) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("passWord", password);
            jsonObject.put("version", version);
            jsonObject.put("appId", appId);
            jsonObject.put("partnerId", partnerId);
            jsonObject.put("serverId", serverId);
            jsonObject.put("sign", sign);
            // Putting null removes the mapping, so the body never carries an operateType key.
            jsonObject.put("operateType", null);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Never returns null. Empty input, an isSuccess other than "Y", or an empty array all give an
     * empty list. An exception stops the loop and keeps what was parsed, so if the third entry
     * lacks quickLoginCode, the first two entries are returned.
     */
    public static List<QuickLoginItem> parseQuickLogins(String response) {
        List<QuickLoginItem> retList = new ArrayList<>();
        if (response == null || response.length() == 0) {
            return retList;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            String isSuccess =jsonObject.getString("isSuccess");
            // getString would already have thrown on a missing isSuccess, so only a value other
            // than "Y" reaches this return.
            if (isSuccess == null || !isSuccess.equals("Y")) {
                return retList;
            }
            JSONArray array = jsonObject.getJSONArray("quickloginResponse");
            if (array == null || array.length() <= 0) {
                return retList;
            }
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                QuickLoginItem item = new QuickLoginItem();
                item.name = obj.getString("quickLoginName");
                item.icon = obj.getString("quickLoginIcon");
                item.code = obj.getString("quickLoginCode");
                retList.add(item);
            }
            return retList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retList;
    }

    public static String buildPayPasswordJson(String profileId,String accessToken,String partnerId,String appId,String serverId,String oldPassword,String password,String confirmPassword,String sign) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("profileID", profileId);
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("appId", appId);
            jsonObject.put("partnerId", partnerId);
            jsonObject.put("serverId", serverId);

            // oldPayPassWord is sent only when the first password argument is non-empty; otherwise
            // the key is absent.
            if (!TextUtils.isEmpty(oldPassword))
                jsonObject.put("oldPayPassWord", oldPassword);

            jsonObject.put("payPassWord", password);
            jsonObject.put("confirmPayPassWord",confirmPassword);
            jsonObject.put("sign", sign);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
