/*
 * Fetches a verification image in two stages and hands the decoded Bitmap to an OnVerifyListener.
 * getVerificationImg() asks an ApiClient's HttpTask for a JSON reply, reads its "photoUrl",
 * prefixes it with a decoded host string and passes the result to the private overload, which
 * downloads on a new thread. The download sends the cookie kept in the shared AppState, records
 * any JSESSIONID the server returns, and turns the response body into bytes and then a Bitmap. The
 * Bitmap, or null on failure, travels by Message to MyHandler, which calls onSuccess or onFail on
 * the thread that started the request.
 */
package com.cyroza.game.sdk.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cyroza.game.sdk.net.utils.FailMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.AppState;
import unnamed.ByteDecoder;
import unnamed.HttpCallback;
import unnamed.HttpTask;

public class VerificationServer extends BaseServer {
	private OnVerifyListener mListener;
	/**
	 * Process-wide AppState singleton used by the static download helpers: it supplies the
	 * outgoing cookie and receives the updated session id.
	 */
	public static AppState config = AppState.getInstance();
	
	public VerificationServer(Activity context ,OnVerifyListener listener) {
		super(context);
		this.mListener = listener;
	}
	
	public interface OnVerifyListener {
        void onStart();
        void onSuccess(Bitmap bm);
        void onFail();
    }
	
	//获取校验图片
	public void getVerificationImg(){
		ApiClient api = new ApiClient(context);
		// A Handler built with no arguments binds to the Looper of the calling thread, so this
		// public method must run on a thread that has one (normally the UI thread); the listener's
		// onSuccess and onFail then run there.
		final MyHandler handler = new MyHandler();
        String url=(new String(ByteDecoder.decode((AppConfig.VERIFICATION_IMG_URL))));
        HttpCallback mHttpCallback = new HttpCallback() {
            @Override
            public void onStart() {
                if (mListener != null) {
                    mListener.onStart();
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFail(FailMessage message) {
                if (mListener != null) {
                    mListener.onFail();
                }
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onSuccess(Object obj) {
            	String url =(String)obj; 
            	// The parsed value is a path relative to the decoded host, and the joined string
            	// is the full image address handed to the download thread.
            	String s =(new String(ByteDecoder.decode((AppConfig.VERIFICATION_IMG_HOST))))+url;
            	getVerificationImg(s,handler);
            }
            
            @Override
            public Object onParse(String json) {
            	String photoUrl = null;
        		try {
        			JSONObject obj = new JSONObject(json);
        			photoUrl = obj.getString("photoUrl");
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        		return photoUrl;
            }
        };
        // 启动异步请求
        if (api.checkNetwork()) {
            // Cancels any task the client still holds before replacing it, so the client runs one
            // request at a time.
            if (api.httpTask != null) {
                api.httpTask.cancel(true);
            }
            api.httpTask = new HttpTask(api.context);
            api.httpTask.execute(mHttpCallback, url);
            Log.d("TokenInfoTask", "doRequest completed, url=" + url);
        }
		
	}
	
	private void getVerificationImg(final String imageUrl ,final MyHandler handler){
		 // The download runs off the calling thread because the HTTP call can block for up to the
		 // 30-second timeouts; only the result crosses back through the handler.
		 new Thread() {
				public void run() {
					try {
						Bitmap map = downloadNetworkBitmap(imageUrl);
						// A null bitmap is still sent, so MyHandler reports onFail for download or
						// decode failures; only an exception thrown in this block skips the
						// message entirely.
						Message msg = new Message();
						msg.obj = map;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		    }.start();
	}
    
	public static Bitmap downloadNetworkBitmap(String imageUrl) {
        byte[] oBuffer = downloadImageFromNetwork(imageUrl);

        // Null and empty buffers both yield null; BitmapFactory also returns null for bytes it
        // cannot decode.
        if (null == oBuffer || oBuffer.length == 0) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(oBuffer, 0, oBuffer.length);

        return bitmap;
    }
    /**
     * 下载网络图片
     *
     * @param Url 图片链接
     * @return 图片数据
     */
    public static byte[] downloadImageFromNetwork(String Url) {
    	try {
    		HttpGet get = new HttpGet(Url);
			// The Cookie and User-Agent headers are both added only when AppState holds a cookie.
			String cookie = config.getCookie();
			if(cookie != null){
				get.setHeader("Cookie", cookie);
				get.setHeader("User-Agent", "Android GomeShopApp 29");
			}
			HttpParams params = new BasicHttpParams();  
	        int timeoutConnection = 30000;  
	        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);  
	        int timeoutSocket = 30000;  
	        HttpConnectionParams.setSoTimeout(params, timeoutSocket);
			HttpClient aClient = new DefaultHttpClient(params);  
			HttpResponse response = aClient.execute(get);
			int status = response.getStatusLine().getStatusCode();
			DefaultHttpClient httpclient = (DefaultHttpClient) aClient;  
			// Scans the cookies the client stored from this response; a JSESSIONID whose value
			// differs from the saved session id replaces it in AppState, so later requests carry
			// the new session.
			List<Cookie> cookies = httpclient.getCookieStore().getCookies();
			StringBuffer sb = new StringBuffer();
			for(Cookie c : cookies){
				if(c.getName().equals("JSESSIONID")){
					String mcookie = c.getValue();
					if(!mcookie.equals(config.getSessionId())){
						config.setSessionId(mcookie);
					}
				}
				sb.append(c.getName()+"="+c.getValue()+";");
			}
			// Any status other than 200 falls through to return null, as does any exception thrown
			// above.
			if(status == HttpStatus.SC_OK){
				return transStreamToBytes(response.getEntity().getContent(), 4096);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;
    }
    /**
     * 流转化字节数组
     *
     * @param is     输入流
     * @param buffSize 每次读取数据量
     * @return 字节数组
     */
    public static byte[] transStreamToBytes(InputStream is, int buffSize) {
        // A null stream returns null, while a buffer size of zero or less throws instead.
        if (is == null) {
            return null;
        }

        if (buffSize <= 0) {
            throw new IllegalArgumentException("buffSize can not less than zero.....");
        }

        byte[] buffer = new byte[buffSize];
        int len;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            // Each read fills at most buffSize bytes and returns -1 at end of stream; a 10000-byte
            // body with a 4096 buffer may arrive as 4096, 4096 and 1808.
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }

            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        return null;
    }
    
    @SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mListener!= null) {
                if (msg.obj != null) {
                    mListener.onSuccess((Bitmap)msg.obj);
                } else {
                    mListener.onFail();
                }
            }
            super.handleMessage(msg);
        }
    }
}
