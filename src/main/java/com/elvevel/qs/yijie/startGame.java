/*
 * When the splash stops, opens jjqsGame and finishes this activity; the splash is drawn on white.
 */
package com.elvevel.qs.yijie;

import android.content.Intent;
import android.graphics.Color;

import com.belsanex.cn.ganga.helper.SFOnlineSplashActivity;

public class startGame extends SFOnlineSplashActivity {
	@Override
	public void onSplashStop() {
		startActivity(new Intent(startGame.this, jjqsGame.class));
		finish();
	}

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}
}
