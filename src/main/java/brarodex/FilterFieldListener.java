/*
 * Applies the filter text when Enter is pressed in the filter field. An empty field removes
 * filtering; otherwise the text filters column 0 or, with Search Contents ticked, each row's full
 * detail text, both as case-insensitive regular expressions.
 */
package brarodex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.RowFilter;

final class FilterFieldListener
  implements ActionListener
{
  private BaseDataPanel panel;
  
  FilterFieldListener(BaseDataPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    if (panel.filterField.getText().isEmpty())
    {
      panel.sorter.setRowFilter(null);
      return;
    }
    try
    {
      if ((panel.searchContentsBox == null) || (!panel.searchContentsBox.isSelected()))
      {
        // Only the first column is searched, so text abc keeps rows whose column 0 contains abc or
        // ABC anywhere.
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
