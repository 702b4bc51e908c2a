/*
 * Single shared panel listing queue messages from a QueueMessagesModel, with Settings and Refresh
 * on the toolbar. Settings opens a dialog for the broker session's message filter, with From and
 * To dates and Contains text, prefilled from the current filter. Save checks the dates and stores
 * a new filter, and Clear stores an empty one. Either then asks the session to browse again if it
 * is attached. Browse results reach the table through setRows and clearRows.
 */
package brarodex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import app.jms.MessageFilter;
import app.jms.QueueMessagesModel;

import main.MainWindow;

import org.jdatepicker.impl.JDatePickerImpl;

public final class SettingsPanel
  extends BaseDataPanel
{
  private static SettingsPanel instance;
  /**
   * Two pickers, From at index 0 and To at index 1; null while no dialog is open.
   */
  private JDatePickerImpl[] dateFields;
  private JTextField containsField;
  
  @Override
  protected final boolean hasSearchOption()
  {
    return true;
  }
  
  @Override
  protected final String[] getButtonLabels()
  {
    return new String[] { "Settings", "Refresh" };
  }
  
  private SettingsPanel()
  {
    super(new QueueMessagesModel());
    // A second toggle on the same column flips the base class's ascending sort on column 0 to
    // descending.
    table.getRowSorter().toggleSortOrder(0);
  }
  
  public static SettingsPanel getInstance()
  {
    if (instance == null) {
      instance = new SettingsPanel();
    }
    return instance;
  }
  
  @Override
  public final void onRefresh()
  {
    showReadyStatus();
    // showPanel marks the window busy and resetForm ends it, so the busy state spans the browse
    // call.
    showPanel(null);
    brokerSession.browseMessages();
    resetForm();
  }
  
  @Override
  protected final void onSettings()
  {
    showReadyStatus();
    Box box = Box.createVerticalBox();
    box.setBorder(new CompoundBorder(new LineBorder(Color.lightGray), new EmptyBorder(20, 20, 20, 20)));
    String[] labels = { "From Date: ", "To Date: ", "Contains: " };
    dateFields = new JDatePickerImpl[2];
    // Rows 0 and 1 get date pickers, and row 2 gets the Contains field.
    for (int i = 0; i < 3; i++)
    {
      JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
      rowPanel.setBorder(null);
      JLabel label = new JLabel(labels[i], JLabel.TRAILING);
      label.setPreferredSize(new Dimension(80, 26));
      label.setFont(MainWindow.plainFont);
      rowPanel.add(label);
      if (i < 2)
      {
        dateFields[i] = new JDatePickerImpl("dd-MMM-yyyy", 300, 26);
        rowPanel.add(dateFields[i]);
      }
      else
      {
        containsField = new JTextField();
        containsField.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(0, 3, 0, 3)));
        containsField.setPreferredSize(new Dimension(300, 26));
        containsField.setFont(MainWindow.plainFont);
        containsField.setDocument(new LimitedDocument(100));
        label.setLabelFor(containsField);
        rowPanel.add(containsField);
      }
      box.add(rowPanel);
      box.add(Box.createVerticalStrut(5));
    }
    // Prefills the dialog from the filter the session currently holds.
    MessageFilter filter = brokerSession.getFilter();
    dateFields[0].setTimeInMillis(filter.fromTime);
    dateFields[1].setTimeInMillis(filter.toTime);
    containsField.setText(filter.text);
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
    String[] buttonLabels = { "Save", "Cancel", "Clear" };
    for (int j = 0; j < 3; j++)
    {
      JButton button = new JButton(buttonLabels[j]);
      button.setActionCommand(buttonLabels[j]);
      button.setPreferredSize(new Dimension(80, 30));
      button.addActionListener(new SettingsButtonListener(this));
      buttonPanel.add(button);
    }
    box.add(Box.createVerticalStrut(5));
    box.add(buttonPanel);
    infoPanel.add(box, "Center");
    showPanel(box.getPreferredSize());
  }
  
  @Override
  protected final void onSave()
  {
    Calendar calendar = Calendar.getInstance();
    calendar.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
    // Calendar.set leaves the milliseconds at their current value, so they are zeroed here to make
    // minTime exact.
    calendar.set(Calendar.MILLISECOND, 0);
    long minTime = calendar.getTimeInMillis();
    // 0 means no lower bound when no From date is picked.
    long fromTime = 0L;
    if (dateFields[0].isDateSelected()) {
      fromTime = dateFields[0].getTimeInMillis();
      if (fromTime < minTime)
      {
        MainWindow.setStatus("From Date should not be less than 2000-01-01", true);
        return;
      }
    }
    long toTime = 0L;
    if (dateFields[1].isDateSelected()) {
      // The To Date covers the whole selected day
      toTime = dateFields[1].getTimeInMillis() + 86399000L;
      // With no From date, fromTime is 0, so only the minimum applies.
      if ((toTime < minTime) || (toTime < fromTime))
      {
        MainWindow.setStatus("To Date should not be less than the From Date or 2000-01-01", true);
        return;
      }
    }
    // toTime stays 0 when no To date is picked.
    brokerSession.setFilter(new MessageFilter(fromTime, toTime, containsField.getText().trim()));
    if (brokerSession.isAttached()) {
      brokerSession.browseMessages();
    } else {
      MainWindow.setStatus("Saved the settings successfully", false);
    }
    resetForm();
  }
  
  @Override
  protected final void onClear()
  {
    // Zero times and empty text are the same values onSave stores for unset fields.
    brokerSession.setFilter(new MessageFilter(0L, 0L, ""));
    if (brokerSession.isAttached()) {
      brokerSession.browseMessages();
    } else {
      MainWindow.setStatus("Cleared the settings successfully", false);
    }
    resetForm();
  }
  
  /**
   * Public so other code can trigger a browse and load or clear the table rows.
   */
  public final void requestMessages()
  {
    brokerSession.browseMessages();
  }
  
  public final void clearRows()
  {
    model.clear();
  }
  
  public final void setRows(ArrayList rows)
  {
    // Replaces the table's rows with the given list.
    model.setItems(rows);
  }
  
  @Override
  protected final void resetForm()
  {
    super.resetForm();
    // Drops the dialog's fields, so onSave must not run until the dialog is opened again.
    dateFields = null;
    containsField = null;
  }
}
