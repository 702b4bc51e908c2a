/*
 * Runs as the JVM shutdown hook: closes the database connection, then disconnects the broker
 * session if it is connected.
 */
package main;

import app.jms.BrokerSession;
import app.jms.Database;

final class ShutdownTask implements Runnable {
    @Override
    public final void run() {
        Database.getInstance().close();
        if (BrokerSession.getInstance().isConnected()) {
            BrokerSession.getInstance().disconnect();
        }
    }
}
