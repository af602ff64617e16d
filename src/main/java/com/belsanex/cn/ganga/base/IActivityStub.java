package com.belsanex.cn.ganga.base;

import android.app.Activity;
import android.content.Intent;

/** The game activity's lifecycle, handed to the channel. onCreate starts the channel SDK's init. */
public interface IActivityStub {
	void applicationInit(Activity activity);

	void applicationDestroy(Activity activity);

	void onCreate(Activity activity);

	void onStop(Activity activity);

	void onRestart(Activity activity);

	void onPause(Activity activity);

	void onResume(Activity activity);

	void onNewIntent(Intent intent);

	void onDestroy(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
