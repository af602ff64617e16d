package com.bramelio.plugin.view.list.items.model;

/**
 * 列表中的一项
 */
public interface GroupEntry {
}
