/*
 * A Cocos2d-x activity that, once the engine's onCreate has made its GL view, gives that view to
 * JniCallBack and GSystem and registers itself with SdkProxy. Each later lifecycle step, new
 * intent and activity result is passed on to SFOnlineHelper after the engine's own handling.
 */
package com.elvevel.qs.yijie;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.elvevel.lib.GSystem;
import com.elvevel.sdk.yijie.JniCallBack;
import com.elvevel.sdk.yijie.SdkProxy;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The game: joins the engine's GL view to the Java side and hands the lifecycle to the channel. */
public class jjqsGame extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The GL view exists only after super.onCreate, so these calls must stay after it.
		GLSurfaceView glView = getGLSurfaceView();
		JniCallBack.setGLView(glView);
		GSystem.init(this, glView);
		SdkProxy.setAttachActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SFOnlineHelper.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SFOnlineHelper.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SFOnlineHelper.onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SFOnlineHelper.onRestart(this);
	}

	@Override
	protected void onDestroy() {
		// Here the order is reversed: the helper is told first, before the engine's own teardown
		// runs.
		SFOnlineHelper.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SFOnlineHelper.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SFOnlineHelper.onActivityResult(this, requestCode, resultCode, data);
	}
}
