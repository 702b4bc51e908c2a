/*
 * A lazily created single panel lists the current server's queues and manages them through a
 * one-field name form. Clicking a row toggles the broker session's attachment to that queue. The
 * row counts as active only once setSelectedRow copies pendingRow into activeRow, and onEdit and
 * onDelete refuse that active row. updateButtons and clearServer switch the toolbar between a
 * manual Add/Edit/Delete mode that reloads the model and a Refresh-only mode backed by
 * brokerSession.discoverQueues. buildForm must run before onSave, since resetForm drops the name
 * field.
 */
package brarodex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import app.jms.QueueItem;
import app.jms.QueuesModel;
import app.jms.Server;

import main.MainWindow;

public final class QueuePanel extends BaseDataPanel {

    private static QueuePanel instance = null;

    /**
     * Exists only while the form is shown: buildForm creates it and resetForm nulls it.
     */
    private JTextField nameField;

    @Override
    protected final String[] getButtonLabels() {
        return new String[]{"Add", "Edit", "Delete", "Refresh"};
    }

    /**
     * Creates the panel on the first call; every later call returns the same instance.
     */
    public static QueuePanel getInstance() {
        if (instance == null) {
            instance = new QueuePanel();
        }
        return instance;
    }

    private QueuePanel() {
        super(new QueuesModel());
    }

    @Override
    protected final void buildToolbar() {
        super.buildToolbar();
        // Every toolbar button starts hidden. updateButtons later shows index 3 (Refresh) or
        // indices 0 to 2 (Add, Edit, Delete), matching the order of getButtonLabels.
        for (int i = 0; i < getButtonLabels().length; i++)
            toolbarPanel.getComponent(i).setVisible(false);
    }

    @Override
    protected final void showEntry(int row) {
        // pendingRow remembers the clicked row so setSelectedRow can mark it active later;
        // activeRow is not changed here.
        pendingRow = row;
        QueueItem entry = (QueueItem) model.getItemAt(pendingRow);
        boolean attached = false;
        // Toggles attachment: clicking the queue already attached only detaches it, and any other
        // row detaches first and then attaches. Example: attached to A, clicking A gives detach
        // only; clicking B gives detach A, then attach B; with nothing attached, clicking A gives
        // attach A.
        if (brokerSession.isAttached()) {
            attached = brokerSession.isAttachedTo(entry.name);
            brokerSession.detach();
        }
        if (!attached) {
            brokerSession.attach(entry.name);
        }
    }

    @Override
    protected final void onAdd() {
        // A null entry builds an empty form for a new queue.
        buildForm(null);
    }

    @Override
    protected final void onEdit() {
        // onSave reads editIndex and updates this row instead of adding. A value of -1 means no
        // selection, and the attached queue's row is refused.
        editIndex = getSelectedModelRow();
        if (editIndex == -1) {
            MainWindow.setStatus("No rows selected", true);
        } else if (editIndex == activeRow) {
            MainWindow.setStatus("Please detach from the Queue first", true);
        } else {
            QueueItem entry = (QueueItem) model.getItemAt(editIndex);
            buildForm(entry);
        }
    }

    @Override
    protected final void onDelete() {
        // deleteIndex records the row before the confirmation dialog opens; the attached queue's
        // row is refused, just as in onEdit.
        deleteIndex = getSelectedModelRow();
        if (deleteIndex == -1) {
            MainWindow.setStatus("No rows selected", true);
        } else if (deleteIndex == activeRow) {
            MainWindow.setStatus("Please detach from the Queue first", true);
        } else {
            showConfirmDialog("Delete the selected Queue?");
        }
    }

    @Override
    protected final void onRefresh() {
        // Hides the form and drops any pending selection before the broker session refreshes, so a
        // stale choice is not applied to the new list.
        showReadyStatus();
        showPanel(null);
        if (brokerSession.isAttached()) brokerSession.detach();
        brokerSession.discoverQueues();
        resetForm();
    }

    @Override
    protected final void onSave() {
        // The name is trimmed, and blank input is rejected. The id is -1L and the server id comes
        // from the broker session's current server.
        if (nameField.getText().trim().isEmpty()) {
            MainWindow.setStatus("Invalid or empty input", true);
        } else {
            QueueItem entry = new QueueItem(
                    brokerSession.getServerId(),
                    nameField.getText().trim(),
                    -1L
            );
            // editIndex is passed so the duplicate check knows which row is being edited, or gets
            // -1 for a new entry.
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
                // The form closes only on success; after a duplicate or blank name it stays open
                // with the typed text.
                resetForm();
            }
        }
    }

    /**
     * With queue discovery on, only Refresh (index 3) is shown and the list comes from the broker
     * session. Otherwise Add/Edit/Delete (0..2) are shown and the model reloads. Nothing is hidden
     * here; clearServer does that.
     */
    public final void updateButtons(Server entry) {
        if (entry.queueDiscovery) {
            toolbarPanel.getComponent(3).setVisible(true);
            brokerSession.discoverQueues();
        } else {
            for (int i = 0; i < 3; i++)
                toolbarPanel.getComponent(i).setVisible(true);
            model.reload();
        }
    }

    public final void clearServer() {
        // Hides every toolbar component, Refresh included, and empties the list, returning to the
        // all-hidden state that buildToolbar sets up.
        for (Component c : toolbarPanel.getComponents())
            c.setVisible(false);
        model.clear();
    }

    public final void setSelectedRow() {
        // repaint redraws the table so the new activeRow shows.
        activeRow = pendingRow;
        table.repaint();
    }

    public final void clearSelectedRow() {
        // -1 matches no row, so onEdit and onDelete allow every row again.
        activeRow = -1;
        table.repaint();
    }

    public final void setItems(ArrayList entries) {
        model.setItems(entries);
    }

    /**
     * Builds the name form inside infoPanel: a labelled text field, prefilled from entry when
     * editing, plus Save and Cancel buttons. showPanel receives the form's preferred size.
     */
    private void buildForm(QueueItem entry) {
        showReadyStatus();

        Box formPanel = Box.createVerticalBox();
        formPanel.setBorder(new CompoundBorder(
                new LineBorder(Color.lightGray),
                new EmptyBorder(20, 20, 20, 20)));

        JPanel row;
        JLabel label;
        row = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        row.setBorder(null);
        label = new JLabel("Name: ", JLabel.TRAILING);
        label.setPreferredSize(new Dimension(80, 26));
        label.setFont(MainWindow.plainFont);
        row.add(label);
        nameField = new JTextField();
        nameField.setBorder(new CompoundBorder(
                new BevelBorder(BevelBorder.LOWERED),
                new EmptyBorder(0, 3, 0, 3)));
        nameField.setPreferredSize(new Dimension(300, 26));
        nameField.setFont(MainWindow.plainFont);
        // The document is installed before setText, so a prefilled name passes through the same
        // LimitedDocument as typed input.
        nameField.setDocument(new LimitedDocument(100));
        label.setLabelFor(nameField);
        row.add(nameField);
        formPanel.add(row);
        formPanel.add(Box.createVerticalStrut(10));
        if (entry != null) {
            nameField.setText(entry.name);
        }

        row = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        String[] buttonLabels = { "Save", "Cancel" };
        JButton button;
        for (int i = 0; i < 2; i++) {
            button = new JButton(buttonLabels[i]);
            // The action command equals the label, so the ActionEvent passed to dispatchAction
            // carries "Save" or "Cancel".
            button.setActionCommand(buttonLabels[i]);
            button.setPreferredSize(new Dimension(80, 30));
            button.addActionListener(new QueueButtonListener(this));
            row.add(button);
        }
        formPanel.add(row);

        infoPanel.add(formPanel, BorderLayout.CENTER);
        showPanel(formPanel.getPreferredSize());
    }

    @Override
    protected final void resetForm() {
        super.resetForm();
        // Nulling the field ties it to one form: onSave reads nameField, so it is valid only
        // between buildForm and this reset.
        nameField = null;
    }

}
