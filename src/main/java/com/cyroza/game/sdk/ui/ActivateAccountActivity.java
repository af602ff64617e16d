/*
 * Screen that lets a user verify a phone number for an account with an SMS code, in two steps
 * shown as two layouts. Account and partner data arrive in the launching Intent and are signed
 * with the partner key for each request. Pressing the code button validates the number, starts a
 * 60-second CountdownRunnable thread whose ticks go to the handler, and runs ActivateTask to
 * request a code; pressing submit posts the number and code and, on success, switches to the
 * success step. Leaving returns result 104 with the verified number once activated, or 103 after
 * the user confirms quitting unverified.
 */
package com.cyroza.game.sdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.game.sdk.StartIntent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppConfig;
import unnamed.ByteDecoder;
import unnamed.CodeResponse;
import unnamed.ActivateHandler;
import unnamed.LoadingDialog;
import unnamed.LoginResult;
import unnamed.NetworkUtils;
import unnamed.CommonUtils;
import unnamed.ResourceUtils;

public class ActivateAccountActivity extends BaseActivity implements TextWatcher,View.OnClickListener {
	
	/**
	 * STEP_AUTH equals 1, the index of the success layout, so checks against it are true on the
	 * success page.
	 */
	public static int STEP_AUTH = 1;
	public static int STEP_SUCCESS = 2;

	/**
	 * Index 0 holds the auth form layout and index 1 the success layout, matching the values of
	 * step.
	 */
	private LinearLayout[] stepLayouts = new LinearLayout[2];
	
	TextView titleText;
	private Button backButton;
	private Button rightButton;
	
	String version;			//版本号
    String appId;			//第三方应用编号
    String partnerId;		//公司号
    String serverId;		//游戏服务器编号
    String privatePartnerKey;	//分配给第三方的密钥
    String profileId;		//用户编号
    String accessToken;		//AccessToken
    String mobileNum;		//手机号码
    /**
     * Number passed in the Intent, used only to prefill the input; mobileNum holds the number
     * actually sent and later the one the server returns.
     */
    private String mobile;		    //附带的手机号码
    /**
     * Set true only after the server confirms activation; decides whether leaving returns 104
     * directly or asks for confirmation first.
     */
    boolean activated = false;
    
    EditText mobileEditText;							// 激活手机号码输入框
    
    Button getCodeButton;								// 获取校验码的按钮
    EditText checkCodeEditText;							// 校验码输入框
	
    /**
     * Receives the countdown ticks from CountdownRunnable as messages with what 0 and the
     * remaining seconds as obj.
     */
    private Handler handler = new ActivateHandler(this);
    /**
     * Request type sent when asking for a code; the submit request sends "validate" instead.
     */
    private String codeType = "0";
    
    /**
     * 0 while the form is shown, 1 after successful activation; drives both updateStep and what
     * the right button does.
     */
    int step = 0;
    /**
     * Cleared during the first 15 seconds of a countdown (counts 59 to 45) and set again at count
     * 0 or after a failed request or rejected code.
     */
    boolean canSendCode = true;// 是否可以发送验证码
    /**
     * Pending send-code task; cancelled before a new one starts or a submit begins, and cleared
     * once the code request succeeds.
     */
    AsyncTask<String, Integer, CodeResponse> verifyTask = null;
    private Thread countdownThread = null;			// 倒计时线程
    TextView successAuthText;
    TextView successAccountText;
    TextView successPhoneText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getResourceId(this, "R.layout.gome_activate_account"));
		
		Intent intent = getIntent ();
		version = intent.getStringExtra ("version");
		appId = intent.getStringExtra ("appId");
		partnerId = intent.getStringExtra ("partnerId");
		privatePartnerKey = intent.getStringExtra ("privatePartnerKey");
		serverId = intent.getStringExtra ("serverId");
		// The extra key is "profileID", the same key used when results are returned.
		profileId = intent.getStringExtra ("profileID");
		accessToken = intent.getStringExtra ("accessToken");

		mobile =  intent.getStringExtra ("mobile");
		
		titleText = (TextView) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_common_title_tv_text"));
		titleText.setText(ResourceUtils.getResourceId(this, "R.string.gome_auth_account"));
		titleText.setVisibility(View.VISIBLE);
		
		backButton = (Button) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_common_title_btn_back"));
		backButton.setText(ResourceUtils.getResourceId(this, "R.string.gome_cancel"));
		backButton.setOnClickListener(this);
		rightButton = (Button) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_common_title_btn_right"));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
        mobileEditText = (EditText) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_activate_account_mobile_editText"));
        mobileEditText.setText(mobile);
        mobileEditText.addTextChangedListener(this);
        getCodeButton = (Button) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_activate_account_get_mobile_auth_code_button"));
        getCodeButton.setOnClickListener(this);
        checkCodeEditText = (EditText) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_activate_account_mobile_check_code_editText"));
        checkCodeEditText.addTextChangedListener(new CheckCodeLimitWatcher());
        successAuthText = (TextView) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_activate_account_success_auth_ok_textView"));
        successAccountText = (TextView) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_activate_account_success_account_textView"));
        successPhoneText = (TextView) findViewById(ResourceUtils.getResourceId(this, "R.id.gome_activate_account_success_phone_number_textView"));
		
		int[] ids = { 
			ResourceUtils.getResourceId(this, "R.id.gome_activate_account_auth_user_layout"),
			ResourceUtils.getResourceId(this, "R.id.gome_activate_account_resister_successful_layout")
		};
		for (int i = 0; i < stepLayouts.length; i++)
			stepLayouts[i] = (LinearLayout) findViewById(ids[i]);
		// step is still 0 here, so the form shows and the right button reads submit.
		updateStep(step);
		showToast(ResourceUtils.getResourceId(this, "R.string.gome_fill_phone_auth_info"));
	}
	
	/**
	 * Result code 104 tells the caller verification succeeded; the extras carry the number
	 * confirmed by the server with the profile id and token.
	 */
	private void returnResult() {
		Intent intent = new Intent();
		intent.putExtra("mobileNum", mobileNum);
		intent.putExtra ("profileID", profileId);
		intent.putExtra ("accessToken", accessToken);
		setResult(104, intent);
		finish();
	}
	
	/**
     * 显示确认退出窗口
     */
    private void showExitConfirm() {
        // After activation, back or cancel returns the success result without asking.
        if(activated) {
            returnResult();
        } else {
        	String msg = getString(ResourceUtils.getResourceId(this, "R.string.gome_cannot_complete_shipping_information"));
        	//确定
        	String confirm = getString(ResourceUtils.getResourceId(this, "R.string.gome_confirm"));
        	DialogInterface.OnClickListener confirmClick = new DialogInterface.OnClickListener() {
    			public final void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    				// The unverified exit reuses the launching Intent, adds the profile id and
    				// token, and returns 103.
    				getIntent ().putExtra ("profileID", profileId);
    				getIntent ().putExtra ("accessToken", accessToken);
    		        setResult(103, getIntent ());
    		        finish ();
    			}
    		};
    		//取消
    		String cancel = getString(ResourceUtils.getResourceId(this, "R.string.gome_cancel"));           
        	DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
    			public final void onClick(DialogInterface dialog, int which) {
    				dialog.cancel();
    			}

    		};
    		AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(null);
    	    dialog.setMessage(msg);
    	    dialog.setButton(DialogInterface.BUTTON_POSITIVE, confirm, confirmClick);
    	    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, cancelClick);
    	    dialog.show();
        }
    }

    /**
     * Hides every step layout and shows only the one at newStep, setting the right button to
     * submit for 0 or finish for 1; a value outside 0 to 1 leaves all layouts hidden and the
     * button text unchanged.
     */
    final void updateStep(int newStep) {
		int[] settleButtonTxts = {
				ResourceUtils.getResourceId(this, "R.string.gome_submit"),
				ResourceUtils.getResourceId(this, "R.string.gome_finish")
				};
		for (int i = 0, count = stepLayouts.length; i < count; i++) {
			stepLayouts[i].setVisibility(View.GONE);
			if (newStep == i) {
				stepLayouts[i].setVisibility(View.VISIBLE);
				rightButton.setText(settleButtonTxts[i]);
			}
			// The back button is hidden when newStep is 1, the success step, and visible
			// otherwise.
			if (newStep == STEP_AUTH)
				backButton.setVisibility(View.INVISIBLE);
			else
				backButton.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * 验证手机号格式
     *
     * @return 验证结果：true：验证通过，false：验证不通过
     */
    private boolean validatePhone(){
        String phoneTxt = mobileEditText.getText().toString();
        if (TextUtils.isEmpty(phoneTxt)) {
        	//请输入手机！
            showToast(ResourceUtils.getResourceId(this, "R.string.gome_enter_your_phone_number"));
            return false;
        } else {
        	// Accepts exactly 11 digits starting with 1: "13812345678" passes, while "23812345678"
        	// and the 10-digit "1381234567" fail.
        	Pattern pattern = Pattern.compile("^(1[0-9]\\d{9})$");
            Matcher matcher = pattern.matcher(phoneTxt);
            boolean isResult = matcher.matches();
            if (! isResult) {
            	showToast(ResourceUtils.getResourceId(this, "R.string.gome_phone_number_errors"));
                return false;
            }
        }
        return true;
    }
    
    
    // 校验码最多保留6位
    final class CheckCodeLimitWatcher implements TextWatcher{
		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Cutting "1234567" to "123456" makes setText fire this watcher again, which then sees
			// 6 characters and stops, so the re-entry ends after one pass.
			String code = checkCodeEditText.getText().toString();
			if (code != null && code.length() > 6) {
				checkCodeEditText.setText(code.substring(0, 6));
			}
		}

		@Override
		public final void afterTextChanged(Editable s) {
		}
		
	}
    /** 获取手机验证码 */
    final class ActivateTask extends AsyncTask<String,Integer, CodeResponse> {
		LoadingDialog progressDialog;
		@Override
		protected final void onPreExecute() {
            progressDialog = LoadingDialog.show(ActivateAccountActivity.this,true);  
		}
		@Override
		protected final CodeResponse doInBackground(String... params) {
			// Stores the entered number so the signature, the request and returnResult all use the
			// same value.
			ActivateAccountActivity.this.mobileNum = mobileEditText.getText().toString();
			// Signature over partner, app, server, number and codeType with the partner key; the
			// check-code field of the request is empty for this call.
			String sign = CommonUtils.sign(partnerId, 
					appId, 
					serverId, 
					mobileNum, 
					codeType,
					privatePartnerKey);
			String jsonData = CodeResponse.buildVerifyRequest(profileId,
								accessToken,
								mobileNum,
								version,
								appId, 
								partnerId, 
								serverId, 
								codeType, 
								"",
								sign);
			String result = NetworkUtils.httpPost(new String(ByteDecoder.decode((AppConfig.SEND_CODE_URL))), jsonData);
			return CodeResponse.parse(result);
		}  
		@Override
		protected void onPostExecute(final CodeResponse mVerifyInfo) {
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();			
			}  
			
			if (mVerifyInfo == null) {
				// 获取验证信息失败
				showToast(ResourceUtils.getResourceId(ActivateAccountActivity.this, "R.string.gome_data_load_fail_exception"));
				if(countdownThread != null) {
					countdownThread.interrupt();
					countdownThread = null;
				}
				updateCountdown(0); 
			}else if ("N".equalsIgnoreCase(mVerifyInfo.isSuccess)) {
				CommonUtils.showToast(ActivateAccountActivity.this, mVerifyInfo.failReason);//显示错误信息
				if(countdownThread != null) {//停止倒计时
					countdownThread.interrupt();//停止线程
					countdownThread = null;
				}
				updateCountdown(0); //恢复样式
			}else {
				verifyTask = null;
			}
		}		
	}
    
    /**
	 * 更新获取验证码按钮倒计时状态
	 * @param count 剩余秒数
	 */
	public final void updateCountdown(int count){
		// Every call greys the button text and shows the remaining seconds in red.
		getCodeButton.setTextColor(Color.parseColor("#999999"));
		getCodeButton.setText(Html.fromHtml("<font color=\"red\">" + count +"</font>"+"秒后重新获取"));//重获
		// Counts 59 to 45 lock both sending and the number field, 44 to 1 reopen the field while
		// sending stays blocked, and 0 reopens sending and restores the red button; e.g. 50 locks,
		// 30 only unlocks the field. A count of 60 or more changes only the text.
		if(count>=45 && count<60){
			canSendCode = false;
			setViewEnabled(mobileEditText, false);
		}else if(count<45){
			setViewEnabled(mobileEditText, true);
			if(count == 0){
				canSendCode = true;
				//还原按钮样式
				getCodeButton.setTextColor(Color.WHITE);
				getCodeButton.setText("重新获取");
				getCodeButton.setBackgroundResource(ResourceUtils.getResourceId(ActivateAccountActivity.this, "R.drawable.gome_common_red_btn_bg_selector"));
			}
		}
	}   

    final class CountdownRunnable implements Runnable {
    	
		@Override
		public final void run() {
			// Decrements before each send, so messages carry 59 down to 0, one per second;
			// interrupting the thread during sleep throws, which breaks the loop and ends the
			// thread.
			int count = 60;
			while(count > 0) {
				count--;
				try {
					Message message = handler.obtainMessage(0, count);
                    message.sendToTarget();
                    Thread.sleep(1000);
				} catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
			}
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    
	/**
	 * Resolves a string resource id and shows that text as a toast.
	 */
	final void showToast(int txtResId){
		CommonUtils.showToast(this, getString(txtResId));
    }
	
    /**
     * 设置页面输入框是否可以使用
     *
     * @param view  控件
     * @param clickable 是否可以输入
     */
    private static void setViewEnabled(View view, boolean clickable) {
        // Toggling focusability along with clickability keeps the field from taking keyboard input
        // while it is locked.
        view.setClickable(clickable);
        view.setFocusable(clickable);
        view.setFocusableInTouchMode(clickable);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Resource ids are looked up at runtime, so an if chain compares them instead of a switch.
		if(id == ResourceUtils.getResourceId(this, "R.id.gome_common_title_btn_right")){
			// At step 0 the right button submits the code; at step 1 the same button finishes
			// through returnResult.
			if (step == 0) {
				if (!NetworkUtils.isNetworkAvailable(this)) {
					//当前无网络连接！
					showToast(ResourceUtils.getResourceId(this, "R.string.gome_net_exception"));
				} else if (validatePhone()){
					boolean hasChecked = true;
					String checkCode = checkCodeEditText.getText().toString();
		            if (TextUtils.isEmpty(checkCode)) {
		            	//请输入验证码！
		            	showToast(ResourceUtils.getResourceId(this, "R.string.gome_input_check_code"));
		                hasChecked = false;
		            }
		            
		            if (hasChecked) {
		            	//提交校验码
		            	AsyncTask<String, Integer, LoginResult> task = new AsyncTask<String, Integer, LoginResult>(){
		            		LoadingDialog progressDialog;
		            		@Override
		            		protected final void onPreExecute() {
		            			// Any pending code request is cancelled before submitting so its
		            			// result cannot reset the countdown afterwards.
		            			if(verifyTask != null) {
		            				verifyTask.cancel(true);
		            				verifyTask = null;
		            			}
		            			progressDialog = LoadingDialog.show(ActivateAccountActivity.this, true);  
		            		}
							@Override
							protected final LoginResult doInBackground(String... params) {
								mobileNum = mobileEditText.getText().toString();
								// Here the signature covers the entered check code in place of
								// codeType, and the request type is "validate".
								String sign = CommonUtils.sign(partnerId, 
										appId,  
										serverId, 
										mobileNum,
										checkCodeEditText.getText().toString(), 
										privatePartnerKey);
								String json = CodeResponse.buildVerifyRequest(profileId,
														accessToken,
														mobileNum,
														version,
														appId, 
														partnerId, 
														serverId, 
														"validate", 
														checkCodeEditText.getText().toString(),
														sign);
								String result = NetworkUtils.httpPost(new String(ByteDecoder.decode((AppConfig.ACTIVATE_ACCOUNT_URL))), json);
								// A null reply from the post becomes a null result, which is shown
								// as activation failure.
								if (result == null) {
									return null;
								}
								return LoginResult.parse(result);
							}
							@Override
							protected final void onPostExecute(
									final LoginResult activateInfo) {
								if(progressDialog!=null && progressDialog.isShowing()){
									progressDialog.dismiss();			
								}
								if (activateInfo == null) {
									//激活失败
									showToast(ResourceUtils.getResourceId(ActivateAccountActivity.this, "R.string.gome_fail_to_activate_account"));
									activated = false;
								} else if ("Y".equalsIgnoreCase(activateInfo.isSuccess)) {
									// Moving to step 1 shows the success layout, and since 1
									// equals STEP_AUTH the verified text and title are set as
									// well; the login name and the server's number are appended to
									// the labels.
									step = 1;
									updateStep(step);
									if(step == STEP_AUTH){
										successAuthText.setText(ResourceUtils.getResourceId(ActivateAccountActivity.this, "R.string.gome_complete_verified"));
										titleText.setText(ResourceUtils.getResourceId(ActivateAccountActivity.this, "R.string.gome_validation_successful"));
									}
									successAccountText.append("\t\t"+activateInfo.loginName);
									successPhoneText.append("\t\t"+activateInfo.mobile);
									mobileNum = activateInfo.mobile;
									activated = true;
								} else if ("N".equalsIgnoreCase(activateInfo.isSuccess)){
									// 激活失败的信息
									CommonUtils.showToast(ActivateAccountActivity.this, activateInfo.failReason);
									// A rejected code re-enables sending and restores the red
									// button without waiting for the countdown to end.
									activated = false;
									canSendCode = true;
									getCodeButton.setBackgroundResource(ResourceUtils.getResourceId(ActivateAccountActivity.this, "R.drawable.gome_common_red_btn_bg_selector"));
								}
							}
		            	};
		            	task.execute();
		            }
				}
			}else if(step==1){
				returnResult();
			}
		}else if(id == ResourceUtils.getResourceId(this, "R.id.gome_common_title_btn_back")){
			showExitConfirm();
		}else if(id == ResourceUtils.getResourceId(this, "R.id.gome_activate_account_get_mobile_auth_code_button")){
			// Called on every press of the code button, before the resend check.
			StartIntent.initEnvironment();	
			// Sending is blocked during the first 15 seconds of a countdown.
			if(!canSendCode){
				//还未到再次获取验证码的时间，不能发送信息:
				showToast(ResourceUtils.getResourceId(this, "R.string.gome_cannot_send_message"));				
			}else if (validatePhone()){
				getCodeButton.setText(ResourceUtils.getResourceId(this, "R.string.gome_gegain_check_code"));
				getCodeButton.setBackgroundResource(ResourceUtils.getResourceId(this, "R.drawable.gome_getcode_red_btn_disable"));
				// Interrupting the old countdown thread ends its loop before a new 60-second one
				// starts.
				if(countdownThread != null) {
					countdownThread.interrupt();
					countdownThread = null;
				}
				countdownThread = new Thread(new CountdownRunnable());
				countdownThread.start();
				if(verifyTask != null) {
					verifyTask.cancel(true);
					verifyTask = null;
				}
				verifyTask = new ActivateTask();
				verifyTask.execute();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same exit logic as the cancel button and is consumed here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showExitConfirm();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
