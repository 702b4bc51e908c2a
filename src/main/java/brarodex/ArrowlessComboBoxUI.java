/*
 * Combo box UI that creates no arrow button, so the box shows none.
 */
package brarodex;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

class ArrowlessComboBoxUI extends BasicComboBoxUI
{
  @Override
  protected JButton createArrowButton()
  {
    return null;
  }
}
