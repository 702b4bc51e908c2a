/*
 * Keeps the custom-message table in step with the database: each add, edit or delete is written to
 * the database first, and only then does the list change.
 */
package app.jms;

public final class CustomMessagesModel extends ListTableModel {
    public CustomMessagesModel() {
        super("Custom Messages");
    }

    @Override
    protected final void onLoad() {
        items = Database.getInstance().loadCustomMessages();
    }

    @Override
    protected final void onAdd(Object item) {
        Database.getInstance().addCustomMessage((CustomMessage)item);
    }

    @Override
    protected final void onUpdate(Object item, int index) {
        // Runs before the list slot is replaced, so the item still at index gives the old name the
        // stored row is found by.
        Database.getInstance().updateCustomMessage((CustomMessage)item, ((CustomMessage)items.get(index)).name);
    }

    @Override
    protected final void onDelete(int index) {
        Database.getInstance().deleteCustomMessage(((CustomMessage)items.get(index)).name);
    }
}
