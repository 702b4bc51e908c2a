/*
 * Removes the table's row filter as soon as deleting text leaves the filter field empty.
 */
package brarodex;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class FilterDocumentListener
  implements DocumentListener
{
  private BaseDataPanel panel;
  
  FilterDocumentListener(BaseDataPanel panel)
  {
    this.panel = panel;
  }
  
  /**
   * Typing does not refilter; Enter in the field does that through FilterFieldListener.
   */
  @Override
  public final void changedUpdate(DocumentEvent event) {}
  
  @Override
  public final void insertUpdate(DocumentEvent event) {}
  
  @Override
  public final void removeUpdate(DocumentEvent event)
  {
    if (panel.filterField.getText().isEmpty()) {
      panel.sorter.setRowFilter(null);
    }
  }
}
