/*
 * Forwards toolbar button clicks, whose commands are their labels, to the panel's dispatchAction.
 */
package brarodex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarButtonListener
  implements ActionListener
{
  private BaseDataPanel panel;
  
  ToolbarButtonListener(BaseDataPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    panel.dispatchAction(event);
  }
}
