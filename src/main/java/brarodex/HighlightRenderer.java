/*
 * Cell renderer that pads each cell by five pixels on both sides and draws the panel's active row
 * in green, all others in black.
 */
package brarodex;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

final class HighlightRenderer
  extends DefaultTableCellRenderer
{
  private final Border padding = new EmptyBorder(0, 5, 0, 5);
  private final Color activeColor = new Color(0, 160, 0);
  private BaseDataPanel owner;
  
  HighlightRenderer(BaseDataPanel owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // The base call sets the text, selection colours and a focus border; the padding set below
    // replaces that border.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // row is a view index, so it is converted before comparing with activeRow, which is a model
    // index.
    setForeground(table.convertRowIndexToModel(row) == owner.activeRow ? activeColor : Color.black);
    setBorder(padding);
    return this;
  }
}
