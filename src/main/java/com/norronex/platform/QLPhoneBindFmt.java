/*
 * A dialog fragment that binds a phone number to the platform user stored in preferences. The user
 * first requests an SMS code, then submits the phone and the code. Requesting a code disables the
 * send button and starts a once-per-second countdown, driven by a Handler and one shared Runnable,
 * which re-enables the button when the counter reaches zero. Submitting compares the phone and the
 * MD5 of the code with values kept in preferences, checks the code's age, posts a bind request,
 * and reports success, error or cancel to the host activity through OnPhoneBindListener.
 */
package com.norronex.platform;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronex.runtime.QLCXRuntime;
import com.norronex.sdk.QLGameSDK;
import com.norronex.sdk.listener.OnQLResultListener;
import com.norronex.sdk.model.M_User;
import com.norronex.sdk.prefers.QLPlatformPrefers;
import com.norronex.sdk.prefers.QLPreferUtils;
import com.norronex.sdk.resource.QLPackageRes;
import com.norronex.sdk.resource.QLResUtils;
import com.norronex.sdk.util.QLAPIManager;
import com.norronex.sdk.util.QLAndroidUtils;
import com.norronex.sdk.util.QLDateUtils;
import com.norronex.sdk.util.QLGsonUtils;
import com.norronex.sdk.util.QLStringUtils;
import com.norronex.sdk.widgets.QLClearEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QLPhoneBindFmt extends QLBaseDialogFmt {
	private EditText phoneInput;
	private QLClearEditText codeInput;
	private Button sendCodeButton;
	private Button submitButton;
	/**
	 * Created with the constructing thread's looper, so every countdown tick runs there; the
	 * request callbacks stop the countdown by posting to this handler.
	 */
	private Handler handler = new Handler();
	/**
	 * Any value above zero keeps the countdown going. Setting it to 0 and posting
	 * countdownRunnable ends the countdown and restores the button.
	 */
	private int countdownSeconds = 0;//验证码发送后的倒计时时间
	
	//获取注册成功后返回的用户信息 
	private Intent resultIntent;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// The host activity must implement OnPhoneBindListener. If it does not, attaching
			// fails at once with a message naming the activity, instead of failing later at a
			// listener call.
			this.listener = (OnPhoneBindListener) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnPhoneBindListener");
		}
	}
	
	/**
	 * 绑定手机动作成功、失败、取消的监听器
	 * @Class	: QLPhoneBindFmt.java
	 */
	public interface OnPhoneBindListener{
		void onPhoneBindSuccess(Intent data,int type);
		void onPhoneBindError(Intent data,int type);
		void onPhoneBindCancel(Intent data,int type);
	}
	
	@Override
	protected int getContentLayoutId() {
		return QLPackageRes.getResID(mBaseActivity, "R.layout.qlcx_dialog_phone_bind");
	}
	
	private OnPhoneBindListener listener;
	
	@Override
	protected void initView(View mv) {
		//设置标题logo
		ImageView iv_logo = (ImageView)mv.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.iv_logo"));
		iv_logo.setImageDrawable(QLResUtils.QLDrawables.IMG_COMMON_LOGO.getDrawble(mBaseActivity));
	
		//设置当前账户信息
		TextView bindPhoneTitle = (TextView)mv.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.tv_bind_phone_title"));
		// The account row and its title are filled only when the inherited registAccount is set.
		// Otherwise the layout's default title and account row are left as they are.
		if(null != bindPhoneTitle && null != registAccount){
			bindPhoneTitle.setText("注册成功,请绑定手机");
			LinearLayout ll_account_info = (LinearLayout)mv.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.ll_account_info"));
			ll_account_info.setVisibility(View.VISIBLE);
			
			TextView tv_account_info_name = (TextView)mv.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.tv_account_info_name"));
			tv_account_info_name.setText("登录账号: "+registAccount.Account_Name);
			TextView tv_account_info_pwd = (TextView)mv.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.tv_account_info_pwd"));
			tv_account_info_pwd.setText("登录密码: "+registAccount.Account_Secret);
		}
		phoneInput = (EditText)mv.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.et_login_phone"));
		codeInput  = (QLClearEditText)mv.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.et_login_code"));
		// The default and pressed red images become one state drawable, so the submit button shows
		// the pressed image while it is touched.
		StateListDrawable bg = QLResUtils.QLDrawables.getStateListDrawable(mBaseActivity, QLResUtils.QLDrawables.IMG_BUTTON_RED_DEFAULT_9, QLResUtils.QLDrawables.IMG_BUTTON_RED_PRESSED_9);
		submitButton = (Button)mv.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.btn_submit"));
		submitButton.setBackgroundDrawable(bg);
		sendCodeButton = (Button)mv.findViewById(QLPackageRes.getResID(mBaseActivity, "R.id.btn_send_code"));
	}

	@Override
	protected void setListener() {
		// The user is read once here and captured by the submit callback. After a successful bind,
		// that same object has bindPhone set and is stored again.
		final M_User user = QLPlatformPrefers.getPlatformUser();
		resultIntent = new Intent();
		// Every listener callback receives this intent. Its userInfo is replaced with updated JSON
		// only after a successful bind.
		resultIntent.putExtra("userInfo", QLGsonUtils.toJson(user));
		
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean isBack = false;
				// Only the first key-down of Back reports cancel, so a held key or the matching
				// key-up does not report it again. Returning true consumes that one event.
				if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getAction() != KeyEvent.ACTION_UP) && (event.getRepeatCount() == 0)) {
					isBack = true;
					listener.onPhoneBindCancel(resultIntent,loadUIType);
				}
				return isBack;
			}
		});
		
		if(null!=submitButton){
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String phone = phoneInput.getText().toString().trim();
					String code = codeInput.getText().toString().trim();
					if(QLStringUtils.isEmpty(phone)){
						QLAndroidUtils.showToast(mBaseActivity, "请输入手机号");
					}else if(!QLStringUtils.isPhone(phone)){
						QLAndroidUtils.showToast(mBaseActivity, "请输入正确的手机号");
					}else if(QLStringUtils.isEmpty(code)){
						QLAndroidUtils.showToast(mBaseActivity, "请填写验证码");
					}else{
						
						//提交绑定手机请求
						String md5Code = QLCXRuntime.MD5(code);
						// When preferences hold no value, these lookups fall back to empty strings
						// and a valid time of 0. The code is stored as a hash, so only MD5 values
						// are compared.
						String localCodeMd5 = QLPreferUtils.getStringValue("confirm_code", "");
						String localPhone = QLPreferUtils.getStringValue("phone_number", "");
						String localSendCodeTime = QLPreferUtils.getStringValue("confirm_code_send_time","");
						int localValidTime = Integer.parseInt(QLPreferUtils.getStringValue("confirm_code_valid_time", "0"));
						// The code is accepted only for the number it was sent to. A code sent to
						// one phone cannot bind a different one.
						if(!phone.equals(localPhone)){
							QLAndroidUtils.showToast(mBaseActivity, "验证手机号不匹配");
						}else if(!md5Code.equals(localCodeMd5)){
							QLAndroidUtils.showToast(mBaseActivity, "验证码错误，请重试");
						}else{
							// The stored send time and valid time decide whether the code has
							// expired. The check runs only after the phone and the code have both
							// matched.
							if(!QLDateUtils.checkConfirmCodeInTime(localSendCodeTime, localValidTime)){
								QLAndroidUtils.showToast(mBaseActivity, "验证码失效，请再次发送");
							}else{
								//验证码成功
								final HashMap<String,Object> map = new HashMap<String,Object>();
								// The raw code is sent, not its hash, together with the user id
								// and the stored phone.
								map.put("users_bindPhone", QLAPIManager.bindPhone(user.id, localPhone, code));
								// The request is asynchronous. The preference removals below run
								// right after it is posted, before any response arrives, so
								// retrying after a failure needs a new code.
								QLGameSDK.getInstance().SDK_AsyncPost(mBaseActivity, map, new OnQLResultListener() {
									@Override
									public void onSuccess(Object data) {
										onBindResponse((String)data);
									}
									
									@Override
									public void onError(int errorCode) {
										//关闭发送验证码倒计时
										countdownSeconds = 0;
										// Removing pending ticks first leaves only one tick chain.
										// With the counter at 0, the single posted run restores
										// the button at once.
										handler.removeCallbacks(countdownRunnable);
										handler.post(countdownRunnable);
										QLAndroidUtils.showToast(mBaseActivity, "出现异常,绑定手机错误");
										listener.onPhoneBindError(resultIntent,loadUIType);
									}
									
									public void onBindResponse(String response){
										try {
											JSONObject json=new JSONObject(response);
											// If the response lacks users_bindPhone or fails to
											// parse, no listener is called and the countdown keeps
											// running.
											if(null!=json && json.has("users_bindPhone")){
												//关闭发送验证码倒计时
												countdownSeconds = 0;
												handler.removeCallbacks(countdownRunnable);
												handler.post(countdownRunnable);
												int code = json.getJSONObject("users_bindPhone").getInt("code");
												// A code of 1 means the bind succeeded. Any other
												// value shows the server's msg and reports an error.
												if(1 == code){
													QLAndroidUtils.showToast(mBaseActivity, "成功绑定手机");
													user.bindPhone = true;
													String userJson = QLGsonUtils.toJson(user);
													QLPlatformPrefers.storePlatformUser(userJson);
													resultIntent.putExtra("userInfo", userJson);
													listener.onPhoneBindSuccess(resultIntent,loadUIType);
												}else{
													String msg = json.getJSONObject("users_bindPhone").getString("msg");
													QLAndroidUtils.showToast(mBaseActivity, msg);
													listener.onPhoneBindError(resultIntent,loadUIType);
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});

								//清除相关短信信息
								QLPreferUtils.removeSharedPreferenceByKey("phone_number");//电话号码
								QLPreferUtils.removeSharedPreferenceByKey("confirm_code");//验证码
								QLPreferUtils.removeSharedPreferenceByKey("confirm_code_valid_time");//验证码过期时间
								QLPreferUtils.removeSharedPreferenceByKey("confirm_code_send_time");//验证码发送时间
							}
						}
					}
				}
			});
		}

		if(null!=sendCodeButton){
			sendCodeButton.setBackgroundColor(Color.RED);
			sendCodeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the submit path, this phone value is not trimmed before it is
					// checked.
					String phone = phoneInput.getText().toString();
					if(QLStringUtils.isEmpty(phone)){
						QLAndroidUtils.showToast(mBaseActivity, "请输入手机号");
					}else if(!QLStringUtils.isPhone(phone)){
						QLAndroidUtils.showToast(mBaseActivity, "请输入正确的手机号");
					}else{
						// The button is disabled before the SMS request, so repeated taps cannot
						// send several requests. It stays disabled until the countdown ends.
						sendCodeButton.setEnabled(false);
						sendCodeButton.setBackgroundColor(Color.GRAY);
						Platform.sendSms(mBaseActivity, phone, PlatformEnums.ENUM_VERIFYPHONE.VERIFYPHONE_BIND, new OnQLResultListener() {
							@Override
							public void onSuccess(Object data) {
								onSmsSent((Boolean)data);
							}
							
							public void onSmsSent(Boolean isSuccess){
								// Starts a countdown of Platform.SECONDS seconds. For example, a
								// value of 60 makes the button count 60 down to 1 over about a
								// minute.
								countdownSeconds = Platform.SECONDS;
								handler.post(countdownRunnable);
							}
							
							@Override
							public void onError(int errorCode) {
								// With the counter at 0, the one posted run re-enables the button
								// straight away.
								countdownSeconds = 0;
								handler.post(countdownRunnable);
							}
						});
					}
				}
			});
		}
	}
	
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			// Each run shows the current value, decrements it and runs again one second later.
			// Starting from 3, the button shows 3, 2 and 1, and the fourth run restores the
			// button's label and color.
			if(countdownSeconds > 0){
				sendCodeButton.setText(countdownSeconds+"秒后重发");
				countdownSeconds--;
				handler.postDelayed(countdownRunnable, 1000);
			}else{
				sendCodeButton.setEnabled(true);
				sendCodeButton.setBackgroundColor(Color.RED);
				sendCodeButton.setText("获取验证码");
			}
		}
	};
}
