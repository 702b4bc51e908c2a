/*
 * Loads the attached queue's messages that fall in the session filter's time range and match its
 * text, without removing them from the queue. doInBackground snapshots the queue name and filter
 * under the lock and walks a QueueBrowser. process builds the range wording from the same filter
 * for the status line. done hands the list, or an empty one on error, to the window.
 */
package app.jms;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.TextMessage;
import javax.swing.SwingWorker;

import main.MainWindow;

final class BrowseWorker extends SwingWorker<ArrayList<TimedMessage>, Void> {
	private String							queueName;
	private MessageFilter					filter;
	private SimpleDateFormat				dateFormat	= new SimpleDateFormat("dd-MMM-yyyy");
	private String							rangeText	= "";
	private BrokerSession					session;

	BrowseWorker(BrokerSession session) throws InterruptedException {
		super();
		this.session = session;
		session.permit.acquire();
		MainWindow.beginBusy();
	}

	@Override
	protected final void process(List<Void> chunks) {
		// Both times zero means the default window. A span of exactly 86,399,000 ms (one day minus
		// one second, e.g. 00:00:00 to 23:59:59 of the same day) is shown as a single date.
		if (filter.fromTime == 0L && filter.toTime == 0L) {
			rangeText = " in the past 2 hours";
		} else if (filter.fromTime != 0L && filter.toTime != 0L) {
			if (filter.fromTime == filter.toTime - 86399000L) {
				rangeText = " on " + dateFormat.format(new Date(filter.fromTime));
			} else {
				rangeText = " from " + dateFormat.format(new Date(filter.fromTime)) + " to "
						+ dateFormat.format(new Date(filter.toTime));
			}
		} else if (filter.fromTime != 0L) {
			rangeText = " since " + dateFormat.format(new Date(filter.fromTime));
		} else {
			rangeText = " till " + dateFormat.format(new Date(filter.toTime));
		}

		if (!filter.text.isEmpty()) {
			rangeText += " containing \"" + filter.text + "\"";
		}

		MainWindow.setStatus("Loading Messages from Queue " + queueName + rangeText + "...", false);
	}

	@Override
	protected final ArrayList<TimedMessage> doInBackground() throws Exception {
		synchronized (session.lock) {
			session.permit.release();

			if (!session.attached) {
				throw new RuntimeException("Not attached to any Queue");
			}

			queueName = session.queueName;
			// Read before publish, so process, which runs later on the event thread, sees it set.
			filter = session.filter;

			publish();
			Enumeration<?> messages;
			QueueBrowser browser;
			Queue queue = session.session.createQueue(session.queueName);
			browser = session.session.createBrowser(queue);
			messages = browser.getEnumeration();

			ArrayList<TimedMessage> list = new ArrayList<TimedMessage>();
			long from = filter.fromTime;
			long to = filter.toTime;
			if (from == 0L && to == 0L) {
				to = System.currentTimeMillis();
				// The default window is 7,199,000 ms, one second short of two hours, ending now.
				from = to - 7199000L;
			}

			try {
				Pattern pattern = null;
				if (!filter.text.isEmpty()) {
					// Filter text is used as a case-insensitive regular expression, so characters
					// like . or * act as pattern syntax and an invalid pattern makes the load
					// fail.
					pattern = Pattern.compile("(?i)" + filter.text);
				}

				for (TextMessage msg; messages.hasMoreElements();) {
					// Every message is cast to TextMessage; any other message type throws
					// ClassCastException and fails the whole load.
					msg = (TextMessage) messages.nextElement();
					long time = msg.getJMSTimestamp();
					// A zero bound stays open on that side, so with only fromTime set every later
					// message is kept.
					if (from != 0L && time < from) {
						continue;
					}
					if (to != 0L && time > to) {
						continue;
					}
					if (pattern != null && !pattern.matcher(msg.getText()).find()) {
						continue;
					}
					list.add(new TimedMessage(msg.getJMSTimestamp(), msg.getText()));
				}
			} finally {
				// Closed on every way out, so a failed load leaves no browser open.
				browser.close();
			}

			return list;
		}
	}

	@Override
	protected final void done() {
		ArrayList<TimedMessage> list;
		try {
			list = get();
			MainWindow.setStatus("Loaded Messages from Queue " + queueName + rangeText, false);
		} catch (Exception e) {
			list = new ArrayList<TimedMessage>();
			MainWindow.setStatus("Error while loading Messages. " + e.getMessage(), true);
		}
		MainWindow.endBusy();
		MainWindow.setQueueMessages(list);
	}
}
