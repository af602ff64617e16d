/*
 * ListView adapter base over an untyped list: count, item and id come from the list and the
 * position, and each row view comes from the subclass's getRowView, which gets the recycled
 * convertView but not the parent.
 */
package com.bramelio.plugin.view.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bramelio.plugin.view.list.items.model.GroupEntry;

import java.util.ArrayList;

/**
 * 每行由子类构造的列表适配器
 */
public abstract class RowAdapter extends BaseAdapter {
	protected Context context;
	protected ArrayList items;

	public RowAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public abstract View getRowView(int position, View convertView);

	public GroupEntry getEntry(int position) {
		// Every element must be a GroupEntry, or the cast throws ClassCastException.
		return (GroupEntry) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the row's place, not its entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getRowView(position, convertView);
	}
}
