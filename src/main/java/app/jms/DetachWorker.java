/*
 * Detaches the shared session from its queue by clearing the attached flag and the queue name
 * under the lock. No broker call is made, since attaching leaves no browser or consumer open.
 */
package app.jms;

import java.util.List;

import javax.swing.SwingWorker;

import main.MainWindow;

final class DetachWorker extends SwingWorker<Void, Void> {
	private String			queueName;
	private BrokerSession	session;

	DetachWorker(BrokerSession session) throws InterruptedException {
		super();
		this.session = session;
		session.permit.acquire();
		MainWindow.beginBusy();
	}

	@Override
	protected final void process(List<Void> chunks) {
		MainWindow.setStatus("Detaching from Queue " + queueName + "...", false);
	}

	@Override
	protected final Void doInBackground() {
		synchronized (session.lock) {
			session.permit.release();

			if (!session.attached) {
				throw new RuntimeException("Not attached to any Queue");
			}

			// Copied before publish so the in-progress status names the queue being left.
			queueName = session.queueName;

			publish();
			session.attached = false;
			session.queueName = null;
		}
		return null;
	}

	@Override
	protected final void done() {
		try {
			get();
			MainWindow.setStatus("Detached from Queue " + queueName, false);
		} catch (Exception e) {
			MainWindow.setStatus("Error while detaching. " + e.getMessage(), true);
		}
		MainWindow.endBusy();
		// Queue views are reset even when detaching failed.
		MainWindow.resetQueueViews();
	}
}
