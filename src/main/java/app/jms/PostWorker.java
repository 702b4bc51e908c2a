/*
 * Sends one text message with the given body to the attached queue on a background thread, using a
 * sender that is closed afterwards even when sending fails. The queue name is read under the lock
 * before publish, so both status lines name it. done ends the busy state on both paths.
 */
package app.jms;

import java.util.List;

import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.TextMessage;
import javax.swing.SwingWorker;

import main.MainWindow;

final class PostWorker extends SwingWorker<Void, Void> {
	final private String	body;
	private String			queueName;
	private BrokerSession	session;

	PostWorker(BrokerSession session, String body) throws InterruptedException {
		super();
		this.session = session;
		this.body = body;
		session.permit.acquire();
		MainWindow.beginBusy();
	}

	@Override
	protected final void process(List<Void> chunks) {
		MainWindow.setStatus("Posting Message to Queue " + queueName + "...", false);
	}

	@Override
	protected final Void doInBackground() throws Exception {
		synchronized (session.lock) {
			session.permit.release();

			if (!session.attached) {
				throw new RuntimeException("Not attached to any Queue");
			}

			queueName = session.queueName;

			publish();
			Queue queue = session.session.createQueue(session.queueName);
			QueueSender sender = session.session.createSender(queue);
			try {
				TextMessage message = session.session.createTextMessage();
				message.setText(body);
				// Sent with the sender's default delivery settings, since no mode, priority or
				// lifetime is given.
				sender.send(message);
			} finally {
				sender.close();
			}
		}
		return null;
	}

	@Override
	protected final void done() {
		try {
			get();
			MainWindow.setStatus("Posted Message to Queue " + queueName, false);
		} catch (Exception e) {
			MainWindow.setStatus("Error while posting Message. " + e.getMessage(), true);
		}
		MainWindow.endBusy();
	}
}
