/*
 * Single shared panel for named custom messages held in a CustomMessagesModel, with Add, Edit and
 * Delete on the toolbar and contents search enabled. Add, Edit and a double-click open a form in
 * the info panel with a name field and a content area. Save adds or updates from that form
 * depending on editIndex, and Post sends the content through the broker session. Delete asks for
 * confirmation, and the base class removes the row on Yes.
 */
package brarodex;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import app.jms.CustomMessage;
import app.jms.CustomMessagesModel;
import app.jms.UndoableTextArea;

import main.MainWindow;

public final class CustomMessagesPanel
  extends BaseDataPanel
{
  /**
   * Created on the first getInstance call.
   */
  private static CustomMessagesPanel instance;
  private JTextField nameField;
  private UndoableTextArea contentArea;
  
  @Override
  protected final boolean hasSearchOption()
  {
    return true;
  }
  
  @Override
  protected final String[] getButtonLabels()
  {
    return new String[] { "Add", "Edit", "Delete" };
  }
  
  private CustomMessagesPanel()
  {
    // Private, so getInstance is the only way to obtain the panel.
    super(new CustomMessagesModel());
  }
  
  public static CustomMessagesPanel getInstance()
  {
    if (instance == null) {
      instance = new CustomMessagesPanel();
    }
    return instance;
  }
  
  @Override
  public final void reload()
  {
    model.reload();
  }
  
  @Override
  protected final void showEntry(int index)
  {
    // The double-click path already supplies a model row.
    editIndex = index;
    showForm((CustomMessage)model.getItemAt(index));
  }
  
  @Override
  protected final void onAdd()
  {
    // editIndex is -1 after any resetForm, so Save from this blank form adds.
    showForm(null);
  }
  
  @Override
  protected final void onEdit()
  {
    // -1 both when nothing is selected and when the selection is out of range.
    editIndex = getSelectedModelRow();
    if (editIndex == -1)
    {
      MainWindow.setStatus("No rows selected", true);
      return;
    }
    showForm((CustomMessage)model.getItemAt(editIndex));
  }
  
  @Override
  protected final void onDelete()
  {
    deleteIndex = getSelectedModelRow();
    if (deleteIndex == -1)
    {
      MainWindow.setStatus("No rows selected", true);
      return;
    }
    // deleteIndex stays set for the Yes branch of dispatchAction.
    showConfirmDialog("Delete the selected Custom Message?");
  }
  
  @Override
  protected final void onSave()
  {
    // Reads the fields built by the latest showForm; both are null after resetForm.
    String name = nameField.getText().trim();
    String content = contentArea.getText().trim();
    // Name and content must both be non-blank after trimming.
    if ((name.isEmpty()) || (content.isEmpty()))
    {
      MainWindow.setStatus("Invalid or empty input", true);
      return;
    }
    CustomMessage message = new CustomMessage(name, content);
    // The check also gets editIndex, -1 for a new entry.
    if (model.isDuplicateAt(message, editIndex))
    {
      MainWindow.setStatus("The entry already exists", true);
      return;
    }
    if (editIndex == -1)
    {
      model.add(message);
      MainWindow.setStatus("Added the entry successfully", false);
    }
    else
    {
      model.update(message, editIndex);
      MainWindow.setStatus("Modified the entry successfully", false);
    }
    // Only a successful save closes the form; a failed check leaves it open with an error status.
    resetForm();
  }
  
  @Override
  protected final void onPost()
  {
    String content = contentArea.getText().trim();
    if (content.isEmpty())
    {
      MainWindow.setStatus("Invalid or empty input", true);
      return;
    }
    // The form stays open after posting.
    brokerSession.postMessage(content);
  }
  
  /**
   * Builds new fields each time, replacing the previous ones, and fills them from the message, or
   * leaves them blank when it is null.
   */
  private void showForm(CustomMessage message)
  {
    showReadyStatus();
    JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
    namePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    JLabel nameLabel = new JLabel("Name: ", JLabel.TRAILING);
    nameLabel.setPreferredSize(new Dimension(80, 26));
    nameLabel.setFont(MainWindow.plainFont);
    namePanel.add(nameLabel);
    nameField = new JTextField();
    nameField.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(0, 3, 0, 3)));
    nameField.setPreferredSize(new Dimension(300, 26));
    nameField.setFont(MainWindow.plainFont);
    nameField.setDocument(new LimitedDocument(100));
    nameField.setText(message != null ? message.name : "");
    nameLabel.setLabelFor(nameField);
    namePanel.add(nameField);
    infoPanel.add(namePanel, "North");
    contentArea = new UndoableTextArea(message != null ? message.xml : "");
    infoPanel.add(new JScrollPane(contentArea), "Center");
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 10));
    // "Post" is only offered while a session is attached
    String[] labels = brokerSession.isAttached() ? new String[] { "Save", "Cancel", "Post" } : new String[] { "Save", "Cancel" };
    for (int i = 0; i < labels.length; i++)
    {
      JButton button = new JButton(labels[i]);
      button.setActionCommand(labels[i]);
      button.setPreferredSize(new Dimension(80, 30));
      // Each button's command is its label, handled by dispatchAction; Cancel closes the form
      // through onCancel.
      button.addActionListener(new CustomMessagesActionListener(this));
      buttonPanel.add(button);
    }
    infoPanel.add(buttonPanel, "South");
    showPanel(null);
  }
  
  @Override
  protected final void resetForm()
  {
    super.resetForm();
    // With the fields dropped, onSave and onPost must not run until a form is shown again.
    nameField = null;
    contentArea = null;
  }
}
