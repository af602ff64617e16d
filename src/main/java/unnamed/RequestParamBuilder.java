/*
 * Builds the JSON body for a payment request and turns the payment reply into a typed object
 * chosen by payType. parsePayResult hands the raw reply to ResponseParser and reads its fields
 * from the JSON object that parser exposes.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestParamBuilder {
    /**
     * payId and payType go in as JSON numbers and the rest as strings. Putting a null string
     * removes that key, so a null sign is left out of the body rather than sent as null.
     */
    public static String buildPayJson(String orderId, String profileId, int payId, int payType, String sign, String appId, String version) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("profileID", profileId);
            jsonObject.put("orderId", orderId);
            jsonObject.put("payId", payId);
            jsonObject.put("version", version);
            jsonObject.put("appId", appId);
            jsonObject.put("payType", payType);
            jsonObject.put("sign", sign);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for empty input, for a payType other than 1 or 3, for a parser that yields no
     * JSON object, or for any exception. Otherwise it returns a response object whose missing
     * fields are empty strings.
     */
    public static Object parsePayResult(String response, int payType) {
        if (response == null || response.length() == 0) {
            return null;
        }
        Object object = null;
        try {
            ResponseParser p = new ResponseParser(response);
            JSONObject jsonObject = p.getJsonObject();
            if (jsonObject != null)
                switch (payType) {
                    case 1:
                        // Keys for payType 1 are read in snake_case, for example out_trade_no, and
                        // stored in camelCase fields.
                        object = new AlipayResponse();
                        ((AlipayResponse) object).partner = jsonObject.optString("partner");
                        ((AlipayResponse) object).seller = jsonObject.optString("seller");
                        ((AlipayResponse) object).outTradeNo = jsonObject.optString("out_trade_no");
                        ((AlipayResponse) object).subject = jsonObject.optString("subject");
                        ((AlipayResponse) object).body = jsonObject.optString("body");
                        ((AlipayResponse) object).totalFee = jsonObject.optString("total_fee");
                        ((AlipayResponse) object).notifyUrl = jsonObject.optString("notify_url");
                        ((AlipayResponse) object).sign = jsonObject.optString("sign");
                        ((AlipayResponse) object).signType = jsonObject.optString("sign_type");
                        break;
                    case 3:
                        object = new UnionPayResponse();
                        ((UnionPayResponse)object).token = jsonObject.optString("token");
                        ((UnionPayResponse)object).tradeNo = jsonObject.optString("tradeNo");
                        break;
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
