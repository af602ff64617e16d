/*
 * A focusable, full-width popup whose content is a CommonNavigationMenu filled with the given
 * title and items. A row click takes the FloatMenuItemTO from the clicked row's tag and passes it
 * to the listener, if one is set at that moment.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.dorrevik.data.to.FloatMenuItemTO;

import java.util.List;

public final class NavigationMenuPopup extends PopupWindow {
	private String title;
	private List<FloatMenuItemTO> items;
	private CommonNavigationMenu menu;
	private OnMenuItemSelectedListener listener;

	public void setListener(OnMenuItemSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnMenuItemSelectedListener {
		void onMenuItemSelected(FloatMenuItemTO menuItem);
	}

	public NavigationMenuPopup(Context context, String title,
			List<FloatMenuItemTO> items) {
		super(context);
		menu = new CommonNavigationMenu(context);

		this.title = title;
		this.items = items;

		setContentView(menu);

		menu.setItems(this.items);
		menu.setTitle(this.title);
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This relies on CommonNavigationMenu setting each row's tag to its item in
				// getView.
				FloatMenuItemTO itemTO = (FloatMenuItemTO) view.getTag();
				if (listener != null) {
					listener.onMenuItemSelected(itemTO);
				}
			}
		});

		setFocusable(true);
		// Height wraps the menu while width spans the parent, and the transparent drawable gives
		// the window no visible background of its own.
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
