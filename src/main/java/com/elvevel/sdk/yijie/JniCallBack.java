package com.elvevel.sdk.yijie;

import android.opengl.GLSurfaceView;

public class JniCallBack {
	private static GLSurfaceView s_glView = null;

	public static void setGLView(GLSurfaceView glView) {
		s_glView = glView;
	}

	public static void loginSuccess(String uid, String channelId, String token) {
		final String uid_copy = uid;
		final String channelId_copy = channelId;
		final String token_copy = token;
		s_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLoginSuccess(uid_copy, channelId_copy, token_copy);
			}
		});
	}

	public static void loginError(int code, String msg) {
		final int code_copy = code;
		final String msg_copy = msg;
		s_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLoginError(code_copy, msg_copy);
			}
		});
	}

	public static void loginResult(int code, String sign) {
		final int code_copy = code;
		final String sign_copy = sign;
		s_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLoginResult(code_copy, sign_copy);
			}
		});
	}

	public static void logout() {
		s_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLogout();
			}
		});
	}

	public static void payResult(int code, String msg) {
		final int code_copy = code;
		final String productId = msg;
		s_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativePayResult(code_copy, productId);
			}
		});
	}

	public static void initResult(int code) {
		final int code_copy = code;
		s_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeInitResult(code_copy);
			}
		});
	}

	public static void quitResult(int code) {
		final int code_copy = code;
		s_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeQuitResult(code_copy);
			}
		});
	}

	public static void exitPlatform() {
		s_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeExitPlatform();
			}
		});
	}

	public static native void nativeLoginSuccess(String uid, String channelId, String token);

	public static native void nativeLoginError(int code, String msg);

	public static native void nativeLoginResult(int code, String sign);

	public static native void nativeLogout();

	public static native void nativePayResult(int code, String productId);

	public static native void nativeInitResult(int code);

	public static native void nativeQuitResult(int code);

	public static native void nativeExitPlatform();
}
