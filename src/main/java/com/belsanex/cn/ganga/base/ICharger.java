package com.belsanex.cn.ganga.base;

import android.content.Context;

/** pay buys an item, charge tops up. */
public interface ICharger {
	void pay(Context context, PayInfo payInfo);

	void charge(Context context, PayInfo payInfo);
}
