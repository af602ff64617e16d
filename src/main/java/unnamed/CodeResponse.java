/*
 * Builds the JSON body of a verification-code request and parses its reply into a success flag, a
 * fail code and the reasons. Both methods are static, and instances are created only by parse().
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CodeResponse {
    public String failCode;
    public String failReason;
    public String isSuccess;
    private String successMessage;

    /**
     * Exactly one of verifyCode and operateType is sent: a non-empty verifyCode replaces
     * operateType.
     */
    public static String buildVerifyRequest(String profileId, String accessToken, String mobile, String version, String appId, String partnerId, String serverId, String operateType, String verifyCode, String sign) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The profileID and accessToken keys are written only when both of the first two
            // arguments are non-empty; if either is empty, both keys are left out.
            if (!TextUtils.isEmpty(profileId) && !TextUtils.isEmpty(accessToken)) {
                jsonObject.put("profileID", profileId);
                jsonObject.put("accessToken", accessToken);
            }
            jsonObject.put("mobile", mobile);
            jsonObject.put("version", version);
            jsonObject.put("appId", appId);
            jsonObject.put("partnerId", partnerId);
            jsonObject.put("serverId", serverId);
            jsonObject.put("sign", sign);
            if (!TextUtils.isEmpty(verifyCode)) {
                jsonObject.put("verifyCode", verifyCode);
            } else {
                jsonObject.put("operateType", operateType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always returns a string. If a put throws, the keys written before it are still in the
        // result.
        return jsonObject.toString();
    }

    /**
     * Null or empty input returns null, and malformed JSON also returns null after printing the
     * stack trace; missing keys become empty strings.
     */
    public static CodeResponse parse(String response) {
        if (response == null || response.length() <= 0) {
            return null;
        }
        CodeResponse codeResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            codeResponse = new CodeResponse();
            codeResponse.isSuccess = jsonObject.optString("isSuccess");
            codeResponse.failReason = jsonObject.optString("failReason");
            // successMessage is stored, but it can be read only inside this class.
            codeResponse.successMessage = jsonObject.optString("successMessage");
            codeResponse.failCode = jsonObject.optString("failCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return codeResponse;
    }
}
