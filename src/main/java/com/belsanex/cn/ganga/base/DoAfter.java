package com.belsanex.cn.ganga.base;

/** What a charger does once its order is made, or could not be. */
public interface DoAfter {
	void afterSuccess(SFOrder order);

	void afterFailed(String message, Exception e);
}
