/*
 * Attaches the shared broker session to a named queue on a background thread. The constructor
 * takes the session's one-slot permit and marks the window busy. doInBackground releases the
 * permit under the session lock and checks state. It records the queue name only after a browser
 * on that queue opens and closes without error.
 */
package app.jms;

import java.util.List;

import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.swing.SwingWorker;

import main.MainWindow;

final class AttachWorker extends SwingWorker<Void, Void> {
	final private String queueName;
	private BrokerSession session;

	AttachWorker(BrokerSession session, String queueName) throws InterruptedException {
		super();
		this.session = session;
		this.queueName = queueName;
		// This can block the caller until the previous worker has entered the lock, so workers
		// enter the lock in the order they were created.
		session.permit.acquire();
		MainWindow.beginBusy();
	}

	@Override
	protected final void process(List<Void> chunks) {
		MainWindow.setStatus("Attaching to Queue " + queueName + "...", false);
	}

	@Override
	protected final Void doInBackground() throws Exception {
		synchronized (session.lock) {
			session.permit.release();

			if (!session.connected) {
				throw new RuntimeException("Not connected to any Server");
			}
			if (session.attached) {
				throw new RuntimeException("Already attached to Queue " + queueName);
			}

			publish();
			QueueBrowser browser;
			Queue queue = session.session.createQueue(queueName);
			browser = session.session.createBrowser(queue);
			browser.close();

			session.queueName = queueName;
			session.attached = true;
		}
		return null;
	}

	@Override
	protected final void done() {
		try {
			get();
			MainWindow.setStatus("Attached to Queue " + queueName, false);
			MainWindow.endBusy();
			MainWindow.selectQueue();
		} catch (Exception e) {
			MainWindow.setStatus("Error while attaching. " + e.getMessage(), true);
			MainWindow.endBusy();
		}
	}
}
