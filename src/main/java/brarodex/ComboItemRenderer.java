/*
 * Renders each combo-box entry with one reused opaque label. The label shows the item's text with
 * small side padding, and a pale blue background on the selected row or white otherwise.
 */
package brarodex;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

final class ComboItemRenderer extends JLabel implements ListCellRenderer {

    private static final Color selectedColor = new Color(200, 220, 240);

    public ComboItemRenderer() {
        setOpaque(true);
        setHorizontalAlignment(JLabel.LEFT);
        setVerticalAlignment(JLabel.CENTER);
        setBorder(new EmptyBorder(0, 3, 0, 3));
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // The value is cast to String, so the combo must hold only strings, as the server form's
        // two options do.
        setText((String) value);
        list.setSelectionBackground(Color.white);
        setBackground(isSelected ? selectedColor : Color.white);
        return this;
    }

}
