/*
 * Forwards SDK results from Java to native game code. Each public static method wraps its matching
 * native call in a Runnable and queues it on the stored GLSurfaceView, so the native side receives
 * it on the GL rendering thread rather than the caller's thread. setGLView must run before any
 * other method, because every method uses the stored view without a check.
 */
package com.elvevel.sdk.yijie;

import android.opengl.GLSurfaceView;

public class JniCallBack {
	/**
	 * Shared by all callbacks; setGLView overwrites it, so the last view passed is the one used.
	 */
	private static GLSurfaceView s_glView = null;

	public static void setGLView(GLSurfaceView glView) {
		s_glView = glView;
	}

	public static void loginSuccess(String uid, String channelId, String token) {
		s_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLoginSuccess(uid, channelId, token);
			}
		});
	}

	public static void loginError(int code, String msg) {
		s_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLoginError(code, msg);
			}
		});
	}

	public static void loginResult(int code, String sign) {
		s_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLoginResult(code, sign);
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
		s_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativePayResult(code, msg);
			}
		});
	}

	public static void initResult(int code) {
		s_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeInitResult(code);
			}
		});
	}

	public static void quitResult(int code) {
		s_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeQuitResult(code);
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

	/**
	 * Implemented in native code; the methods above run these on the GL thread.
	 */
	public static native void nativeLoginSuccess(String uid, String channelId, String token);

	public static native void nativeLoginError(int code, String msg);

	public static native void nativeLoginResult(int code, String sign);

	public static native void nativeLogout();

	public static native void nativePayResult(int code, String productId);

	public static native void nativeInitResult(int code);

	public static native void nativeQuitResult(int code);

	public static native void nativeExitPlatform();
}
