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
	
	
}
