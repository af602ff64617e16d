package com.belsanex.cn.ganga.helper;

public interface SFOnlineExitListener {
	/** the channel has no exit screen: the game exits by itself */
	void onNoExiterProvide();

	/** the channel's exit screen answered: exit or stay */
	void onSDKExit(boolean isExit);
}
