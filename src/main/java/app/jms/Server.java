/*
 * Broker connection settings shown as a table row: the title is the name, and the detail lists
 * name, URL, user and queue-discovery state but not the password. Equality compares names only.
 */
package app.jms;

public final class Server implements Describable {
    /**
     * Not final because Database.addServer writes the generated row id here after the insert.
     */
    public long serverId;
    public final String name;
    public final String url;
    public final String user;
    public final String password;
    public final boolean queueDiscovery;

    @Override
    public final String getTitle() {
        return name;
    }

    @Override
    public final String getDetail() {
        return new StringBuilder("Server\t\t:\t").append(name).append("\nUrl\t\t:\t").append(url).append("\nUser\t\t:\t").append(user).append("\nQueue Discovery\t:\t").append(queueDiscovery ? "Enabled" : "Disabled").toString();
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof Server && ((Server)object).name.equals(name)) {
            return true;
        }
        return false;
    }

    public Server(long serverId, String name, String url, String user, String password, boolean queueDiscovery)  {
        this.serverId = serverId;
        this.name = name;
        this.url = url;
        this.user = user;
        this.password = password;
        this.queueDiscovery = queueDiscovery;
    }
}
