/*
 * Keeps the base no-op hooks, so its rows come only from setItems and are never stored.
 */
package app.jms;

public final class QueueMessagesModel extends ListTableModel {
    public QueueMessagesModel() {
        super("Queue Messages");
    }
}
