/*
 * Abstract base for panels that list a ListTableModel in a sorted, filterable table, with a filter
 * field and an optional icon toolbar underneath. The constructor builds the table and the bottom
 * bar, asking the subclass through hasSearchOption and getButtonLabels what to add. Toolbar,
 * confirmation and form buttons all send their action command to dispatchAction, which calls the
 * matching on* hook. editIndex and deleteIndex hold the row chosen by Edit or Delete until Save or
 * Yes uses it, and resetForm sets both back to -1 and clears the info panel.
 */
package brarodex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

import app.jms.BrokerSession;
import app.jms.InfoPanel;
import app.jms.ListTableModel;

import main.MainWindow;

public abstract class BaseDataPanel
  extends JPanel
{
  protected JTable table;
  protected final ListTableModel model;
  /**
   * Package access lets the filter listeners replace its row filter.
   */
  TableRowSorter sorter;
  /**
   * Used as the row filter when Search Contents is ticked; it reads this panel's filterField and
   * model.
   */
  final ContentRowFilter contentFilter = new ContentRowFilter(this);
  protected int pendingRow = -1;
  /**
   * Model index of the row HighlightRenderer paints green; -1 marks none.
   */
  protected int activeRow = -1;
  /**
   * Model row the open form edits, or -1 when Save should add a new entry.
   */
  protected int editIndex = -1;
  /**
   * Model row waiting on the Yes/No confirmation, or -1 when there is none.
   */
  protected int deleteIndex = -1;
  private JPanel bottomPanel;
  JCheckBox searchContentsBox;
  JTextField filterField;
  protected JPanel toolbarPanel;
  protected final InfoPanel infoPanel;
  protected final BrokerSession brokerSession;
  
  /**
   * Called from the constructor, before subclass fields are set, so overrides must return without
   * reading them.
   */
  protected boolean hasSearchOption()
  {
    return false;
  }
  
  /**
   * Each label becomes a button's action command, tooltip and icon name; null builds no toolbar.
   * Also called from the constructor.
   */
  protected String[] getButtonLabels()
  {
    return null;
  }
  
  BaseDataPanel(ListTableModel model)
  {
    this.model = model;
    // Shared instances, so every panel writes into the same info panel and session.
    infoPanel = InfoPanel.getInstance();
    brokerSession = BrokerSession.getInstance();
    setLayout(new BorderLayout());
    table = new JTable(this.model);
    JTableHeader tableHeader = table.getTableHeader();
    tableHeader.setBackground(new Color(150, 175, 200));
    tableHeader.setForeground(Color.WHITE);
    tableHeader.setFont(MainWindow.boldFont);
    tableHeader.setReorderingAllowed(false);
    tableHeader.setPreferredSize(new Dimension(0, 24));
    table.setRowHeight(22);
    table.setBackground(Color.white);
    table.setForeground(Color.black);
    table.setSelectionBackground(new Color(220, 240, 255));
    table.setIntercellSpacing(new Dimension(0, 0));
    table.setShowGrid(false);
    // Only String-typed columns get the highlighting renderer.
    table.setDefaultRenderer(String.class, new HighlightRenderer(this));
    table.setFillsViewportHeight(true);
    table.setFont(MainWindow.plainFont);
    table.setColumnSelectionAllowed(false);
    // Single selection, so getSelectedModelRow sees at most one row.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Once sorted or filtered, view and model row indexes differ, so code converts with
    // convertRowIndexToModel before using the model.
    sorter = new TableRowSorter(table.getModel());
    // The first toggle on column 0 sorts it ascending.
    sorter.toggleSortOrder(0);
    // Re-sorts whenever the model reports changed rows, so new or edited entries land in order.
    sorter.setSortsOnUpdates(true);
    table.setRowSorter(sorter);
    table.addMouseListener(new TableMouseListener(this));
    table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
    add(new JScrollPane(table), "Center");
    bottomPanel = new JPanel(new BorderLayout());
    bottomPanel.setBorder(new EmptyBorder(2, 0, 2, 0));
    add(bottomPanel, "South");
    // The check box is optional, so the listeners treat a null searchContentsBox as unticked.
    if (hasSearchOption())
    {
      searchContentsBox = new JCheckBox();
      searchContentsBox.setToolTipText("Search Contents");
      searchContentsBox.addItemListener(new SearchCheckBoxListener(this));
      bottomPanel.add(searchContentsBox, "West");
    }
    filterField = new JTextField();
    filterField.setPreferredSize(new Dimension(0, 26));
    filterField.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(0, 3, 0, 3)));
    filterField.setFont(MainWindow.plainFont);
    filterField.setToolTipText("Filter");
    filterField.setDocument(new LimitedDocument(100));
    // Enter applies the filter; the document listener only resets it once the text is emptied.
    filterField.addActionListener(new FilterFieldListener(this));
    filterField.getDocument().addDocumentListener(new FilterDocumentListener(this));
    bottomPanel.add(filterField, "Center");
    // Runs last, after bottomPanel exists, because the toolbar is added to its east side.
    buildToolbar();
  }
  
  protected void buildToolbar()
  {
    String[] labels = getButtonLabels();
    if (labels == null) {
      return;
    }
    toolbarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    toolbarPanel.setBorder(new EmptyBorder(0, 0, 0, -1));
    for (int i = 0; i < labels.length; i++)
    {
      // Icons are loaded from "/<label>.png" on the class path
      JButton button = new JButton(new ImageIcon(getClass().getResource(
        new StringBuilder().append("/").append(labels[i]).append(".png").toString())));
      // The command equals the label, so the label text must match a case in dispatchAction.
      button.setActionCommand(labels[i]);
      button.setToolTipText(labels[i]);
      button.setPreferredSize(new Dimension(26, 26));
      button.setFocusPainted(false);
      button.setBackground(Color.white);
      button.addActionListener(new ToolbarButtonListener(this));
      toolbarPanel.add(button);
    }
    bottomPanel.add(toolbarPanel, "East");
  }
  
  /**
   * Base versions do nothing; subclasses override the ones their buttons reach.
   */
  public void reload() {}
  
  /**
   * Called with a model row index on a double-click.
   */
  protected void showEntry(int index) {}
  
  /**
   * Commands with no matching case are ignored.
   */
  protected final void dispatchAction(ActionEvent event)
  {
    switch (event.getActionCommand())
    {
    case "Add": 
      onAdd();
      break;
    case "Edit": 
      onEdit();
      break;
    case "Delete": 
      onDelete();
      break;
    case "Settings": 
      onSettings();
      break;
    case "Refresh": 
      onRefresh();
      break;
    case "Save": 
      onSave();
      break;
    case "Cancel": 
    case "No": 
      onCancel();
      break;
    case "Clear": 
      onClear();
      break;
    case "Post": 
      onPost();
      break;
    case "Yes": 
      // Deletion confirmed: shift the highlighted row if it lies after the removed one
      if (deleteIndex < activeRow) {
        activeRow -= 1;
      }
      model.remove(deleteIndex);
      MainWindow.setStatus("Deleted the entry successfully", false);
      // Sets deleteIndex back to -1 and closes the dialog.
      resetForm();
      break;
    }
  }
  
  protected void onAdd() {}
  
  protected void onEdit() {}
  
  protected void onDelete() {}
  
  protected void onSettings() {}
  
  protected void onRefresh() {}
  
  protected void onSave() {}
  
  protected void onClear() {}
  
  protected void onPost() {}
  
  private void onCancel()
  {
    MainWindow.setStatus("Cancelled", false);
    resetForm();
  }
  
  /**
   * Callers set deleteIndex first, since Yes removes that row.
   */
  protected final void showConfirmDialog(String message)
  {
    // Resets the status and the info panel layout before the new content is added.
    showReadyStatus();
    Box box = Box.createVerticalBox();
    box.setBorder(new CompoundBorder(new LineBorder(Color.lightGray), new EmptyBorder(20, 20, 20, 20)));
    JLabel label = new JLabel(message);
    label.setAlignmentX(Component.CENTER_ALIGNMENT);
    label.setOpaque(true);
    label.setPreferredSize(new Dimension(300, 26));
    label.setFont(MainWindow.plainFont);
    box.add(label);
    box.add(Box.createVerticalStrut(10));
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
    String[] labels = { "Yes", "No" };
    for (int i = 0; i < 2; i++)
    {
      JButton button = new JButton(labels[i]);
      button.setActionCommand(labels[i]);
      button.setPreferredSize(new Dimension(80, 30));
      button.addActionListener(new ConfirmButtonListener(this));
      buttonPanel.add(button);
    }
    box.add(buttonPanel);
    infoPanel.add(box, "Center");
    // Sized to the dialog box's preferred size.
    showPanel(box.getPreferredSize());
  }
  
  protected final void showReadyStatus()
  {
    MainWindow.setStatus("Ready", false);
    infoPanel.restoreLayout();
  }
  
  /**
   * Marks the window busy until resetForm ends it.
   */
  protected final void showPanel(Dimension size)
  {
    MainWindow.beginBusy();
    infoPanel.centerWithin(size);
  }
  
  /**
   * Ends the busy state started by showPanel, empties the info panel and drops any pending edit or
   * delete.
   */
  protected void resetForm()
  {
    MainWindow.endBusy();
    infoPanel.clear();
    editIndex = -1;
    deleteIndex = -1;
  }
  
  protected final int getSelectedModelRow()
  {
    int selectedRow = table.getSelectedRow();
    // Returns -1 when nothing is selected or the view index is past the model's rows; otherwise
    // maps the view row to its model row.
    return (selectedRow < 0) || (selectedRow >= model.getRowCount()) ? -1 : table.convertRowIndexToModel(selectedRow);
  }
}
