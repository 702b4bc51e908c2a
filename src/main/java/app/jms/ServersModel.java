/*
 * Server list model backed by the database; updates and deletes find the row by serverId, so a
 * server can be renamed in place.
 */
package app.jms;

public final class ServersModel extends ListTableModel {
    public ServersModel() {
        super("Servers");
    }
    
    @Override
    protected final void onLoad() {
        items = Database.getInstance().loadServers();
    }

    @Override
    protected final void onAdd(Object item) {
        Database.getInstance().addServer((Server)item);
    }

    @Override
    protected final void onUpdate(Object item, int index) {
        Database.getInstance().updateServer((Server)item);
    }

    @Override
    protected final void onDelete(int index) {
        Database.getInstance().deleteServer(((Server)items.get(index)).serverId);
    }
}
