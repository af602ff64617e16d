/*
 * Immutable data for one payment-method cell: the method's code and the title shown, typed as a
 * GroupEntry for RowAdapter lists.
 */
package com.bramelio.plugin.view.list.data;

import com.bramelio.plugin.view.list.items.model.GroupEntry;

/**
 * 支付方式格子的数据：支付方式代码与名称
 */
public final class CellData implements GroupEntry {
	private final String code;
	private final String title;

	public CellData(String code, String title) {
		this.code = code;
		this.title = title;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}
}
