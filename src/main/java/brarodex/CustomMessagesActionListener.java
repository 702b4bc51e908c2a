/*
 * Forwards the Save, Cancel and Post buttons of the custom message form to the panel's
 * dispatchAction.
 */
package brarodex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CustomMessagesActionListener
  implements ActionListener
{
  private CustomMessagesPanel panel;
  
  CustomMessagesActionListener(CustomMessagesPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    panel.dispatchAction(event);
  }
}
