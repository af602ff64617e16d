/*
 * Stand-in for the ShuoWan SDK's patch float icon (loaded by name by SDKTool): adds itself at the top left
 * of the activity's content when made, and removes itself when clicked.
 */
package com.calvivio.shuowan.sdk.floatview;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvivio.shuowan.sdk.base.utils.DisplayUtil;
import com.elvevel.qs.yijie.R;

public class FloatView extends TextView {
	public FloatView(Activity activity) {
		super(activity);
		setId(R.id.sw_float);
		setText("说玩");
		setTextColor(0xffffffff);
		setGravity(Gravity.CENTER);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(0xff2e9e4f);
		setBackgroundDrawable(circle);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) getParent()).removeView(FloatView.this);
			}
		});
		int size = DisplayUtil.dp2px(activity, 48);
		((FrameLayout) activity.findViewById(android.R.id.content)).addView(this,
				new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
	}
}
