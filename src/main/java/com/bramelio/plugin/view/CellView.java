/*
 * A centered, dark-text label for one payment method; the CellData stays on the view as its tag,
 * so getTag() returns it.
 */
package com.bramelio.plugin.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bramelio.plugin.conf.ThemeColors;
import com.bramelio.plugin.view.list.data.CellData;

/**
 * 支付方式格子：显示名称，tag为其数据
 */
public final class CellView extends TextView {
	public CellView(Context context, CellData data) {
		super(context);
		setText(data.getTitle());
		setTextColor(ThemeColors.black);
		setGravity(Gravity.CENTER);
		setTag(data);
	}
}
