/*
 * Holds the cells of one grid row; addCell skips null, size reports how many cells were added, and
 * getCell throws for an index past them.
 */
package com.bramelio.plugin.view.list.data;

import java.util.ArrayList;

import com.bramelio.plugin.view.list.items.model.GroupEntry;

public final class ItemGroup
  implements GroupEntry
{
  private ArrayList cells = new ArrayList(3);
  public final int capacity;
  
  public ItemGroup()
  {
    this.capacity = 3;
  }
  
  public final int size()
  {
    return this.cells.size();
  }
  
  public final void addCell(CellData cellData)
  {
    if (cellData != null) {
      this.cells.add(cellData);
    }
  }
  
  public final CellData getCell(int index)
  {
    return (CellData)this.cells.get(index);
  }
}
