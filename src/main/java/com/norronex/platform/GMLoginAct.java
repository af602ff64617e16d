/*
 * Hosts the GM SDK's account screens. onCreate reads the LoginType extra and opens the SDK's
 * login, register or switch-account screen, using settings read from the GMPlatform singleton.
 * Results from those screens arrive in onActivityResult and are passed to GMPlatform with this
 * activity.
 */
package com.norronex.platform;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.cyroza.game.sdk.manager.SdkManager;
import com.cyroza.game.sdk.ui.BaseActivity;
import com.cyroza.game.sdk.ui.LoginActivity;
import com.cyroza.game.sdk.ui.RegisterActivity;
import com.cyroza.game.sdk.ui.SwitchAccountActivity;

public class GMLoginAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// A missing extra means login. A value matching none of the three types opens nothing and
		// leaves this activity empty.
		int loginType = intent.getIntExtra("LoginType", Platform.vLoginType_Login);//登陆类型，默认为登陆
		if (Platform.vLoginType_Login == loginType)//登陆
			SdkManager.getInstance().userLoginAct(this, LoginActivity.class, GMPlatform.getInstance().gm_version, GMPlatform.getInstance().gm_appId, GMPlatform.getInstance().gm_partnerId, GMPlatform.getInstance().gm_privatePartnerKey, GMPlatform.getInstance().gm_serverId);
		else if (Platform.vLoginType_Regist == loginType)//注册
			SdkManager.getInstance().userRegisterAct(this, RegisterActivity.class, GMPlatform.getInstance().gm_version, GMPlatform.getInstance().gm_appId, GMPlatform.getInstance().gm_partnerId, GMPlatform.getInstance().gm_privatePartnerKey, GMPlatform.getInstance().gm_serverId);
		else if (Platform.vLoginType_Switch == loginType)//切换账号
			SdkManager.getInstance().userSwitchAcc(this, SwitchAccountActivity.class, GMPlatform.getInstance().gm_version, GMPlatform.getInstance().gm_appId, GMPlatform.getInstance().gm_partnerId, GMPlatform.getInstance().gm_privatePartnerKey, GMPlatform.getInstance().gm_serverId, 1);

	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded before super, so the platform handles the result first with this activity as
		// its target.
		GMPlatform.getInstance().onActivityResult(requestCode, resultCode, data, this);
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		super.finish();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			super.finish();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
