/*
 * A vertical layout built in code: a title TextView above a ListView. setItems wraps the given
 * list in a new adapter each time, and each row is a plain TextView showing the item's title.
 * Click listeners go straight to the ListView, so NavigationMenuPopup can read the clicked item
 * back from the row.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevik.data.to.FloatMenuItemTO;

import java.util.List;

/**
 * 带标题的菜单列表，每项的视图以其FloatMenuItemTO为tag
 */
public final class CommonNavigationMenu extends LinearLayout {
	private final TextView titleView;
	private final ListView listView;

	public CommonNavigationMenu(Context context) {
		super(context);
		setOrientation(VERTICAL);
		titleView = new TextView(context);
		listView = new ListView(context);
		addView(titleView);
		addView(listView);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/**
	 * The adapter reads the caller's list directly and nothing calls notifyDataSetChanged, so a
	 * changed list needs another setItems call.
	 */
	public void setItems(final List<FloatMenuItemTO> items) {
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reusing convertView works because every row this adapter makes is a TextView;
				// the tag is set again with the text, so a reused row never keeps an old item.
				TextView view = convertView == null ? new TextView(getContext()) : (TextView) convertView;
				view.setText(items.get(position).getTitle());
				view.setTag(items.get(position));
				return view;
			}
		});
	}
}
