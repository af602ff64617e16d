/*
 * Renders each ItemGroup in the list as one horizontal row of fixed-size cards, each card wrapping
 * a CellView for one cell, so a list position is a group rather than a single cell. Every CellView
 * receives the same click listener given to the constructor, and getEntry and getItemId both pick
 * within a group by columnIndex.
 */
package com.bramelio.plugin.view.list.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bramelio.plugin.conf.ThemeColors;
import com.bramelio.plugin.manager.display.DimensionManager;
import com.bramelio.plugin.view.CellView;
import com.bramelio.plugin.view.card.CardView;
import com.bramelio.plugin.view.card.DepthLevel;
import com.bramelio.plugin.view.card.ElevationStyle;
import com.bramelio.plugin.view.card.ShapeType;
import com.bramelio.plugin.view.list.data.CellData;
import com.bramelio.plugin.view.list.data.ItemGroup;
import com.bramelio.plugin.view.list.items.model.GroupEntry;

import java.util.ArrayList;

public final class GridAdapter
  extends RowAdapter
{
  private View.OnClickListener clickListener = null;
  /**
   * List size captured once at construction; getItemId multiplies by it, so it does not follow
   * later changes to the list.
   */
  private int itemCount = 0;
  /**
   * Column inside a group used by getEntry and getItemId; nothing in this class changes it from 0.
   */
  private int columnIndex = 0;
  private DimensionManager dimens;
  
  public GridAdapter(Context context, ArrayList list, View.OnClickListener clickListener)
  {
    super(context, list);
    this.itemCount = list.size();
    this.clickListener = clickListener;
    this.dimens = DimensionManager.getInstance();
  }
  
  @Override
  public final View getRowView(int position, View convertView)
  {
    // Each list element must be an ItemGroup, or this cast throws.
    ItemGroup group = (ItemGroup)this.items.get(position);
    // A new row is built on every call; convertView is not reused.
    LinearLayout layout = new LinearLayout(this.context);
    layout.setWeightSum(3.0F);
    layout.setFocusable(true);
    layout.setBackgroundColor(ThemeColors.white);
    layout.setGravity(Gravity.CENTER_VERTICAL);
    layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    for (int i = 0; i < group.size(); i++)
    {
      CellData cellData = group.getCell(i);
      CardView card = new CardView(this.context);
      // Each card is 90 by 90 after conversion through DimensionManager, while the margins below
      // are passed as raw values.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.dimens.toPixels(90), this.dimens.toPixels(90));
      card.setShape(ShapeType.rect);
      card.setDepth(DepthLevel.z_depth2);
      card.setElevationStyle(ElevationStyle.z_depth2);
      card.applyShape();
      card.applyDepth();
      params.setMargins(5, 5, 5, 5);
      CellView cellView = new CellView(this.context, cellData);
      cellView.setFocusable(true);
      cellView.setOnClickListener(this.clickListener);
      card.addView(cellView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      layout.addView(card, params);
    }
    return layout;
  }
  
  @Override
  public final GroupEntry getEntry(int position)
  {
    // Throws if the group holds no cell at columnIndex.
    return ((ItemGroup)this.items.get(position)).getCell(this.columnIndex);
  }
  
  @Override
  public final int getCount()
  {
    return this.items.size();
  }
  
  @Override
  public final long getItemId(int position)
  {
    // With columnIndex 0 the id is (position + 1) * itemCount, e.g. position 2 with 4 items gives
    // 12; a columnIndex of 1 would give 4 * 2 + 2 = 10.
    if (this.columnIndex % 3 == 0) {
      return (position + 1) * this.itemCount;
    }
    return this.itemCount * position + (this.columnIndex + 1);
  }
}
