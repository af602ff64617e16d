/*
 * Stateless helpers that read or write app state through a passed Context: shared preferences,
 * drawables, network state, toasts, screen sizes, manifest meta-data and an RSA signature check.
 */
package com.calvivio.shuowan.sdk.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 显示、偏好设置、网络、签名等工具
 */
public class DisplayUtil {

	public static void putBoolean(Context context, String prefs, String key, boolean value) {
		// commit writes synchronously, so the value is stored when this returns.
		context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static void putString(Context context, String prefs, String key, String value) {
		context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static Drawable getColorDrawable(int color) {
		return new ColorDrawable(color);
	}

	public static Drawable roundDrawable(int radius, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and the lack of an active network both count as unavailable.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 文字等的基准尺寸：屏幕宽高中较小的一边
	 */
	public static int getScreenUnit(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// In portrait this is the width and in landscape the height, so sizes based on it stay the
		// same when the screen rotates.
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 is 5.0, giving 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 登录窗口在屏幕宽度20%之外加的宽度
	 */
	public static int getExtraWidth(Context context) {
		// 240 dp, for example 480 px at density 2.
		return dp2px(context, 240);
	}

	/**
	 * 用公钥 (Base64的X.509) 验证SHA1withRSA签名
	 */
	public static boolean verifySign(String data, String sign, String publicKey) {
		try {
			// Any failure, such as bad Base64, an invalid key or an unknown algorithm, is caught
			// below and reported as false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(data.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	private static Bundle metaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Missing meta-data and an unknown package both yield an empty Bundle, so callers
			// never get null from here.
			return info.metaData == null ? new Bundle() : info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	public static String getMetaDataString(Context context, String key) {
		Object value = metaData(context).get(key);
		// Non-string values are turned into text, for example an integer 1001 becomes "1001"; a
		// missing key gives null.
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * @return 原值 (数字配置为Integer)，未配置时为0
	 */
	public static Object getMetaDataValue(Context context, String key) {
		Object value = metaData(context).get(key);
		return value == null ? 0 : value;
	}
}
