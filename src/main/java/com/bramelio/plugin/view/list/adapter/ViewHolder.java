/*
 * Holds a row's two text views, title and value, so a recycled row can reuse them.
 */
package com.bramelio.plugin.view.list.adapter;

import android.widget.TextView;

/**
 * ReceiptAdapter一行的视图
 */
final class ViewHolder {
	TextView titleView;
	TextView valueView;
}
