/*
 * Sends one form-encoded POST on a background thread and reports the outcome to an HttpCallback.
 * initSsl must run before any task: it fills the static httpClient, shared by every task, with an
 * https scheme built from a BKS keystore in the app assets. request stores the callback and body
 * and starts the task, and doRequest posts, keeps the session cookie in AppState and sorts the
 * reply into success or failure. Failures go as FailMessage objects through ResultHandler to
 * callback.onFail, while a parsed result reaches onSuccess in onPostExecute, followed by onFinish.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cyroza.game.sdk.net.utils.FailMessage;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class SdkHttpTask extends AsyncTask<String, Void, Object> {
	/**
	 * Shared by all tasks and null until initSsl has run, so doRequest depends on that call having
	 * happened first.
	 */
	public static DefaultHttpClient httpClient;
	/**
	 * Set at the start of initSsl so that loadKeyStore can open the keystore file from the assets.
	 */
	public static AssetManager assetManager;
	private Context context;
	private HttpCallback callback;
	private ResultHandler handler;
	private String requestBody;

	public static void initSsl(AssetManager assets) throws Exception {
		assetManager = assets;
		String storeFileName = DownloadUtil.encodeName("gameappkeystore.bks",
				"utf-8");
		String storeType = "BKS";
		// the keystore password is kept encrypted
		String keyPwd = DesCipher.decrypt("4a3dODZbNps/ymWrgo0kUA==",
				new String(ByteDecoder.decode(new String(ByteDecoder.decode(
						"34363332333334313436333933363435")))));
		String keyAlgorithm = "X509";

		KeyManagerFactory factory = KeyManagerFactory
				.getInstance(keyAlgorithm);
		// The first loaded store initialises the key manager factory; the store is then loaded
		// again and that second instance feeds both trustFactory and the SSLSocketFactory.
		KeyStore store = loadKeyStore(storeType, keyPwd, storeFileName);
		factory.init(store, keyPwd.toCharArray());

		TrustManagerFactory trustFactory = TrustManagerFactory
				.getInstance(keyAlgorithm);
		store = loadKeyStore(storeType, keyPwd, storeFileName);
		trustFactory.init(store);

		SSLSocketFactory socketFactory = new SSLSocketFactory(store);
		socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		Scheme sch = new Scheme("https", socketFactory, 443);
		// 30000 ms, or 30 seconds, is applied both to opening the connection and to waiting for
		// data on the socket.
		int timeoutMs = 30000;
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
		HttpConnectionParams.setSoTimeout(params, timeoutMs);

		httpClient = new DefaultHttpClient(params);
		ClientConnectionManager mgr = httpClient.getConnectionManager();
		SchemeRegistry registry = mgr.getSchemeRegistry();
		// Registering the scheme on port 443 makes https URLs executed by httpClient use
		// socketFactory.
		registry.register(sch);
	}

	/**
	 * Opens the named asset and loads it with the given password, so assetManager must already be
	 * set.
	 */
	private static KeyStore loadKeyStore(String keyType, String keyPwd, String fileName) throws Exception {
		KeyStore store = KeyStore.getInstance(keyType);
		InputStream inputStream = assetManager.open(fileName);
		store.load(inputStream, keyPwd.toCharArray());
		inputStream.close();
		return store;
	}

	public SdkHttpTask(Context context) {
		this.context = context;
		// A Handler created with no arguments binds to the Looper of the thread running this
		// constructor, which is where onFail calls will run.
		handler = new ResultHandler();
	}

	@Override
	protected final Object doInBackground(String... params) {
		return doRequest(params);
	}

	/**
	 * An AsyncTask can be executed only once, so each instance carries out a single request.
	 */
	public final void request(HttpCallback callback, String requestBody,
			String url) {
		this.callback = callback;
		this.requestBody = requestBody;
		execute(new String[] { url });
	}

	@Override
	protected final void onPreExecute() {
		if (callback != null)
			callback.onStart();
		super.onPreExecute();
	}

	private Object doRequest(String... params) {
		Object result = null;
		String url = params[0];

		HttpPost httpPost = new HttpPost(url);
		AppState config = AppState.getInstance();
		if (AppState.getInstance().getCookie() != null)
			httpPost.setHeader("Cookie", config.getCookie());
		httpPost.setHeader(
				"User-Agent",
				new StringBuilder("android ").append("GomeShopApp 29;").toString());
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The whole request body is sent as the single form field body, URL-encoded as UTF-8 when
		// the entity is set.
		nameValuePairs.add(new BasicNameValuePair("body", requestBody));

		String rawResult = null;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			int responseCode = response.getStatusLine().getStatusCode();
			boolean sessionIdChanged = false;
			List<Cookie> cookies = httpClient.getCookieStore().getCookies();
			StringBuffer buffer = new StringBuffer();
			// Every cookie is joined as name=value; so JSESSIONID=abc and lang=en give
			// JSESSIONID=abc;lang=en;.
			for (Cookie cookie : cookies) {
				if (cookie.getName().equals("JSESSIONID")) {
					String sessionId = cookie.getValue();
					if (!sessionId.equals(config.getSessionId())) {
						config.setSessionId(sessionId);
						sessionIdChanged = true;
					}
				}
				buffer.append(
						new StringBuilder().append(cookie.getName()).append("=")
								.append(cookie.getValue()).toString())
						.append(";");
			}

			// The joined cookie string is stored only when JSESSIONID differs from the saved
			// session id, otherwise the earlier cookie stays in AppState.
			if (sessionIdChanged)
				config.setCookie(buffer.toString());

			// Any status other than 200 leaves rawResult null, as does an exception, which ends in
			// the G9000 failure when a callback is set.
			if (responseCode == 200) {
				rawResult = EntityUtils.toString(response.getEntity()).trim();
				if (AppState.debug)
					Log.i("SdkHttpTask", rawResult);
			} else {
				rawResult = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The parse path is taken for a non-empty reply other than FAIL, or whenever no callback
		// is set.
		if (!TextUtils.isEmpty(rawResult) && !"FAIL".equals(rawResult) || callback == null) {
			ResponseParser resultParser = new ResponseParser(rawResult);

			if (!resultParser.isSuccess()) {
				String isNeedCaptcha = null;
				try {
					JSONObject jsonObject = new JSONObject(rawResult);
					// optString gives an empty string when the key is absent; if rawResult is not
					// JSON, isNeedCaptcha stays null.
					isNeedCaptcha = jsonObject.optString("isNeedCaptcha");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed reply with a code passes the server's code and reason through; without
				// a code it is reported as G9001.
				if (!TextUtils.isEmpty(resultParser.getCode())) {
					FailMessage failureInfo = new FailMessage();
					failureInfo.setCode(resultParser.getCode());
					failureInfo.setMessage(resultParser.getReason());
					failureInfo.setNeedCaptcha(isNeedCaptcha);
					Message msg = new Message();
					msg.obj = failureInfo;
					handler.sendMessage(msg);
				} else {
					FailMessage failureInfo = new FailMessage();
					failureInfo.setCode("G9001");
					failureInfo.setMessage("返回信息格式错误");
					failureInfo.setNeedCaptcha(isNeedCaptcha);
					Message msg = new Message();
					msg.obj = failureInfo;
					handler.sendMessage(msg);
				}
			} else {
				if (callback != null)
					result = callback.onParse(rawResult);

				// A null from onParse, or no callback to parse with, is reported as G9002, and
				// null is also what onPostExecute receives.
				if (result == null) {
					FailMessage failureInfo = new FailMessage();
					failureInfo.setCode("G9002");
					failureInfo.setMessage("解析结果时发生异常");
					Message msg = new Message();
					msg.obj = failureInfo;
					handler.sendMessage(msg);
				}

			}
		} else {
			FailMessage failureInfo = new FailMessage();
			failureInfo.setCode("G9000");
			failureInfo.setMessage("与服务器连接时发生异常");
			Message msg = new Message();
			msg.obj = failureInfo;
			handler.sendMessage(msg);
		}
		return result;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		if (callback != null) {
			callback.onCancelled();
			callback.onFinish();
			callback = null;
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);

		// A cleared callback or a cancelled task means onCancelled has already handled the ending.
		if ((callback == null) || (isCancelled()))
			return;
		if (result != null) {
			callback.onSuccess(result);
		}

		// onFinish runs whether or not onSuccess ran; clearing callback afterwards drops any later
		// onFail.
		callback.onFinish();
		callback = null;
	}

	/**
	 * Inner class, so it reads the enclosing task's current callback at the moment each message
	 * arrives.
	 */
	final class ResultHandler extends Handler {
		public ResultHandler() {
		}

		@Override
		public final void handleMessage(Message msg) {
			if (callback != null)
				callback.onFail((FailMessage) msg.obj);
			super.handleMessage(msg);
		}
	}
}
