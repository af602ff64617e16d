package com.norronex.platform;

import android.app.Activity;

import com.norronex.platform.listener.OnQLConsumeListener;
import com.norronex.platform.listener.OnQLUserExitListener;
import com.norronex.platform.listener.OnQLUserLoginListener;

public interface IPlatform {

	/**
	 * 登录
	 * @param mLoginListener 登录结果回调
	 */
	public void login(Activity activity, OnQLUserLoginListener mLoginListener);

	/**
	 * 注册
	 * @param mLoginListener 注册结果回调
	 */
	public void regist(Activity activity, OnQLUserLoginListener mLoginListener);

	/**
	 * 自动登录
	 * @param mLoginListener 登录结果回调
	 */
	public void autoLogin(Activity activity, String appid, String profileId,
			String accessToken, String app_key, OnQLUserLoginListener mLoginListener);

	/**
	 * 切换账户
	 * @param mLoginListener 登录结果回调
	 */
	public void switchUser(Activity activity, OnQLUserLoginListener mLoginListener);

	/**
	 * 注销
	 * @param activity 上下文
	 * @param mExitListener 退出结果回调
	 */
	public void logout(Activity activity, OnQLUserExitListener mExitListener);

	/**
	 * 充值
	 * @param activity 上下文
	 * @param extend 透传数据
	 * @param mConsumeListener 充值结果回调
	 */
	public void recharge(Activity activity, String extend, OnQLConsumeListener mConsumeListener);

	/**
	 * 消费
	 * @param activity 上下文
	 * @param price 消费金额
	 * @param productName 产品名称
	 * @param extend 透传数据
	 * @param mConsumeListener 消费结果回调
	 */
	public void consume(Activity activity, int price, String productName, String extend,
			OnQLConsumeListener mConsumeListener);

}
