/*
 * z_depth2 is black at alpha 0x40, about a quarter opacity, used for CardView's stroke.
 */
package com.bramelio.plugin.view.card;

/**
 * 卡片阴影的颜色 (越高越深)
 */
public enum ElevationStyle {
	z_depth2(0x40000000);

	final int shadowColor;

	ElevationStyle(int shadowColor) {
		this.shadowColor = shadowColor;
	}
}
