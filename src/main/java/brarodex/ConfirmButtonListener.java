/*
 * Forwards the Yes and No buttons of a confirmation dialog to the panel's dispatchAction.
 */
package brarodex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmButtonListener
  implements ActionListener
{
  private BaseDataPanel panel;
  
  ConfirmButtonListener(BaseDataPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    panel.dispatchAction(event);
  }
}
