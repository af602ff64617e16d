/*
 * Apache HttpClient implementation of the get/post contract, returning the body text or the
 * sentinel "FAIL". Each call builds its request through HttpHelper, which adds the session cookie
 * and a fixed User-Agent, and runs it on a new client with 30-second timeouts. It then copies any
 * changed JSESSIONID back to the shared session, and on status 200 reads the body and passes it to
 * HttpHelper.handleResponseFlag. A non-200 status or any exception leaves "FAIL" as the result.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class HttpClientStack implements HttpStack {
    @Override
    public final String get(String url) {
        // Stays "FAIL" unless a 200 body is read. Exceptions are only printed, so callers must
        // compare against this string.
        String httpResultStr = "FAIL";
        try {
            HttpGet request = HttpHelper.createGetRequest(url);
            DefaultHttpClient httpClient = HttpHelper.newHttpClient();
            HttpResponse response = httpClient.execute(request);
            int responseCode = response.getStatusLine().getStatusCode();
            Logger.logDebug("HttpClientStack", "Send Get Request responseCode = " + responseCode);
            // Cookies are synced for every response that arrives, whatever its status, before the
            // status is checked.
            HttpHelper.syncCookies(httpClient);
            if (responseCode == 200) {
                httpResultStr = EntityUtils.toString(response.getEntity());
                // Flag 0 marks a GET, so a flagged response here clears the retry switch without
                // firing the follow-up GET.
                HttpHelper.handleResponseFlag(httpResultStr, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Logger.logDebug("HttpClientStack", "Send GET Request Response Entity = :" + httpResultStr);
        }
        return httpResultStr;
    }

    @Override
    public final String post(String url, String content) {
        String httpResultStr = "FAIL";
        try {
            HttpPost request = HttpHelper.createPostRequest(url, content);
            DefaultHttpClient httpClient = HttpHelper.newHttpClient();
            HttpResponse response = httpClient.execute(request);
            int responseCode = response.getStatusLine().getStatusCode();
            Logger.logDebug("HttpClientStack", "Send Post Request responseCode = " + responseCode + "\n httpResponse=" + response);
            HttpHelper.syncCookies(httpClient);
            if (responseCode == 200) {
                // Unlike get, the POST body is trimmed here. Flag 1 lets a flagged response
                // trigger one follow-up GET.
                httpResultStr = EntityUtils.toString(response.getEntity()).trim();
                HttpHelper.handleResponseFlag(httpResultStr, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Logger.logDebug("HttpClientStack", "Send Post Request Response Entity = :" + httpResultStr);
        }
        return httpResultStr;
    }
}
