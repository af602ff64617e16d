/*
 * Stand-in for the cocos2d-x engine's activity (the engine can't be had here). No engine runs: the content
 * is a GL view whose queued events run on a thread of its own, as on the engine's GL thread; the game's
 * native library is the stand-in built from stubs/jni/game.c; and callGame makes the calls that the native
 * game makes into com.elvevel.sdk.yijie.SdkProxy and com.elvevel.lib.GSystem.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class Cocos2dxActivity extends Activity {
	private static final String TAG = "cocos2d-x";
	private static final String[] GAME_SIDE = {"com.elvevel.sdk.yijie.SdkProxy", "com.elvevel.lib.GSystem"};

	static {
		System.loadLibrary("game");
	}

	private Cocos2dxGLSurfaceView glView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glView = new Cocos2dxGLSurfaceView(this);
		setContentView(glView);
	}

	public GLSurfaceView getGLSurfaceView() {
		return glView;
	}

	public void showDialog(final String title, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(Cocos2dxActivity.this).setTitle(title).setMessage(message)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}

	/** Calls SdkProxy's or GSystem's static method of that name from the GL thread, as the native game does. */
	public void callGame(final String method, final String... args) {
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				try {
					Method target = gameMethod(method, args.length);
					Class<?>[] types = target.getParameterTypes();
					Object[] values = new Object[types.length];
					for (int i = 0; i < types.length; i++) {
						String arg = i < args.length ? args[i] : "";
						values[i] = types[i] == int.class ? Integer.valueOf(arg.isEmpty() ? "0" : arg)
								: types[i] == float.class ? Float.valueOf(arg.isEmpty() ? "0" : arg) : arg;
					}
					Log.i(TAG, "game calls " + method + Arrays.toString(values));
					Object result = target.invoke(null, values);
					if (target.getReturnType() != void.class) {
						Log.i(TAG, "game gets " + method + " = " + result);
					}
				} catch (Exception e) {
					Log.e(TAG, "game call " + method + " failed", e);
				}
			}
		});
	}

	/** The static method of SdkProxy or GSystem that the game calls by that name (with that many arguments). */
	public static Method gameMethod(String name, int argCount) throws ClassNotFoundException, NoSuchMethodException {
		Method found = null;
		for (String side : GAME_SIDE) {
			for (Method m : Class.forName(side).getMethods()) {
				if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())
						&& (found == null || m.getParameterTypes().length == argCount)) {
					found = m;
				}
			}
		}
		if (found == null) {
			throw new NoSuchMethodException(name);
		}
		return found;
	}
}
