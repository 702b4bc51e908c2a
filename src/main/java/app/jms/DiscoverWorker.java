/*
 * Lists the connected server's queues through the admin connection. It hands them to the window as
 * QueueItems tagged with the server id and pending message count. On failure the window gets an
 * empty list, replacing any earlier one.
 */
package app.jms;

import com.tibco.tibjms.admin.QueueInfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

import main.MainWindow;

final class DiscoverWorker extends SwingWorker<ArrayList<QueueItem>, Void> {
	private Server			config;
	private BrokerSession	session;

	DiscoverWorker(BrokerSession session) throws InterruptedException {
		super();
		this.session = session;
		session.permit.acquire();
		MainWindow.beginBusy();
	}

	@Override
	protected final void process(List<Void> chunks) {
		MainWindow.setStatus("Discovering Queues in Server " + config.url + "...", false);
	}

	@Override
	protected final ArrayList<QueueItem> doInBackground() throws Exception {
		synchronized (session.lock) {
			session.permit.release();

			if (!session.connected) {
				throw new RuntimeException("Not connected to any Server");
			}

			// Copied before publish for the status text read by process and done.
			config = session.config;

			publish();
			// Runs with the lock held, so other workers wait until this admin call returns.
			QueueInfo[] queues = session.admin.getQueues();
			ArrayList<QueueItem> list = new ArrayList<QueueItem>();
			// Names starting with $ or > are dropped; every other queue is kept, including ones
			// with no pending messages.
			for (int i = 0; i < queues.length; ++i) {
				String name = queues[i].getName();
				// Skip system queues and wildcard queues
				if (name.startsWith("$") || name.startsWith(">")) {
					continue;
				}
				list.add(new QueueItem(session.config.serverId, queues[i].getName(), queues[i].getPendingMessageCount()));
			}
			return list;
		}
	}

	@Override
	protected final void done() {
		ArrayList<QueueItem> list;
		try {
			list = get();
			MainWindow.setStatus("Discovered Queues in Server " + config.url, false);
		} catch (Exception e) {
			list = new ArrayList<QueueItem>();
			MainWindow.setStatus("Error while discovering Queues. " + e.getMessage(), true);
		}
		MainWindow.endBusy();
		MainWindow.setQueues(list);
	}
}
