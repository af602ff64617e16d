/*
 * A horizontal scroll view that, once startScrollCheck is called, reads its scroll offset every
 * DELAY (10 ms) until two reads in a row match. It then tells the listener that scrolling is idle
 * and whether the view rests at the start, at the end or in between. The result is kept in
 * scrollState (0 start, 1 end, 2 middle) for getScrollState; it starts at 2.
 */
package com.cyroza.game.sdk.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalListView extends HorizontalScrollView {

	private final int DELAY = 10;

	private int lastScrollX = 0;

	private int childrenWidth = 0;

	private int scrollState = 2;

	private Rect drawingRect = null;

	private ScrollStateListener listener = null;

	/**
	 * 滚动状态接口
	 * 
	 */
	public interface ScrollStateListener {

		/**
		 * 从左到右滑动，最后停在最左面
		 */
		public void onScrollToStart();

		/**
		 * 从右到左滑动，最后停在最右面
		 */
		public void onScrollToEnd();

		/**
		 * 停在中间位置
		 */
		public void onScrollInMiddle();

		/**
		 * 滚动空闲状态
		 */
		public void onScrollIdle();
	}

	/**
	 * 检查滚动是否已停止，停止后通知监听者当前位置
	 */
	private Runnable scrollCheckRunnable = new Runnable() {

		@Override
		public void run() {
			int scrollX = getScrollX(); // current Scroll X pos

			// Two equal reads 10 ms apart count as stopped; with no listener set, the check ends
			// here without changing scrollState or posting again.
			if (lastScrollX - scrollX == 0) { // if they're identical, we've finished scrolling
				if (listener != null) {
					listener.onScrollIdle();// scroll idle
					scrollState = 3;
					getDrawingRect(drawingRect);

					// check the scroll X first
					if (getScrollX() == 0) {
						listener.onScrollToStart();// scroll to start
						scrollState = 0;
					} else if (childrenWidth + getPaddingLeft() + getPaddingRight() == drawingRect.right) {
						listener.onScrollToEnd(); // scroll to end
						scrollState = 1;
					} else {
						listener.onScrollInMiddle();// scroll middle
						scrollState = 2;
					}
				}
			} else {
				// Still moving, e.g. the offset went from 120 to 180: store 180 and compare again
				// after DELAY.
				lastScrollX = getScrollX(); // assign the current lastScrollX first
				// check again --- because the view is still scrolling
				postDelayed(scrollCheckRunnable, DELAY);
			}
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.horizontalScrollViewStyle);
	}

	/**
	 * 获取滚动状态
	 */
	public final int getScrollState() {
		return scrollState;
	}

	/**
	 * 设置水平滚动状态监听
	 */
	public final void setScrollStateListener(ScrollStateListener listener) {
		this.listener = listener;
	}

	/**
	 * 开始检查滚动
	 */
	public final void startScrollCheck() {
		lastScrollX = getScrollX();
		drawingRect = new Rect();
		computeChildrenWidth();
		postDelayed(scrollCheckRunnable, DELAY);
	}

	/**
	 * 计算所有子视图的宽度之和
	 */
	private void computeChildrenWidth() {
		// The sum is only computed while it is not positive, so later calls reuse the first total
		// even if children change width.
		if (childrenWidth <= 0) {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				childrenWidth += getChildAt(i).getWidth();
			}
		}
	}
}
