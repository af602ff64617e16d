package com.cyroza.game.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.cyroza.game.sdk.StartIntent;
import com.cyroza.game.sdk.entity.RedTicketDetail;
import com.cyroza.game.sdk.exception.GomeIllegalArgumentException;
import com.cyroza.game.sdk.server.AutoLoginServer;
import com.cyroza.game.sdk.server.ExitServer;

import java.util.ArrayList;

/**
 * 功能：sdk对外接口
 */
public class SdkManager {

	// 单例模式
	private static SdkManager manager = new SdkManager();

	private void SdkManager() {

	}

	public static SdkManager getInstance() {
		return manager;
	}

	/**
	 * 注册功能
	 *
	 * @param activity
	 *            activity
	 * @param act
	 *            注册sdk activity
	 * @param version
	 *            接口版本
	 * @param appId
	 *            应用ID
	 * @param partnerId
	 *            合作伙伴ID
	 * @param privatePartnerKey
	 *            合作伙伴Key
	 * @param serverId
	 *            渠道
	 */
	public void userRegisterAct(Activity activity,
			Class<? extends Activity> act, String version, String appId,
			String partnerId, String privatePartnerKey, String serverId) {

		Intent intent = new Intent(activity, act);

		intent.putExtra("version", version);
		intent.putExtra("appId", appId);
		intent.putExtra("partnerId", partnerId);
		intent.putExtra("privatePartnerKey", privatePartnerKey);
		intent.putExtra("serverId", serverId);

		activity.startActivityForResult(intent, 1000);

	}

	/**
	 * 登录界面跳转
	 *
	 * @param activity
	 * @param act
	 *            登录sdk activity
	 * @param version
	 *            接口版本
	 * @param appId
	 *            应用ID
	 * @param partnerId
	 *            合作伙伴ID
	 * @param privatePartnerKey
	 *            合作伙伴Key
	 * @param serverId
	 *            渠道
	 */
	public void userLoginAct(Activity activity,
			Class<? extends Activity> act, String version, String appId,
			String partnerId, String privatePartnerKey, String serverId) {

		Intent intent = new Intent(activity, act);

		intent.putExtra("version", version);
		intent.putExtra("appId", appId);
		intent.putExtra("partnerId", partnerId);
		intent.putExtra("privatePartnerKey", privatePartnerKey);
		intent.putExtra("serverId", serverId);

		activity.startActivityForResult(intent, 1001);

	}

	/**
	 * 外部支付界面跳转
	 *
	 * @param activity
	 * @param act
	 *            sdk支付Activity界面
	 * @param version
	 *            版本号
	 * @param appId
	 *            应用ID
	 * @param serverId
	 *            服务器Id
	 * @param profileID
	 *            用户Id
	 * @param orderNum
	 *            订单号
	 * @param mobile
	 *            手机号码
	 * @param totalPay
	 *            支付金额
	 * @param accessToken
	 *            token
	 * @param privatePartnerKey
	 *            合作伙伴key
	 * @param screenOrientation
	 *            屏幕方向
	 */
	public void userPayAct(Activity activity,
			Class<? extends Activity> act, String version, String appId,
			String serverId, String profileID, String orderNum, String mobile,
			String totalPay, String accessToken, String privatePartnerKey,
			int screenOrientation) {
		Intent intent = new Intent(activity, act);

		intent.putExtra("version", version);
		intent.putExtra("appId", appId);
		intent.putExtra("serverId", serverId);
		intent.putExtra("profileID", profileID);
		intent.putExtra("accessToken", accessToken);
		intent.putExtra("orderNum", orderNum);
		intent.putExtra("mobile", mobile);
		intent.putExtra("totalPay", totalPay);
		intent.putExtra("privatePartnerKey", privatePartnerKey);
		intent.putExtra("screenOrientation", screenOrientation);

		activity.startActivityForResult(intent, 1002);
	}

	/**
	 * 注销账号
	 *
	 * @param activity
	 * @param version
	 *            版本号
	 * @param appId
	 *            应用ID
	 * @param partnerId
	 *            合作伙伴Id
	 * @param profileID
	 *            用户Id
	 * @param accessToken
	 *            token
	 * @param privatePartnerKey
	 *            合作伙伴key
	 * @param serverId
	 *            渠道
	 */
	public void userExit(Activity activity, String version, String appId,
			String partnerId, String profileID, String accessToken,
			String privatePartnerKey,String serverId) {

		try {
			StartIntent.getExitIntent(activity,
					new ExitServer.OnExitListener() {

						Intent exitIntent = new Intent();

						@Override
						public void exit(boolean result, String message) {
							if (result) {// 成功

								exitIntent.putExtra("message", message);
							} else {

								exitIntent.putExtra("message", message);
							}
						}
					}, version, appId, partnerId, privatePartnerKey, serverId,
					profileID, accessToken);
		} catch (GomeIllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 切换账号
	 *
	 * @param activity
	 * @param act
	 *            sdk界面
	 * @param version
	 *            版本号
	 * @param appId
	 *            应用id
	 * @param partnerId
	 *            合作伙伴Id
	 * @param privatePartnerKey
	 *            合作伙伴Key
	 * @param serverId
	 *            渠道
	 * @param screenOrientation
	 *            屏幕方向
	 */
	public void userSwitchAcc(Activity activity,
			Class<? extends Activity> act, String version, String appId,
			String partnerId, String privatePartnerKey, String serverId,
			int screenOrientation) {
		Intent intent = new Intent(activity, act);

		intent.putExtra("version", version);
		intent.putExtra("appId", appId);
		intent.putExtra("partnerId", partnerId);
		intent.putExtra("privatePartnerKey", privatePartnerKey);
		intent.putExtra("serverId", serverId);
		intent.putExtra("screenOrientation", screenOrientation);

		activity.startActivityForResult(intent, 1006);
	}

	/**
	 * 第三方应用登陆自动登陆sdk
	 *
	 * @param activity
	 * @param version
	 *            版本号
	 * @param appId
	 *            应用ID
	 * @param partnerId
	 *            合作ID
	 * @param privatePartnerKey
	 *            合作伙伴Key
	 * @param serverId
	 *            渠道信息
	 * @param userName
	 *            用户名
	 * @param profileID
	 *            用户Id
	 * @param accessToken
	 *            Token码
	 * @param authCode
	 *            第三方的认证码
	 */
	public void autoLogin(Activity activity, String version, String appId,
			String partnerId, String privatePartnerKey, String serverId,
			String userName, String profileID, String accessToken,String authCode) {

		try {
			StartIntent.getAutoLoginIntent(activity, userName, profileID, accessToken,
					authCode, new AutoLoginServer.OnAutoLoginListener() {

						@Override
						public void autoLogin(boolean result, String message,
								String failCode) {

							Intent autoIntent = new Intent();

							if (result) {// 成功
								autoIntent.putExtra("message", message);
							} else {

								autoIntent.putExtra("message", message);
								autoIntent.putExtra("failCode", failCode);
							}
						}
					}, version, appId, partnerId, privatePartnerKey, serverId);
		} catch (GomeIllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 外部支付界面跳转
	 *
	 * @param activity
	 * @param act
	 * @param version
	 * @param appId
	 * @param partnerId
	 *            合作伙伴Id
	 * @param serverId
	 * @param userID
	 *            用户名称
	 * @param chargeAccount
	 *            充值账号
	 * @param mobile
	 * @param totalPay
	 *            总金额
	 * @param profileID
	 * @param accessToken
	 * @param screenOrientation
	 *            屏幕方向
	 * @param privatePartnerKey
	 *            合作伙伴Key
	 * @param extendMs
	 *            外部extend字段
	 */
	public void submitOrder(Activity activity,
			Class<? extends Activity> act, String version, String appId,
			String partnerId, String serverId, String userID,
			String chargeAccount, String mobile, String totalPay,
			String profileID, String accessToken, int screenOrientation,
			String privatePartnerKey, String extendMs) {
		Intent intent = new Intent(activity, act);

		intent.putExtra("version", version);
		intent.putExtra("appId", appId);
		intent.putExtra("partnerId", partnerId);
		intent.putExtra("serverId", serverId);
		intent.putExtra("userID", userID);
		intent.putExtra("chargeAccount", chargeAccount);
		intent.putExtra("mobile", mobile);
		intent.putExtra("totalPay", totalPay);
		intent.putExtra("extendMs", extendMs);
		intent.putExtra("profileID",
				profileID);
		intent.putExtra("accessToken",
				accessToken);
		intent.putExtra("screenOrientation", screenOrientation);
		intent.putExtra("privatePartnerKey", privatePartnerKey);

		activity.startActivityForResult(intent, 1006);

	}

	/**
	 * 跳转到红冲券列表界面
	 *
	 * @param activity
	 * 			调用时的actiivty
	 * @param act
	 * 			要调转优惠券界面
	 * @param serverId
	 * 			渠道id
	 * @param userID
	 * 			用户名
	 * @param totalPay
	 * 			充值金额
	 * @param couponList
	 * 			红冲券列表
	 * @param selectRedTicket
	 * 			选择的红冲券
	 */
	public void gotoTicketListAct(Activity activity,
			Class<? extends Activity> act, String serverId, String userID,
			String totalPay, ArrayList<RedTicketDetail> couponList,
			RedTicketDetail selectRedTicket) {
		Intent intent = new Intent(activity, act);
		intent.putExtra("serverId", serverId);
		intent.putExtra("userID", userID);
		intent.putExtra("totalPay", totalPay);
		intent.putExtra("couponList", couponList);
		intent.putExtra("selectRedTicket", selectRedTicket);
		activity.startActivityForResult(intent, 1006);
	}

}
