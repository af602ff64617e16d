/*
 * Shows each ReceiptItem as a 35-high row with its title on the left and its value on the right,
 * recycling rows through a ViewHolder stored as the view tag. The row at position 3 is treated as
 * an amount and restyled as a highlighted two-decimal number followed by a smaller unit text.
 */
package com.bramelio.plugin.view.list.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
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
    // Views are only created when there is nothing to recycle; otherwise the holder read from the
    // tag supplies the existing TextViews.
    if (convertView == null)
    {
      holder = new ViewHolder();
      LinearLayout layout = new LinearLayout(this.context);
      convertView = layout;
      layout.setBackgroundColor(ThemeColors.white);
      layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.dimens.toPixels(35)));
      TextView titleView = new TextView(this.context);
      titleView.setTextColor(ThemeColors.black);
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
      titleView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
      // Zero widths with weights 1 and 2 give the title about a third and the value about two
      // thirds of the row, less the right margins.
      LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
      titleParams.rightMargin = this.dimens.toPixels(15);
      TextView valueView = new TextView(this.context);
      valueView.setTextColor(ThemeColors.black);
      valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
      valueView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
      LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0F);
      valueParams.rightMargin = this.dimens.toPixels(15);
      layout.addView(titleView, titleParams);
      layout.addView(valueView, valueParams);
      holder.titleView = titleView;
      holder.valueView = valueView;
      // The recycle branch reads this tag back, so it must be set before the view is returned.
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    ReceiptItem item = (ReceiptItem)this.items.get(position);
    holder.titleView.setText(item.getTitle());
    // Plain text is set first on every call, so a recycled row that last showed the styled amount
    // is reset before another position uses it.
    holder.valueView.setText(item.getValue());
    // the fourth row holds the amount: two decimals followed by the currency unit
    if (position == 3)
    {
      // The value must parse as a float or Float.valueOf throws NumberFormatException; the English
      // locale keeps a dot as separator, so "12.5" becomes "12.50".
      String amount = String.format(Locale.ENGLISH, "%.2f", Float.valueOf(item.getValue()));
      SpannableStringBuilder builder = new SpannableStringBuilder();
      SpannableString amountText = new SpannableString(amount);
      amountText.setSpan(new ForegroundColorSpan(ThemeColors.highlight), 0, amountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // The true flag makes 25 a size in density-independent pixels, larger than the 18 used for
      // the unit text.
      amountText.setSpan(new AbsoluteSizeSpan(25, true), 0, amountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      builder.append(amountText);
      SpannableString unitText = new SpannableString("元");
      unitText.setSpan(new ForegroundColorSpan(ThemeColors.black), 0, unitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      unitText.setSpan(new AbsoluteSizeSpan(18, true), 0, unitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      builder.append(unitText);
      holder.valueView.setText(builder);
    }
    return convertView;
  }
}
