/*
 * Validates a new account's user name, password, confirmation and agreement, then sends a
 * DES-encrypted, signed registration request and reports the result to an OnRegisterListener.
 * register runs the checks in checkUser and calls Register only when every check passes. Register
 * picks HTTPS or plain HTTP from AppConfig.REGISTER_MODE. Both network callbacks pack the returned
 * values into a JSON string and post it to a static Handler, which parses it back and calls the
 * listener. The listener and the Handler are static, so all instances share them.
 */
package com.cyroza.game.sdk.server;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyroza.game.sdk.net.utils.FailMessage;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiMessage;
import unnamed.AppConfig;
import unnamed.AppState;
import unnamed.ByteDecoder;
import unnamed.DesCipher;
import unnamed.HttpCallback;
import unnamed.CommonUtils;
import unnamed.ResourceUtils;
import unnamed.SdkHttpTask;
import unnamed.StringChecker;

public class RegisterServer extends BaseServer
{
	private String mPwd,mCfPwd;
	private String mUser;
	private String version, appId, partnerId, privatePartnerKey, serverId;
	private boolean agreeCheck;

	/**
	 * Static although it is assigned in the constructor, so each new RegisterServer replaces the
	 * listener that every earlier instance reports to.
	 */
	private static OnRegisterListener mListener;
	
	public interface OnRegisterListener {		
		void register(boolean isSuccess, String result,String accessToken,String profleID,String isActivated);
	}
	
	public RegisterServer(Activity activity, String version, String appId,
			String partnerId, String privatePartnerKey, String serverId,
			OnRegisterListener listenner,String pwd,String cpwd,String user,boolean isAgree) {
		super(activity);
		this.version = version;
		this.appId = appId;
		this.partnerId = partnerId;
		this.privatePartnerKey = privatePartnerKey;
		this.serverId = serverId;
		this.mListener = listenner;
		this.mPwd = pwd;
		this.mCfPwd = cpwd;
		this.mUser = user;
		this.agreeCheck = isAgree;

	}

	/**
	 * Returns false without a request when a check fails; most failing checks show a toast, but a
	 * missing agreement fails silently. Returns true once the request has been started, not when
	 * registration succeeds; the outcome arrives later through the listener.
	 */
	public boolean register() 
	{
		if(checkUser()){
			Register();
			return true;
		}else{
			return false;
		}
	}
	
	private void Register()
	{
		ApiClient apiClient = new ApiClient(context);
		String url = new String(ByteDecoder.decode(AppConfig.REGISTER_URL));
		// An empty serverId is replaced in the field itself, so later calls on this instance reuse
		// "defaultServer".
		if(TextUtils.isEmpty(serverId))
			serverId = "defaultServer";
		// The DES key comes from decoding the constant twice with ByteDecoder.
		String desKey = new String(ByteDecoder.decode(new String(ByteDecoder.decode("34363332333334313436333933363435"))));
		String username=null,pwd=null,cPwd=null;
		// If encryption throws, the trace is printed and any value not yet encrypted stays null,
		// and the request is still built and sent with it.
		try {
			username=DesCipher.encrypt(getUserName(), desKey);
			pwd=DesCipher.encrypt(getPwd(), desKey);
			cPwd=DesCipher.encrypt(getCfPwd(), desKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The signature covers partnerId, appId, serverId, the encrypted user name and password,
		// and privatePartnerKey; the encrypted confirmation is sent but not signed.
		String sign = CommonUtils.sign(partnerId, appId, serverId, username, pwd, privatePartnerKey);		
		String content = ApiMessage.buildRegisterJson(context, username, pwd, cPwd, version, appId, partnerId, serverId, sign);
		// 清理历史Session
		AppState.getInstance().clear(null);
		// "00" loads SSL material from the app assets and forces https before a secure post; "01"
		// posts the URL as is; any other mode sends nothing, and the listener is never called.
		if ("00".equals(AppConfig.REGISTER_MODE))
		{
			// SSL模式,使用https协议
			try {
				// A failure to set up SSL is only logged, and the https post still goes ahead.
				SdkHttpTask.initSsl(context.getAssets());
			} catch (Exception e) {
				//ignore
				e.printStackTrace();
			}
			url = url.replace("http://", "https://");
			apiClient.postSecure(url, content, new HttpCallback() {
				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public Object onParse(String content) {
					return ApiMessage.parseActivation(content);
				}

				@Override
				public void onSuccess(Object result) {
					// The values are packed into a JSON string because the Handler takes the
					// outcome as a String in msg.obj; automaticLogin is packed but the Handler
					// never reads it.
					ApiMessage am = (ApiMessage) result;
					JSONObject data_j = new JSONObject();
					try {
						data_j.put("accessToken", am.getAccessToken());
						data_j.put("profileID", am.getProfileId());
						data_j.put("automaticLogin", am.getAutomaticLogin());
						data_j.put("isActivated", am.getActivated());
					} catch (JSONException e) {

					}

					String result_success = data_j.toString();
					Message msg = new Message();
					msg.what = 4000;
					msg.obj = result_success;
					handler.sendMessage(msg);
				}

				@Override
				public void onFail(FailMessage e) {
					// The failure text is passed on unchanged with code 4001.
					Message msg = new Message();
					msg.what = 4001;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}

				@Override
				public void onCancelled() {

				}
			});
		}
		else if ("01".equals(AppConfig.REGISTER_MODE))
		{
			apiClient.post(url, content, new HttpCallback() {
				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {
					
				}

				@Override
				public Object onParse(String content) {
					return ApiMessage.parseActivation(content);
				}

				@Override
				public void onSuccess(Object result) {
					ApiMessage am = (ApiMessage) result;
					JSONObject data_j = new JSONObject();
					try {
						data_j.put("accessToken", am.getAccessToken());
						data_j.put("profileID", am.getProfileId());
						data_j.put("automaticLogin", am.getAutomaticLogin());
						data_j.put("isActivated",am.getActivated());
					} catch (JSONException e) {
					}

					String result_success = data_j.toString();
					Message msg = new Message();
					msg.what = 4000;
					msg.obj = result_success;
					handler.sendMessage(msg);
				}

				@Override
				public void onFail(FailMessage e) {
					Message msg = new Message();
					msg.what = 4001;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}

				@Override
				public void onCancelled() {

				}
			});
		}
	}
	
	/**
	 * Created during class initialization with the no-argument constructor, so it binds to the
	 * Looper of the thread that first loads RegisterServer. Code 4000 carries the success JSON and
	 * 4001 the failure text.
	 */
	public static Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// Success is reported with an empty message; if the JSON cannot be parsed, the outcome
			// becomes a failure with the parse-error text, and any field not yet read stays an
			// empty string.
			case 4000:
				boolean success = true;
				String message = "";
				String profileID="",accessToken="",isActivated = "";
				
				try {
					JSONObject json_success = new JSONObject((String) msg.obj);
					profileID = json_success.optString("profileID");
					accessToken = json_success .optString("accessToken");
					isActivated = json_success.optString("isActivated");
				} catch (JSONException e) {
					e.printStackTrace();
					message = "数据解析错误";
					success = false;
				}
				if (mListener != null) {
					mListener.register(success, message,accessToken,profileID,isActivated);
				}
				break;		
			case 4001:
				if (mListener != null) {
					mListener.register(false, (String) msg.obj,"","","");
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 校验用户名及密码信息
	 */
	private boolean checkUser() {

		String userName = getUserName();

		String pwd = getPwd();
		String cpwd = getCfPwd();
		
		// && stops at the first failing check, so the user sees at most one toast per attempt, and
		// the agreement is checked last.
		if (testParams() 
				&& checkAllUserInfo(userName, pwd, cpwd)
				&& checkUserName(userName) 
				&& checkPassowrd(pwd) 
				&& checkConfirmPassowrd(cpwd)
				&& matchesPassword(pwd, cpwd)
				&& checkAgree()) {

			return true;
		}
		return false;
	}

	/**
	 * 测试参数设置是否正确
	 */
	private boolean testParams() {

		// Only version, appId and partnerId are required; privatePartnerKey and serverId are not
		// checked here.
		if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(appId)
				&& !TextUtils.isEmpty(partnerId)) {
			return true;
		}

		showToast(ResourceUtils.getStringId(context, "gome_game_own_params_error"));

		return false;
	}

	/**
	 * 检查用户名、密码、确认密码信息非空校验
	 */
	public boolean checkAllUserInfo(String userName, String password,
			String confirmPassword) {
		// Fails only when all three are empty; if any one is filled, the later checks report the
		// rest one at a time.
		if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(password)
				&& TextUtils.isEmpty(confirmPassword)) {
			showToast(ResourceUtils.getStringId(context, "gome_register_message_empty__prompt"));
			return false;
		}
		return true;

	}

	/**
	 * 用户名校验
	 * 
	 * @param userName
	 *            用户名
	 */
	public boolean checkUserName(String userName) {
		if (TextUtils.isEmpty(userName)) {
			showToast(ResourceUtils.getStringId(context, "gome_register_name_empty_prompt"));
			return false;
		}
		// The length is of the raw, untrimmed name and must be 6 to 20: "abc12" (5) fails, while
		// "abc123" (6) goes on to the format checks.
		int length = userName.length();
		if (length < 6 || length > 20) {
			showToast(ResourceUtils.getStringId(context, "gome_register_name_6_20_prompt"));
			return false;
		}
		// A name must pass the username format check and must not be all digits, so "123456" is
		// rejected even if the format allows it.
		boolean isValidName = StringChecker.isValidUsername(userName);
		boolean isAllNumbers = StringChecker.isAllDigits(userName);
		if (!isValidName) {
			showToast(ResourceUtils.getStringId(context, "gome_register_name_formt_not_right_prompt"));
			return false;
		}else if (isAllNumbers) {
			// 注册账号不能纯数字
			showToast(ResourceUtils.getStringId(context, "gome_register_name_is_all_number_prompt"));
			return false;
		}else if (isValidName && isAllNumbers == false) {
			// 通过验证
			return true;
		}

		return false;
	}

	/**
	 * 密码校验
	 * 
	 * @param password
	 *            密码
	 */
	public boolean checkPassowrd(String password) 
	{
		if (TextUtils.isEmpty(password)) 
		{
			showToast(ResourceUtils.getStringId(context, "gome_register_password_empty_prompt"));
			return false;
		}
		// Unlike the user name, the length is measured after trimming, so "  abc12  " counts as 5
		// and fails.
		int length = password.trim().length();
		if (length < 6 || length > 20) 
		{
			showToast(ResourceUtils.getStringId(context, "gome_register_password_6_20_prompt"));
			return false;
		}
		boolean isValidPass = StringChecker.isValidAccount(password);
		if (!isValidPass) 
		{
			showToast(ResourceUtils.getStringId(context, "gome_register_password_formt_not_right_prompt"));
			return false;
		}
		// 密码不能由相同字母或数字组成
		String repeatNoStr = "([0-9a-zA-Z_])\\1{5,19}";
		// The pattern describes one character followed by 5 to 19 copies of itself, that is 6 to
		// 20 identical characters such as "aaaaaa".
		boolean b = TextUtils.isEmpty(password) ? false : StringChecker.matches(password, repeatNoStr);
		if (b) 
		{
			showToast(ResourceUtils.getStringId(context, "gome_register_password_is_same_str_prompt"));
			return false;
		}
		// 密码不能由纯数字组成
		boolean isAllNumbers = StringChecker.isAllDigits(password);
		if (isAllNumbers) 
		{
			showToast(ResourceUtils.getStringId(context, "gome_register_password_is_all_number_prompt"));
			return false;
		}
		// 密码不能与用户名相同
		if (getUserName() != null && getUserName().equals(getPwd())) 
		{
			// Reached when the stored user name equals the stored password field rather than the
			// parameter; checkUser passes that same stored password as the parameter.
			showToast(ResourceUtils.getStringId(context, "gome_register_password_name_same_prompt"));
			return false;
		}
		return true;
	}
	
	private String getPwd()
	{
		return mPwd;
	}
	
	private String getCfPwd()
	{
		return mCfPwd;
	}
	
	private String getUserName()
	{
		return mUser;
	}

	/**
	 * 确认密码校验
	 * 
	 * @param confirmPassword
	 *            确认密码
	 */
	public boolean checkConfirmPassowrd(String confirmPassword) 
	{
		// Only emptiness and format are checked here; the confirmation gets its length indirectly,
		// since matchesPassword requires it to equal the already checked password.
		if (confirmPassword == null || confirmPassword.equals("")) 
		{
			showToast(ResourceUtils.getStringId(context, "gome_register_confirmPassowrd_empty_prompt"));
			return false;
		}
		boolean isValidPass = StringChecker.isValidAccount(confirmPassword);
		if (!isValidPass) 
		{
			showToast(ResourceUtils.getStringId(context, "gome_register_password_6_20_prompt"));
			return false;
		}
		return true;
	}

	private boolean matchesPassword(String password,String confirmPassword) 
	{
		if (password == null || password.equals("") || confirmPassword.equals("") || confirmPassword == null) 
		{
			return false;
		}
		// The comparison is exact and case-sensitive; a mismatch shows a toast and returns false.
		boolean flag = password.equals(confirmPassword);
		if (!flag) 
		{
			showToast(ResourceUtils.getStringId(context, "gome_register_two_password_not_same_prompt"));
		}
		return flag;
	}
	
	private boolean checkAgree() 
	{
		// No toast is shown when the agreement has not been accepted.
		if (agreeCheck) 
		{
			return true;
		}
		return false;
	}
	
}
