/*
 * Shows the detail text of the newly selected row in the info panel once a selection change
 * settles.
 */
package brarodex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TableSelectionListener
  implements ListSelectionListener
{
  private BaseDataPanel panel;
  
  TableSelectionListener(BaseDataPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void valueChanged(ListSelectionEvent event)
  {
    // Skips intermediate events while the selection is still adjusting, and any change made while
    // the table lacks focus.
    if ((!event.getValueIsAdjusting()) && (panel.table.hasFocus()))
    {
      int row = panel.getSelectedModelRow();
      panel.infoPanel.showText(row == -1 ? "" : panel.model.getDetailAt(row));
    }
  }
}
