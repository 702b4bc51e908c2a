/*
 * Reapplies the filter when the Search Contents box is ticked or cleared, switching between
 * column-0 matching and matching each row's full detail text.
 */
package brarodex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.RowFilter;

final class SearchCheckBoxListener
  implements ItemListener
{
  private BaseDataPanel panel;
  
  SearchCheckBoxListener(BaseDataPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void itemStateChanged(ItemEvent event)
  {
    // With no filter text, either box state shows all rows.
    if (panel.filterField.getText().isEmpty())
    {
      panel.sorter.setRowFilter(null);
      return;
    }
    try
    {
      // Makes the same choice as FilterFieldListener, so Enter and the check box give the same
      // result.
      if ((panel.searchContentsBox == null) || (!panel.searchContentsBox.isSelected()))
      {
        panel.sorter.setRowFilter(RowFilter.regexFilter(new StringBuilder().append("(?i)").append(panel.filterField.getText()).toString(), new int[] { 0 }));
      }
      else
      {
        panel.contentFilter.updatePattern();
        panel.sorter.setRowFilter(panel.contentFilter);
      }
    }
    catch (Exception e)
    {
      // An invalid pattern shows all rows
      panel.sorter.setRowFilter(null);
    }
  }
}
