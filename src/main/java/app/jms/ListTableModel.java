/*
 * Single-column Swing table model over a list of Describable items, showing each item's title.
 * Subclasses persist changes through the onLoad, onAdd, onUpdate and onDelete hooks. The public
 * add, update and remove call the hook first and only then change the list and notify listeners,
 * so a hook still sees the old item at its index. reload empties the list and lets onLoad fill or
 * replace it.
 */
package app.jms;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public abstract class ListTableModel extends AbstractTableModel {
    private final String columnName;
    /**
     * Replaced outright by setItems and by subclass onLoad methods; every element must implement
     * Describable, since getValueAt and getDetailAt cast to it.
     */
    protected ArrayList items;

    public ListTableModel(final String columnName) {
        this.columnName = columnName;
        items = new ArrayList();
    }

    @Override
    public final int getRowCount() {
        return items.size();
    }
    @Override
    public final int getColumnCount() {
        return 1;
    }
    @Override
    public final String getColumnName(int columnIndex) {
        return columnName;
    }
    @Override
    public final Class getColumnClass(int columnIndex) {
        return String.class;
    }
    @Override
    public final Object getValueAt(int rowIndex, int colIndex) {
        return ((Describable)items.get(rowIndex)).getTitle();
    }

    public final String getDetailAt(int rowIndex) {
        return ((Describable)items.get(rowIndex)).getDetail();
    }
    public final Object getItemAt(int rowIndex) {
        return items.get(rowIndex);
    }

    public final void clear() {
        items.clear();
        this.fireTableDataChanged();
    }

    public final void reload() {
        // Clearing first leaves the list empty when onLoad is the default no-op, as in
        // QueueMessagesModel.
        items.clear();
        onLoad();
        this.fireTableDataChanged();
    }

    public final void setItems(ArrayList items) {
        this.items = items;
        this.fireTableDataChanged();
    }

    public final void add(Object item) {
        onAdd(item);
        items.add(item);
        // The new row is the last one: with 3 items before, it lands at index 3 and only that row
        // is announced.
        this.fireTableRowsInserted(items.size() - 1, items.size() - 1);
    }

    public final void update(Object item, int rowIndex) {
        onUpdate(item, rowIndex);
        items.set(rowIndex, item);
        this.fireTableRowsUpdated(rowIndex, rowIndex);
    }

    public final void remove(int rowIndex) {
        onDelete(rowIndex);
        items.remove(rowIndex);
        this.fireTableRowsDeleted(rowIndex, rowIndex);
    }

    protected void onLoad() {}
    protected void onAdd(Object item) {}
    protected void onUpdate(Object item, int rowIndex) {}
    protected void onDelete(int rowIndex) {}

    /**
     * Checks whether any other row equals item, skipping rowIndex so an edited row is not compared
     * with its own old value; an index outside 0 to size-1 checks every row, as for a new item.
     * Server, QueueItem and CustomMessage compare by name.
     */
    public final boolean isDuplicateAt(Object item, int rowIndex) {
        for (int i=0; i<items.size(); i++) {
            if (i == rowIndex) {
                continue;
            }
            if (items.get(i).equals(item)) {
                return true;
            }
        }
        return false;
    }
}
