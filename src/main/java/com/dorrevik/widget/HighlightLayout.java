/*
 * Shows the given text followed by a fixed tail string from resources, the text drawn in the
 * highlight color and the tail in the normal text color. Since text starts with info, the first
 * span begins at 0; the tail span starts where indexOf first finds the tail. With a 3-character
 * info and 5-character tail the spans are 0 to 3 and 3 to 8. EXCLUSIVE_INCLUSIVE lets text
 * inserted at a span's end join it. The text is hidden only when info and tail are both empty.
 */
package com.dorrevik.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.ResourceIds;

public final class HighlightLayout extends LinearLayout {

	public HighlightLayout(Context context, String info) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View infoView = inflater.inflate(ResourceIds.Layouts.highlightLayout, null);
		TextView infoText = (TextView)infoView.findViewById(ResourceIds.Ids.highlightText);
		ForegroundColorSpan highlight = new ForegroundColorSpan(context.getResources().getColor(ResourceIds.Colors.highlight));
		ForegroundColorSpan common = new ForegroundColorSpan(context.getResources().getColor(ResourceIds.Colors.normalText));
		String tail = context.getString(ResourceIds.Strings.highlightTail);
		String text = info + tail;
		int[] positions = new int[2];
		positions[0] = text.indexOf(info);
		positions[1] = text.indexOf(tail);
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(highlight, positions[0], positions[0] + info.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(common, positions[1], positions[1] + tail.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if (!TextUtils.isEmpty(text)) {
			infoText.setText(builder);
			infoText.setVisibility(View.VISIBLE);
		} else {
			infoText.setVisibility(View.GONE);
		}
		addView(infoView);
	}

}
