/*
 * Queue name for one server, with a pending-message count shown in its detail; -1 marks a count
 * that is not known and shows as not available. Equality compares names only, not the server id.
 */
package app.jms;

public final class QueueItem implements Describable {
    public final long serverId;
    public final String name;
    private long pendingCount;

    @Override
    public final String getTitle() {
        return name;
    }

    @Override
    public final String getDetail() {
        return new StringBuilder("Queue\t\t:\t").append(name).append("\nPending Messages\t:\t").append(pendingCount == -1 ? "Not available" : pendingCount).toString();
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof QueueItem && ((QueueItem)object).name.equals(name)) {
            return true;
        }
        return false;
    }

    public QueueItem(long serverId, String name, long pendingCount) {
        this.serverId = serverId;
        this.name = name;
        this.pendingCount = pendingCount;
    }
}
