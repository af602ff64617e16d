/*
 * Stand-in for the ShuoWan SDK's patch exit view (loaded by name by SDKTool): asks whether to leave the
 * game and raises the exit event with the choice made (true = exit).
 */
package com.calvivio.shuowan.sdk.patch.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.shuowan.sdk.base.utils.EventUtil;
import com.elvevel.qs.yijie.R;

public class ExitGameView extends LinearLayout {
	public ExitGameView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffffffff);
		TextView message = new TextView(context);
		message.setText("确定退出游戏吗？");
		message.setTextColor(0xff333333);
		addView(message);
		addView(button(context, R.id.sw_exit_ok, "退出游戏", true));
		addView(button(context, R.id.sw_exit_back, "返回游戏", false));
	}

	private static Button button(Context context, int id, String text, final boolean exit) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventUtil.getInstance().call("event.key.exit", exit);
			}
		});
		return button;
	}
}
