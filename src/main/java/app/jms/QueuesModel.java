/*
 * Table model for the queues of the server BrokerSession currently reports; each add, rename and
 * delete is written to the database before the list changes.
 */
package app.jms;

public final class QueuesModel extends ListTableModel {
    public QueuesModel() {
        super("Queues");
    }

    @Override
    protected final void onLoad() {
        items = Database.getInstance().loadQueues(BrokerSession.getInstance().getServerId());
    }

    @Override
    protected final void onAdd(Object item) {
        Database.getInstance().addQueue((QueueItem)item);
    }

    @Override
    protected final void onUpdate(Object item, int index) {
        // The list still holds the old item here, so its name identifies the row to rename.
        Database.getInstance().renameQueue((QueueItem)item, ((QueueItem)items.get(index)).name);
    }

    @Override
    protected final void onDelete(int index) {
        Database.getInstance().deleteQueue((QueueItem)items.get(index));
    }
}
