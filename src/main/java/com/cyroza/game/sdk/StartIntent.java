/*
 * Static entry points for the game SDK's account and payment flows. Each method checks its
 * required arguments, throwing GomeIllegalArgumentException on the first null or empty one. It
 * then builds a new server object for that flow (register, login, auto-login, exit, verification
 * image, order submission or payment) and starts it, passing the caller's listener along. The
 * methods share no state of their own. A static block sets the AppConfig environment once, when
 * the class is first initialized, before any of these methods can run.
 */
package com.cyroza.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyroza.game.sdk.exception.GomeIllegalArgumentException;
import com.cyroza.game.sdk.server.AutoLoginServer;
import com.cyroza.game.sdk.server.ExitServer;
import com.cyroza.game.sdk.server.LoginServer;
import com.cyroza.game.sdk.server.PayServer;
import com.cyroza.game.sdk.server.RegisterServer;
import com.cyroza.game.sdk.server.SubmitOrderServer;
import com.cyroza.game.sdk.server.VerificationServer;

import unnamed.AppConfig;
import unnamed.AppState;

public class StartIntent {
	
	static{
		// Runs once per class load. The exception is printed rather than rethrown, so a rejected
		// environment does not make class initialization fail, and the methods below stay
		// callable.
		try {
			AppConfig.setEnvironment(AppState.debug ? "" : "");
		} catch (GomeIllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The body is empty, so calling this only forces class initialization, which runs the static
	 * block above if it has not run yet.
	 */
	public static  void initEnvironment(){

	};
	
	/**
	 * 提交订单
	 * @throws GomeIllegalArgumentException
	 */
	public static void submitOrder(Context mcontext, SubmitOrderServer.OnSubmitListener listener,String serverId, 
			String userId, String chargeAccount, String mobile, String totalPay ,String couponId, String payPassword,String extend) throws GomeIllegalArgumentException{
		// No argument is checked before this call, unlike the other entry points, and a fresh
		// SubmitOrderServer is made for each order; any GomeIllegalArgumentException comes from
		// the SubmitOrderServer calls.
		SubmitOrderServer client = new SubmitOrderServer(listener);
		client.submitOrder(mcontext,serverId, userId, chargeAccount, mobile, totalPay, couponId, payPassword,extend);
	}
	
	/**
	 * 获取注册界面
	 * @param mActivity
	 * 			Activity
	 * @param listener
	 * 			注册回调监听
	 * @param version
	 * 			游戏版本号
	 * @param appId
	 * 			游戏ID
	 * @param partnerId
	 * 			合作商编号
	 * @param privatePartnerKey
	 * 			私钥
	 * @param serverId
	 * 			区服ID
	 * @return	boolean
	 * @throws GomeIllegalArgumentException
	 */
	public static boolean getRegisterIntent(Activity mActivity,RegisterServer.OnRegisterListener listener, String version, 
			String appId, String partnerId, String privatePartnerKey, String serverId,String password,String confirmPassword,String userName,boolean agreed) throws GomeIllegalArgumentException{
		// Checks run in parameter order and stop at the first failure, and TextUtils.isEmpty
		// treats null and "" alike. The listener, password, confirmPassword, userName and agreed
		// are passed on unchecked.
		if(mActivity==null) throw new GomeIllegalArgumentException("context is null");
		if(TextUtils.isEmpty(version)) throw new GomeIllegalArgumentException("version is null or length of version equal to 0");
		if(TextUtils.isEmpty(appId)) throw new GomeIllegalArgumentException("appId is null or length of appId equal to 0");
		if(TextUtils.isEmpty(partnerId)) throw new GomeIllegalArgumentException("partnerId is null or length of partnerId equal to 0");
		if(TextUtils.isEmpty(privatePartnerKey)) throw new GomeIllegalArgumentException("privatePartnerKey is null or length of privatePartnerKey equal to 0");
		if(TextUtils.isEmpty(serverId)) throw new GomeIllegalArgumentException("serverId is null or length of serverId equal to 0");	
		
		RegisterServer register= new RegisterServer(mActivity, version,appId,partnerId,privatePartnerKey,serverId,listener,password,confirmPassword,userName,agreed);
		// Returns whatever register() reports; this is the only entry point here that hands a
		// boolean back to the caller.
		return register.register();
	}
	
	/**
	 * 获取退出界面
	 * @param mActivity
	 * 			Activity
	 * @param listener
	 * 			退出回调监听
	 * @param version
	 * 			游戏版本号
	 * @param appId
	 * 			游戏ID
	 * @param partnerId
	 * 			合作商编号
	 * @param privatePartnerKey
	 * 			私钥
	 * @param serverId
	 * 			区服ID
	 * @throws GomeIllegalArgumentException
	 */
	public static void getExitIntent(Activity mActivity,ExitServer.OnExitListener listener, String version, 
			String appId, String partnerId,String privatePartnerKey, String serverId,String profileID, String accessToken) throws GomeIllegalArgumentException{
		// Same game-parameter checks as registration, plus profileID and accessToken; the listener
		// is passed on unchecked.
		if(mActivity==null) throw new GomeIllegalArgumentException("context is null");
		if(TextUtils.isEmpty(version)) throw new GomeIllegalArgumentException("version is null or length of version equal to 0");
		if(TextUtils.isEmpty(appId)) throw new GomeIllegalArgumentException("appId is null or length of appId equal to 0");
		if(TextUtils.isEmpty(partnerId)) throw new GomeIllegalArgumentException("partnerId is null or length of partnerId equal to 0");
		if(TextUtils.isEmpty(privatePartnerKey)) throw new GomeIllegalArgumentException("privatePartnerKey is null or length of privatePartnerKey equal to 0");
		if(TextUtils.isEmpty(serverId)) throw new GomeIllegalArgumentException("serverId is null or length of serverId equal to 0");	
		if(TextUtils.isEmpty(profileID)) throw new GomeIllegalArgumentException("profileID is null or length of profileID equal to 0");
		if(TextUtils.isEmpty(accessToken)) throw new GomeIllegalArgumentException("accessToken is null or length of accessToken equal to 0");
		
		// The constructor receives profileID and accessToken ahead of privatePartnerKey and
		// serverId, an order different from this method's parameters, so keep the two in step when
		// editing either.
		new ExitServer(mActivity, version, appId, partnerId, profileID, accessToken,privatePartnerKey,serverId, listener).Exit();
	}
	
	/**
	 * 获取登陆界面
	 * @param mActivity
	 * 			Activity
	 * @param listener
	 * 			登录回调监听
	 * @param version
	 * 			游戏版本号
	 * @param appId
	 * 			游戏ID
	 * @param partnerId
	 * 			合作商编号
	 * @param privatePartnerKey
	 * 			私钥
	 * @param serverId
	 * 			区服ID
	 * @throws GomeIllegalArgumentException
	 */
	public static void  getLoginIntent(Activity mActivity,LoginServer.OnLoginInterface listener, String version, 
			String appId, String partnerId, String privatePartnerKey, String serverId,String userName,String password,String captcha) throws GomeIllegalArgumentException{
		if(mActivity==null) throw new GomeIllegalArgumentException("context is null");
		// Login is the only flow here that rejects a null listener. userName, password and captcha
		// go through unchecked, so an empty login form still reaches toLogin.
		if(listener==null) throw new GomeIllegalArgumentException("listener is null");
		if(TextUtils.isEmpty(version)) throw new GomeIllegalArgumentException("version is null or length of version equal to 0");
		if(TextUtils.isEmpty(appId)) throw new GomeIllegalArgumentException("appId is null or length of appId equal to 0");
		if(TextUtils.isEmpty(partnerId)) throw new GomeIllegalArgumentException("partnerId is null or length of partnerId equal to 0");
		if(TextUtils.isEmpty(privatePartnerKey)) throw new GomeIllegalArgumentException("privatePartnerKey is null or length of privatePartnerKey equal to 0");
		if(TextUtils.isEmpty(serverId)) throw new GomeIllegalArgumentException("serverId is null or length of serverId equal to 0");	
		// The server object is local and toLogin returns nothing, so this method gives the caller
		// no result directly.
		LoginServer server=new LoginServer(mActivity, version, appId, partnerId, privatePartnerKey, serverId, listener,userName,password,captcha);
		server.toLogin();
	}

	/**
	 * create verify code bitmap
	 */
	public static void getVerificationImg(Activity mActivity,VerificationServer.OnVerifyListener listener){
		// Neither argument is checked and no exception is declared, so a null activity or listener
		// goes straight into VerificationServer.
		new VerificationServer(mActivity,listener).getVerificationImg();
	}
	
	/**
	 * 获得支付界面
	 * @param mActivity
	 * 			activity
	 * @param listener
	 * 			支付回调监听
	 * @param orderNum
	 * 			订单号
	 * @param payType
	 * 			支付类型
	 * @throws GomeIllegalArgumentException
	 */
	public static PayServer getPayIntent(Activity mActivity,PayServer.OnPayListener listener, String orderNum, 
			String profileId, String accessToken,int payType,String privatePartnerKey ,String appId,String version) throws GomeIllegalArgumentException{
		// Only the activity, order number, profileId and accessToken are required;
		// privatePartnerKey, appId, version and the listener are passed on even when null or
		// empty.
		if(mActivity==null) throw new GomeIllegalArgumentException("context is null");
		if(TextUtils.isEmpty(orderNum)) throw new GomeIllegalArgumentException("orderNum is null or length of orderNum equal to 0");
		if(TextUtils.isEmpty(profileId)) throw new GomeIllegalArgumentException("profileId is null or length of profileId equal to 0");
		if(TextUtils.isEmpty(accessToken)) throw new GomeIllegalArgumentException("accessToken is null or length of accessToken equal to 0");
		
		PayServer pay=new PayServer(mActivity, orderNum, profileId, accessToken,listener,privatePartnerKey,appId,version);
		// payType selects the flow: 3 starts payNormal and 1 starts payAlipay. Any other value,
		// for example 2, starts nothing, yet the constructed PayServer is still returned.
		if(payType == 3)
			pay.payNormal();
		else if(payType == 1)
			pay.payAlipay();
		
		return pay;
	}
	
	/**
	 * 执行自动登录
	 * @param mActivity
	 * 			activity
	 * @param profileId
	 * 			userId
	 * @param accessToken
	 * 			用于验证user是否已经注册过token
	 * @param listener
	 * 			登录回调监听
	 * @param version
	 * 			游戏版本号
	 * @param appId
	 * 			游戏ID
	 * @param partnerId
	 * 			合作商编号
	 * @param privatePartnerKey
	 * 			私钥
	 * @param serverId
	 * 			区服ID
	 * @throws GomeIllegalArgumentException
	 */
	public static void getAutoLoginIntent(Activity mActivity,String userName,String profileId,String accessToken,String authCode,AutoLoginServer.OnAutoLoginListener listener,String version, 
			String appId, String partnerId, String privatePartnerKey, String serverId) throws GomeIllegalArgumentException{
		// Checks the shared game parameters first, then profileId and accessToken; userName,
		// authCode and the listener are not checked. The profileId error message spells the name
		// as profileID.
		if(mActivity==null)  throw new GomeIllegalArgumentException("context is null");
		if(TextUtils.isEmpty(version)) throw new GomeIllegalArgumentException("version is null or length of version equal to 0");
		if(TextUtils.isEmpty(appId))  throw new GomeIllegalArgumentException("appId is null or length of appId equal to 0");
		if(TextUtils.isEmpty(partnerId)) throw new GomeIllegalArgumentException("partnerId is null or length of partnerId equal to 0");
		if(TextUtils.isEmpty(privatePartnerKey)) throw new GomeIllegalArgumentException("privatePartnerKey is null or length of privatePartnerKey equal to 0");
		if(TextUtils.isEmpty(serverId) )  throw new GomeIllegalArgumentException("serverId is null or length of serverId equal to 0");
		if(TextUtils.isEmpty(profileId)) throw new GomeIllegalArgumentException("profileID is null or length of profileID equal to 0");
		if(TextUtils.isEmpty(accessToken)) throw new GomeIllegalArgumentException("accessToken is null or length of accessToken equal to 0");
		
		// Arguments reach AutoLoginServer in a different order than this method takes them: game
		// settings first, then userName, profileId, accessToken and authCode, with the listener
		// last.
		new AutoLoginServer(mActivity,version,appId,partnerId,privatePartnerKey,serverId,userName,profileId,accessToken,authCode,listener).autoLogin();
	}
}
