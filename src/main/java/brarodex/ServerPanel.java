/*
 * Manages the server list through a four-field form plus an admin combo that sets queue discovery,
 * on top of the shared BaseDataPanel behaviour. Clicking a row toggles the broker session
 * connection. setSelectedRow later promotes pendingRow to activeRow, and onEdit and onDelete
 * refuse that row. onSave checks every field and the url scheme, then adds or updates through the
 * model, keeping an edited server's id. fields and adminCombo exist only between buildForm and
 * resetForm.
 */
package brarodex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

import app.jms.Server;
import app.jms.ServersModel;

import main.MainWindow;

/**
 * Singleton panel listing servers. Selecting a row connects or disconnects through the broker
 * session.
 */
public final class ServerPanel extends BaseDataPanel {

    private static ServerPanel instance = null;

    /**
     * Holds Name, Url, User and Password in that order; onSave reads them by these indices.
     */
    private JTextField[] fields;
    /**
     * Index 0 means queue discovery disabled and 1 means enabled; onSave turns any nonzero index
     * into true.
     */
    private JComboBox adminCombo;

    @Override
    protected final String[] getButtonLabels() {
        return new String[]{"Add", "Edit", "Delete"};
    }

    public static ServerPanel getInstance() {
        // Creates the panel on the first call; every later call returns the same instance.
        if (instance == null) {
            instance = new ServerPanel();
        }
        return instance;
    }

    private ServerPanel() {
        super(new ServersModel());
    }

    @Override
    public final void reload() {
        model.reload();
    }

    @Override
    protected final void showEntry(int row) {
        // pendingRow is what setSelectedRow later copies into activeRow.
        pendingRow = row;
        Server entry = (Server) model.getItemAt(pendingRow);
        boolean connected = false;
        // Toggles the connection: clicking the connected server only disconnects, and any other
        // row disconnects first and then connects. Example: connected to S1, clicking S2 gives
        // disconnect, then connect S2; clicking S1 gives disconnect only.
        if (brokerSession.isConnected()) {
            connected = brokerSession.isConnectedTo(entry);
            brokerSession.disconnect();
        }
        if (!connected) {
            brokerSession.connect(entry);
        }
    }

    @Override
    protected final void onAdd() {
        buildForm(null);
    }

    @Override
    protected final void onEdit() {
        // editIndex tells onSave to update this row rather than add one. A value of -1 means no
        // selection, and the connected server's row is refused.
        editIndex = getSelectedModelRow();
        if (editIndex == -1) {
            MainWindow.setStatus("No rows selected", true);
        } else if (editIndex == activeRow) {
            MainWindow.setStatus("Please disconnect from the Server first", true);
        } else {
            Server entry = (Server) model.getItemAt(editIndex);
            buildForm(entry);
        }
    }

    @Override
    protected final void onDelete() {
        // deleteIndex is stored before the confirmation opens; the connected server's row is
        // refused.
        deleteIndex = getSelectedModelRow();
        if (deleteIndex == -1) {
            MainWindow.setStatus("No rows selected", true);
        } else if (deleteIndex == activeRow) {
            MainWindow.setStatus("Please disconnect from the Server first", true);
        } else {
            showConfirmDialog("Delete the selected Server?");
        }
    }

    @Override
    protected final void onSave() {
        // All four fields are required, password included; the first blank one stops the save and
        // leaves the form open.
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getText().trim().isEmpty()) {
                MainWindow.setStatus("Invalid or empty input", true);
                return;
            }
        }
        // A new server gets id 0L, while an edit keeps the serverId of the row it replaces. Combo
        // index 1 becomes queueDiscovery true.
        Server entry = new Server(
                editIndex == -1 ? 0L : ((Server) model.getItemAt(editIndex)).serverId,
                fields[0].getText().trim(),
                fields[1].getText().trim(),
                fields[2].getText().trim(),
                fields[3].getText().trim(),
                adminCombo.getSelectedIndex() != 0
        );
        // only tcp:// and ssl:// urls are accepted
        String urlLower = entry.url.toLowerCase();
        if (urlLower.length() < 7 || !(urlLower.startsWith("tcp://") ||
                urlLower.startsWith("ssl://"))) {
            MainWindow.setStatus("Invalid url", true);
            return;
        }
        // editIndex goes with the entry so the duplicate check knows which row, if any, is being
        // edited.
        if (model.isDuplicateAt(entry, editIndex)) {
            MainWindow.setStatus("The entry already exists", true);
        } else {
            if (editIndex == -1) {
                model.add(entry);
                MainWindow.setStatus("Added the entry successfully", false);
            } else {
                model.update(entry, editIndex);
                MainWindow.setStatus("Modified the entry successfully", false);
            }
            // Only a successful save closes the form.
            resetForm();
        }
    }

    public final void setSelectedRow() {
        // Marks the pending row as the connected one; repaint shows the change.
        activeRow = pendingRow;
        table.repaint();
    }

    public final void clearSelectedRow() {
        // -1 matches no row, so every row can be edited or deleted again.
        activeRow = -1;
        table.repaint();
    }

    /**
     * Builds the form in infoPanel: four labelled fields, the admin combo and Save and Cancel
     * buttons, all filled from entry when editing.
     */
    private void buildForm(Server entry) {
        showReadyStatus();

        Box formPanel = Box.createVerticalBox();
        formPanel.setBorder(new CompoundBorder(
                new LineBorder(Color.lightGray),
                new EmptyBorder(20, 20, 20, 20)));

        String[] labels = { "Name: ", "Url: ", "User: ", "Password: " };
        String[] adminFields = { "Queue Discovery Disabled", "Queue Discovery Enabled" };
        fields = new JTextField[4];

        JPanel row;
        JLabel label;
        JTextField field;
        for (int i = 0; i < 4; i++) {
            row = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
            row.setBorder(null);
            label = new JLabel(labels[i], JLabel.TRAILING);
            label.setPreferredSize(new Dimension(80, 26));
            label.setFont(MainWindow.plainFont);
            row.add(label);
            // Only the fourth field, Password, masks its input.
            field = i != 3 ? new JTextField() : new JPasswordField();
            field.setBorder(new CompoundBorder(
                    new BevelBorder(BevelBorder.LOWERED),
                    new EmptyBorder(0, 3, 0, 3)));
            field.setPreferredSize(new Dimension(300, 26));
            field.setFont(MainWindow.plainFont);
            // Each field gets its own LimitedDocument, installed before any prefilled text is set.
            field.setDocument(new LimitedDocument(100));
            label.setLabelFor(field);
            fields[i] = field;
            row.add(field);
            formPanel.add(row);
            formPanel.add(Box.createVerticalStrut(5));
        }

        row = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        row.setBorder(null);
        label = new JLabel("Admin: ", JLabel.TRAILING);
        label.setPreferredSize(new Dimension(80, 26));
        label.setFont(MainWindow.plainFont);
        row.add(label);
        adminCombo = new JComboBox(adminFields);
        adminCombo.setBorder(new BevelBorder(BevelBorder.LOWERED));
        adminCombo.setPreferredSize(new Dimension(300, 26));
        adminCombo.setFont(MainWindow.plainFont);
        adminCombo.setBackground(Color.white);
        adminCombo.setRenderer(new ComboItemRenderer());
        // The custom UI replaces only the arrow button, giving a downward arrow on light grey with
        // no border and no focus.
        adminCombo.setUI(new BasicComboBoxUI() {

            private final Color arrowButtonColor = new Color(238, 238, 238);

            @Override
            protected final JButton createArrowButton() {
                final JButton btn = new BasicArrowButton(BasicArrowButton.SOUTH,
                        Color.white, Color.black, Color.black, Color.black);
                btn.setBackground(arrowButtonColor);
                btn.setBorder(null);
                btn.setFocusable(false);
                return btn;
            }

        });
        // Defaults to disabled; an edited entry overrides it below.
        adminCombo.setSelectedIndex(0);
        label.setLabelFor(adminCombo);
        row.add(adminCombo);
        formPanel.add(row);
        formPanel.add(Box.createVerticalStrut(10));
        if (entry != null) {
            fields[0].setText(entry.name);
            fields[1].setText(entry.url);
            fields[2].setText(entry.user);
            fields[3].setText(entry.password);
            // queueDiscovery true selects index 1, matching how onSave reads the combo.
            adminCombo.setSelectedIndex(entry.queueDiscovery ? 1 : 0);
        }

        row = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        String[] buttonLabels = { "Save", "Cancel" };
        JButton button;
        for (int i = 0; i < 2; i++) {
            button = new JButton(buttonLabels[i]);
            // The label is the action command, which dispatchAction sees in the event.
            button.setActionCommand(buttonLabels[i]);
            button.setPreferredSize(new Dimension(80, 30));
            button.addActionListener(new ServerButtonListener(this));
            row.add(button);
        }
        formPanel.add(row);

        infoPanel.add(formPanel, BorderLayout.CENTER);
        showPanel(formPanel.getPreferredSize());
    }

    @Override
    protected final void resetForm() {
        super.resetForm();
        // Both are nulled so the next buildForm starts fresh; onSave reads them, so it must not
        // run after this.
        fields = null;
        adminCombo = null;
    }

}
