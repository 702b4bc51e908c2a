/*
 * Opens a queue connection, a non-transacted auto-acknowledge session and an admin connection to
 * the server in config, off the event thread. config and connected are stored in the shared
 * session only after all three exist, so a failure leaves connected false.
 */
package app.jms;

import com.tibco.tibjms.TibjmsQueueConnectionFactory;
import com.tibco.tibjms.admin.TibjmsAdmin;

import java.util.Hashtable;
import java.util.List;

import javax.jms.QueueSession;
import javax.swing.SwingWorker;

import main.MainWindow;

final class ConnectWorker extends SwingWorker<Void, Void> {
	private final Server	config;
	private BrokerSession	session;

	ConnectWorker(BrokerSession session, Server config) throws InterruptedException {
		super();
		this.session = session;
		this.config = config;
		session.permit.acquire();
		MainWindow.beginBusy();
	}

	@Override
	protected final void process(List<Void> chunks) {
		MainWindow.setStatus("Connecting to Server " + config.url + "...", false);
	}

	@Override
	protected final Void doInBackground() throws Exception {
		synchronized (session.lock) {
			session.permit.release();

			if (session.connected) {
				throw new RuntimeException("Already connected to Server " + session.config.name);
			}

			publish();
			TibjmsQueueConnectionFactory factory;
			if (config.url.startsWith("tcp://")) {
				factory = new TibjmsQueueConnectionFactory(config.url);
				session.admin = new TibjmsAdmin(config.url, config.user, config.password);
			} else {
				Hashtable<String, Object> env = new Hashtable<String, Object>();
				factory = new TibjmsQueueConnectionFactory(config.url, null, env);
				session.admin = new TibjmsAdmin(config.url, config.user, config.password, env);
			}
			// This applies only to the queue connection factory; the admin connection created
			// above is not given this setting.
			factory.setConnAttemptTimeout(10000);
			try {
				session.connection = factory.createQueueConnection(config.user, config.password);
				session.session = session.connection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			} catch (Exception exception) {
				// Closes what was opened above, so a failed connect leaves nothing open.
				session.admin.close();
				if (session.connection != null) {
					session.connection.close();
				}
				// Rethrown so get() in done fails and the error status is shown.
				throw exception;
			}

			session.config = config;
			session.connected = true;
		}
		return null;
	}

	@Override
	protected final void done() {
		try {
			get();
			MainWindow.setStatus("Connected to Server " + config.url, false);
			MainWindow.endBusy();
			// The server is selected in the window only on success.
			MainWindow.selectServer(config);
		} catch (Exception e) {
			MainWindow.setStatus("Error while connecting. " + e.getMessage(), true);
			MainWindow.endBusy();
		}
	}
}
