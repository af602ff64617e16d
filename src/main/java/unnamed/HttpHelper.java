/*
 * Shared request plumbing for HttpClientStack, built around the AppState singleton. Requests carry
 * the stored cookie header when one is present, plus a fixed User-Agent, and POSTs wrap their
 * content as a single UTF-8 form field named "body". After each response, syncCookies records a
 * new JSESSIONID and rebuilds the cookie header. handleResponseFlag then reads the response's
 * result flag to fire at most one follow-up GET, guarded by AppState.retryEnabled.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpHelper {
    /**
     * Formatted once at class load into a constant header value shared by every request.
     */
    private static final String USER_AGENT = String.format("android ExampleShopApp %s;", "29");
    /**
     * Captured once at class load, so all requests read and write this one AppState's cookie and
     * session id.
     */
    public static AppState session = AppState.getInstance();

    public static HttpGet createGetRequest(String url) {
        HttpGet request = new HttpGet(url);
        if (session.getCookie() != null) {
            request.setHeader("Cookie", session.getCookie());
        }
        request.setHeader("User-Agent", USER_AGENT);
        return request;
    }

    public static HttpPost createPostRequest(String url, String content) {
        HttpPost httpPost = new HttpPost(url);
        Logger.logDebug("samplecookie", "get:" + (session.getCookie() != null));
        if (session.getCookie() != null) {
            httpPost.setHeader("Cookie", session.getCookie());
        }
        httpPost.setHeader("User-Agent", USER_AGENT);
        List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
        // The server receives the content URL-encoded as the form pair body=<content>, not as a
        // raw entity.
        urlParameters.add(new BasicNameValuePair("body", content));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(urlParameters, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return httpPost;
    }

    public static void syncCookies(DefaultHttpClient client) {
        boolean flag = false;
        List<Cookie> cookies = client.getCookieStore().getCookies();
        StringBuffer sb = new StringBuffer();
        Iterator<Cookie> ite = cookies.iterator();
        while (ite.hasNext()) {
            Cookie cook = ite.next();
            // Only a JSESSIONID that differs from the stored one sets the flag. Other cookies are
            // just collected into the header string.
            if (cook.getName().equals("JSESSIONID")) {
                String sid = cook.getValue();
                if (!sid.equals(session.getSessionId())) {
                    session.setSessionId(sid);
                    flag = true;
                }
            }
            // Example: the cookies JSESSIONID=abc and lang=en build a header such as
            // "JSESSIONID=abc;lang=en;".
            sb.append(cook.getName()).append("=").append(cook.getValue()).append(";");
        }
        // The stored cookie header is only rebuilt when the session id changed
        if (flag) {
            session.setCookie(sb.toString());
            Logger.logDebug("samplecookie", "set:" + cookies.size());
        }
    }

    public static void handleResponseFlag(String httpResultStr, int reTryFlag) {
        // Empty results and the "FAIL" sentinel are ignored.
        if (!TextUtils.isEmpty(httpResultStr)) {
            if (!"FAIL".equals(httpResultStr)) {
                // A flagged response clears the one-time retry switch; only POST results trigger the follow-up GET
                if ("Y".equalsIgnoreCase(new ResponseParser(httpResultStr).getResultFlag()) && AppState.retryEnabled) {
                    AppState.retryEnabled = false;
                    if (1 == reTryFlag) {
                        // The follow-up goes through NetworkUtils.httpGet, which reaches
                        // HttpClientStack.get with flag 0 while retryEnabled is already false, so
                        // it cannot trigger itself again.
                        NetworkUtils.httpGet("");
                    }
                }
            }
        }
    }

    /**
     * Connect and read timeouts are both 30000 ms. Each request gets a new client with its own
     * cookie store, so the session persists only through AppState's cookie header.
     */
    public static DefaultHttpClient newHttpClient() {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        return new DefaultHttpClient(httpParams);
    }
}
