/*
 * The single level z_depth2 is 4 dp, turned into pixels by CardView.applyDepth.
 */
package com.bramelio.plugin.view.card;

/**
 * 卡片的高度 (dp)
 */
public enum DepthLevel {
	z_depth2(4);

	final int dp;

	DepthLevel(int dp) {
		this.dp = dp;
	}
}
