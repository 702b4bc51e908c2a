/*
 * Forwards the Save, Cancel and Clear buttons of the filter settings dialog to the panel's
 * dispatchAction.
 */
package brarodex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsButtonListener
  implements ActionListener
{
  private SettingsPanel panel;
  
  SettingsButtonListener(SettingsPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event)
  {
    panel.dispatchAction(event);
  }
}
