/*
 * Reads a reply of the SDK's server: a JSON object whose isSuccess is "Y" or "N", with failCode and
 * failReason on a failure. Any text may be given: null, "", "FAIL" or text that is not JSON read as
 * a failure without a code. getResult reads an Alipay result string instead:
 * resultStatus={..};memo={..};result={..&success="true"&..}.
 */
package unnamed;

import org.json.JSONObject;

public final class ResponseParser {
    private final String text;
    /** null when the text is not a JSON object */
    private JSONObject json;

    public ResponseParser(String text) {
        this.text = text;
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            json = null;
        }
    }

    private String field(String name) {
        return json == null ? "" : json.optString(name);
    }

    public boolean isSuccess() {
        return "Y".equalsIgnoreCase(field("isSuccess"));
    }

    public String getCode() {
        return field("failCode");
    }

    public String getReason() {
        return field("failReason");
    }

    /** the server's flag asking for a follow-up request */
    public String getResultFlag() {
        return field("resultFlag");
    }

    public JSONObject getJsonObject() {
        return json;
    }

    /** The success value inside the result={...} part of an Alipay result string, or "". */
    public String getResult() {
        int start = text == null ? -1 : text.indexOf("result={");
        int end = start < 0 ? -1 : text.indexOf('}', start);
        if (end < 0) {
            return "";
        }
        for (String pair : text.substring(start + 8, end).split("&")) {
            if (pair.startsWith("success=")) {
                return pair.substring(8).replace("\"", "");
            }
        }
        return "";
    }
}
