/*
 * Immutable title and value pair for one receipt row, typed as a GroupEntry so it fits a
 * RowAdapter's list.
 */
package com.bramelio.plugin.view.list.data;

import com.bramelio.plugin.view.list.items.model.GroupEntry;

/**
 * 订单信息的一行：名称 | 值
 */
public final class ReceiptItem implements GroupEntry {
	private final String title;
	private final String value;

	public ReceiptItem(String title, String value) {
		this.title = title;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public String getValue() {
		return value;
	}
}
