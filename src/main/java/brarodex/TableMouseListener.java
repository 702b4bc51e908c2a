/*
 * Mouse handling for a panel's table. A press shows the selected row's detail text in the info
 * panel, and a double-click on a row opens that entry through showEntry, which the base panel
 * ignores.
 */
package brarodex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

final class TableMouseListener
  extends MouseAdapter
{
  private BaseDataPanel panel;
  
  TableMouseListener(BaseDataPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void mousePressed(MouseEvent event)
  {
    int row = panel.getSelectedModelRow();
    // Passes empty text when no row is selected.
    panel.infoPanel.showText(row == -1 ? "" : panel.model.getDetailAt(row));
  }
  
  @Override
  public final void mouseClicked(MouseEvent event)
  {
    // Double-clicks on a disabled table are ignored.
    if (event.getClickCount() == 2) {
      if (panel.table.isEnabled())
      {
        // Convert the clicked view row to a model row, or -1 if outside the table
        int row = ((JTable)event.getSource()).rowAtPoint(event.getPoint());
        row = (row >= 0) && (row < panel.model.getRowCount()) ? panel.table.convertRowIndexToModel(row) : -1;
        if (row != -1) {
          panel.showEntry(row);
        }
      }
    }
  }
}
