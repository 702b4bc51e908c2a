/*
 * Holds the one connection state shared by all workers and gives the UI a single entry point for
 * each broker operation. Each operation method builds a worker and starts it. A worker's
 * constructor may throw InterruptedException while waiting for the permit; the catch turns that
 * into an error status. Fields are package-visible so workers can read and change them inside
 * synchronized (lock). The getters take the same lock, so they never see a half-finished connect
 * or disconnect.
 */
package app.jms;

import com.tibco.tibjms.admin.TibjmsAdmin;

import java.util.concurrent.Semaphore;

import javax.jms.QueueConnection;
import javax.jms.QueueSession;

import main.MainWindow;

public final class BrokerSession {
	private static BrokerSession	instance;

	boolean							connected	= false;
	QueueConnection					connection;
	QueueSession					session;
	TibjmsAdmin						admin;
	Server							config;

	boolean							attached	= false;
	/**
	 * Default filter with zero times and empty text, which BrowseWorker reads as the past two
	 * hours with no text match.
	 */
	MessageFilter					filter		= new MessageFilter(0L, 0L, "");
	String							queueName;

	final Object					lock		= new Object();
	/**
	 * One-slot semaphore taken in each worker's constructor and released once that worker holds
	 * lock.
	 */
	final Semaphore					permit		= new Semaphore(1);

	private BrokerSession() {}

	public static BrokerSession getInstance() {
		if (instance == null) {
			instance = new BrokerSession();
		}
		return instance;
	}

	public final void connect(Server config) {
		try {
			new ConnectWorker(this, config).execute();
		} catch (Exception e) {
			MainWindow.setStatus("Error while connecting. " + e.getMessage(), true);
		}
	}

	public final void disconnect() {
		try {
			new DisconnectWorker(this).execute();
		} catch (Exception e) {
			MainWindow.setStatus("Error while disconnecting. " + e.getMessage(), true);
		}
	}

	public final boolean isConnected() {
		synchronized (lock) {
			return connected;
		}
	}

	public final boolean isConnectedTo(Server config) {
		synchronized (lock) {
			// Compares by server name only; config is set whenever connected is true, since
			// ConnectWorker stores both together.
			return (connected && this.config.name.equals(config.name));
		}
	}

	public final long getServerId() {
		synchronized (lock) {
			return (connected ? this.config.serverId : 0L);
		}
	}

	public final void setFilter(MessageFilter filter) {
		synchronized (lock) {
			this.filter = filter;
		}
	}

	public final MessageFilter getFilter() {
		synchronized (lock) {
			return filter;
		}
	}

	public final void attach(String queueName) {
		try {
			new AttachWorker(this, queueName).execute();
		} catch (Exception e) {
			MainWindow.setStatus("Error while attaching. " + e.getMessage(), true);
		}
	}

	public final void detach() {
		try {
			new DetachWorker(this).execute();
		} catch (Exception e) {
			MainWindow.setStatus("Error while detaching. " + e.getMessage(), true);
		}
	}

	public final boolean isAttached() {
		synchronized (lock) {
			return attached;
		}
	}

	public final boolean isAttachedTo(String queueName) {
		synchronized (lock) {
			return (attached && this.queueName.equals(queueName));
		}
	}

	public final void discoverQueues() {
		try {
			new DiscoverWorker(this).execute();
		} catch (Exception e) {
			MainWindow.setStatus("Error while discovering Queues. " + e.getMessage(), true);
		}
	}

	public final void browseMessages() {
		try {
			new BrowseWorker(this).execute();
		} catch (Exception e) {
			MainWindow.setStatus("Error while browsing Messages. " + e.getMessage(), true);
		}
	}

	public final void postMessage(String text) {
		try {
			new PostWorker(this, text).execute();
		} catch (Exception e) {
			MainWindow.setStatus("Error while posting Message. " + e.getMessage(), true);
		}
	}
}
