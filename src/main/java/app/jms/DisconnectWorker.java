/*
 * Tears down the broker connection. Under the lock it clears the session's state first, then
 * closes the admin connection, the session and the queue connection. done clears the window's
 * selections and queue views whether or not this succeeded.
 */
package app.jms;

import java.util.List;

import javax.swing.SwingWorker;

import main.MainWindow;

final class DisconnectWorker extends SwingWorker<Void, Void> {
	private Server			config;
	private BrokerSession	session;

	DisconnectWorker(BrokerSession session) throws InterruptedException {
		super();
		this.session = session;
		session.permit.acquire();
		MainWindow.beginBusy();
	}

	@Override
	protected final void process(List<Void> chunks) {
		MainWindow.setStatus("Disconnecting from Server " + config.url + "...", false);
	}

	@Override
	protected final Void doInBackground() throws Exception {
		synchronized (session.lock) {
			session.permit.release();

			if (!session.connected) {
				throw new RuntimeException("Not connected to any Server");
			}

			// Kept for the status text, since session.config is nulled below.
			config = session.config;

			publish();
			// State is cleared before any close, so even if a close throws, the session reads as
			// disconnected and detached.
			session.connected = false;
			session.attached = false;
			session.config = null;
			session.queueName = null;

			try {
				session.admin.close();
				session.admin = null;

				session.session.close();
				session.session = null;
			} finally {
				// Closed even when a close above throws; closing the connection also closes its
				// session.
				session.connection.close();
				session.connection = null;
			}
		}
		return null;
	}

	@Override
	protected final void done() {
		try {
			get();
			MainWindow.setStatus("Disconnected from Server " + config.url, false);
		} catch (Exception e) {
			MainWindow.setStatus("Error while disconnecting. " + e.getMessage(), true);
		}
		MainWindow.endBusy();
		MainWindow.clearSelections();
		MainWindow.resetQueueViews();
	}
}
