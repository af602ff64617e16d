/*
 * A FrameLayout whose look is set in two steps: setters store shape, depth and style, and nothing
 * changes on screen until applyShape or applyDepth runs. applyShape draws a white rectangle with a
 * 1-pixel stroke in the style's shadow color; applyDepth converts the depth's dp to pixels and
 * sets the elevation.
 */
package com.bramelio.plugin.view.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import com.bramelio.plugin.conf.ThemeColors;
import com.bramelio.plugin.manager.display.DimensionManager;

/**
 * 卡片：白色底，带边框阴影与高度
 */
public final class CardView extends FrameLayout {
	private ShapeType shape = ShapeType.rect;
	private DepthLevel depth = DepthLevel.z_depth2;
	private ElevationStyle style = ElevationStyle.z_depth2;

	public CardView(Context context) {
		super(context);
	}

	public void setShape(ShapeType shape) {
		this.shape = shape;
	}

	public void setDepth(DepthLevel depth) {
		this.depth = depth;
	}

	public void setElevationStyle(ElevationStyle style) {
		this.style = style;
	}

	public void applyShape() {
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.RECTANGLE);
		background.setColor(ThemeColors.white);
		background.setStroke(1, style.shadowColor);
		setBackgroundDrawable(background);
	}

	public void applyDepth() {
		// z_depth2's 4 dp becomes 8 pixels at density 2.
		setElevation(DimensionManager.getInstance().toPixels(depth.dp));
	}
}
