/*
 * Holds the fields of a login reply, filled by parse() from a JSON string. Null or empty input
 * returns null. Malformed JSON prints the stack trace and also returns null. A missing key becomes
 * an empty string, because optString is used for every field.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

//登录返回数据
public final class LoginResult {
    public String mobile;
    public String isSuccess;
    public String loginName;
    public String failReason;

    public static LoginResult parse(String loginResponse) {
        if (loginResponse == null || loginResponse.equals("")) {
            return null;
        }
        LoginResult loginResult = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(loginResponse);
            loginResult = new LoginResult();
            loginResult.isSuccess = jsonObject.optString("isSuccess");
            loginResult.loginName = jsonObject.optString("loginName");
            loginResult.mobile = jsonObject.optString("mobile");
            loginResult.failReason =  jsonObject.optString("failReason");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginResult;
    }
}
