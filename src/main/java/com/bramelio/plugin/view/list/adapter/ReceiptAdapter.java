package com.bramelio.plugin.view.list.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.plugin.conf.ThemeColors;
import com.bramelio.plugin.manager.display.DimensionManager;
import com.bramelio.plugin.view.list.data.ReceiptItem;

import java.util.ArrayList;
import java.util.Locale;

public final class ReceiptAdapter
  extends RowAdapter
{
  private DimensionManager dimens = null;
  
  public ReceiptAdapter(Context context, ArrayList list)
  {
    super(context, list);
    this.dimens = DimensionManager.getInstance();
  }
  
  @Override
  public final View getRowView(int position, View convertView)
  {
    ViewHolder holder;
    if (convertView == null)
    {
      holder = new ViewHolder(this, (byte)0);
      LinearLayout layout = new LinearLayout(this.context);
      convertView = layout;
      layout.setBackgroundColor(ThemeColors.white);
      layout.setLayoutParams(new AbsListView.LayoutParams(-1, this.dimens.toPixels(35)));
      TextView titleView = new TextView(this.context);
      titleView.setTextColor(ThemeColors.black);
      titleView.setTextSize(2, 15.0F);
      titleView.setGravity(83);
      LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, -1, 1.0F);
      titleParams.rightMargin = this.dimens.toPixels(15);
      TextView valueView = new TextView(this.context);
      valueView.setTextColor(ThemeColors.black);
      valueView.setTextSize(2, 15.0F);
      valueView.setGravity(85);
      LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, -1, 2.0F);
      valueParams.rightMargin = this.dimens.toPixels(15);
      layout.addView(titleView, titleParams);
      layout.addView(valueView, valueParams);
      holder.titleView = titleView;
      holder.valueView = valueView;
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    ReceiptItem item = (ReceiptItem)this.items.get(position);
    holder.titleView.setText(item.getTitle());
    holder.valueView.setText(item.getValue());
    // the fourth row holds the amount: two decimals followed by the currency unit
    if (position == 3)
    {
      String amount = String.format(Locale.ENGLISH, "%.2f", new Object[] {Float.valueOf(item.getValue())});
      SpannableStringBuilder builder = new SpannableStringBuilder();
      SpannableString amountText = new SpannableString(amount);
      amountText.setSpan(new ForegroundColorSpan(ThemeColors.highlight), 0, amountText.length(), 33);
      amountText.setSpan(new AbsoluteSizeSpan(25, true), 0, amountText.length(), 33);
      builder.append(amountText);
      SpannableString unitText = new SpannableString("元");
      unitText.setSpan(new ForegroundColorSpan(ThemeColors.black), 0, unitText.length(), 33);
      unitText.setSpan(new AbsoluteSizeSpan(18, true), 0, unitText.length(), 33);
      builder.append(unitText);
      holder.valueView.setText(builder);
    }
    return convertView;
  }
}
