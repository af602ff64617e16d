package unnamed;

import java.util.HashMap;

/**
 * App的应用配置信息
 * 
 */
public final class AppConfig2 {

	private static AppConfig2 instance = new AppConfig2();
	private String token = null;
	private String userId = null;
	private HashMap<String, String> cache = new HashMap<String, String>();
	public static boolean loggedIn = false;
	public static String account;
	public static boolean statusFlag;
	public static boolean debug;
	/** when set, the first flagged POST reply fires one follow-up GET */
	public static boolean retryEnabled = false;
	/** "1" once a pay password is set */
	public static String payPasswordStatus;

	private AppConfig2() {
	}
	
	public HashMap<String, String> getCache(){
		return cache;
	}


	public static AppConfig2 getInstance() {
		return instance;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/** Forgets the cached value of that name, or, for null, the session: its cookie, id and cache. */
	public void clear(String name) {
		if (name != null) {
			cache.remove(name);
			return;
		}
		token = null;
		userId = null;
		cache.clear();
	}
	
	
}
