package unnamed;

import java.util.HashMap;

/**
 * App的应用配置信息
 * 
 */
public final class AppState {

	private static AppState instance = new AppState();
	private String sessionId = null;
	private String cookie = null;
	private HashMap<String, String> cache = new HashMap<String, String>();
	public static boolean loggedIn = false;
	public static String account;
	public static boolean statusFlag;
	public static boolean debug;
	/** when set, the first flagged POST reply fires one follow-up GET */
	public static boolean retryEnabled = false;
	/** "1" once a pay password is set */
	public static String payPasswordStatus;

	private AppState() {
	}
	
	public HashMap<String, String> getCache(){
		return cache;
	}


	public static AppState getInstance() {
		return instance;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	/** Forgets the cached value of that name, or, for null, the session: its cookie, id and cache. */
	public void clear(String name) {
		if (name != null) {
			cache.remove(name);
			return;
		}
		sessionId = null;
		cookie = null;
		cache.clear();
	}
	
	
}
