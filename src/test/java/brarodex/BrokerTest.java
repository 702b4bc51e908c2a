/*
 * Drives the whole program against the embedded message server from Gui.brokerUrl, and checks the
 * status bar text, row colours and visible buttons. It covers connecting by double-clicking a
 * server row, attaching to queues, posting custom messages, browsing them, queue discovery and the
 * message filter. Before each test, start makes sure servers One, Two and Disc (only Disc has
 * discovery on) point at that url. After each test, disconnect drops any connection, so every test
 * begins disconnected. The panels and the session are singletons and the program starts once per
 * JVM, so rows and queues added by one test remain for the next.
 */
package brarodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.jms.BrokerSession;
import app.jms.Database;
import app.jms.Gui;
import app.jms.MessageFilter;
import app.jms.QueueItem;
import app.jms.Server;

class BrokerTest {
	/**
	 * The colour expected for the connected server row and the attached queue row; rows in any
	 * other state are drawn black.
	 */
	private static final Color			GREEN		= new Color(0, 160, 0);
	private final BrokerSession			session		= BrokerSession.getInstance();
	private final ServerPanel			servers		= ServerPanel.getInstance();
	private final QueuePanel			queues		= QueuePanel.getInstance();
	private final SettingsPanel			messages	= SettingsPanel.getInstance();
	private final CustomMessagesPanel	custom		= CustomMessagesPanel.getInstance();
	/**
	 * Set in start from the embedded server, and used both for the seeded rows and for the
	 * expected "Connected to Server" status text.
	 */
	private String						url;

	@BeforeEach
	void start() throws Exception {
		Gui.start();
		url = Gui.brokerUrl();
		// server adds a row only when no row of that name is shown, so repeating start before
		// every test does not create duplicates.
		server("One", false, url);
		server("Two", false, url);
		server("Disc", true, url);
	}

	@AfterEach
	void disconnect() throws Exception {
		// Waiting for a disconnect status without a connection would only time out after 20
		// seconds, so the wait is skipped when not connected; reset first so an older
		// "Disconnected" text cannot satisfy the wait.
		if (session.isConnected()) {
			Gui.reset();
			Gui.edt(session::disconnect);
			Gui.waitStatus("Disconnected from Server");
		}
	}

	private void server(String name, boolean discovery, String serverUrl) throws Exception {
		if (!Gui.rows(servers).contains(name)) {
			Gui.edt(() -> servers.model.add(new Server(0L, name, serverUrl, "admin", "pw", discovery)));
		}
	}

	/**
	 * Double-clicking a server row toggles it: an unconnected row connects (or switches from the
	 * current server), and the connected row disconnects, so callers pass the status they expect.
	 */
	private void connect(String name, String status) throws Exception {
		Gui.reset();
		Gui.mouse(servers, name, 2);
		Gui.waitStatus(status);
	}

	private void attach(String queue) throws Exception {
		// The queue is added to the model under the current server only if missing. The following
		// double-click must find it unattached, because a double-click on the attached queue
		// detaches it instead.
		if (!Gui.rows(queues).contains(queue)) {
			Gui.edt(() -> queues.model.add(new QueueItem(session.getServerId(), queue, -1L)));
		}
		Gui.reset();
		Gui.mouse(queues, queue, 2);
		// This is the status for loading with no filter set, so callers must have cleared the
		// session filter.
		Gui.waitStatus("Loaded Messages from Queue " + queue + " in the past 2 hours");
	}

	/** Posts each text from the custom message form, a second apart so their times differ. */
	private void post(String... texts) throws Exception {
		Gui.click(custom, "Add");
		// The custom message form offers Post only while a queue is attached;
		// browsingWithoutAQueueIsAnError shows it without one.
		assertEquals(List.of("Save", "Cancel", "Post"), Gui.buttons(Gui.form()));
		for (String text : texts) {
			Gui.edt(() -> Gui.find(Gui.form(), JTextArea.class).get(0).setText(text));
			Gui.reset();
			Gui.click(Gui.form(), "Post");
			Gui.waitStatus("Posted Message to Queue ");
			// The 1.1 second pause makes each message's time differ by more than a second, so the
			// newest-first order checked later is fixed.
			Thread.sleep(1100);
		}
		// Cancel closes the form without saving the text as a custom message.
		Gui.click(Gui.form(), "Cancel");
	}

	@Test
	void doubleClickConnectsDisconnectsAndSwitches() throws Exception {
		connect("One", "Connected to Server " + url);
		assertEquals(GREEN, Gui.color(servers, "One"));
		// A server without discovery gives the queue panel Add, Edit and Delete; after
		// disconnecting, none of its buttons show.
		assertEquals(List.of("Add", "Edit", "Delete"), Gui.buttons(queues));

		connect("One", "Disconnected from Server " + url);
		assertFalse(session.isConnected());
		assertEquals(Color.black, Gui.color(servers, "One"));
		assertEquals(List.of(), Gui.buttons(queues));

		connect("One", "Connected to Server " + url);
		// Double-clicking another server while connected switches straight to it; the status names
		// the same url because all three rows share it.
		connect("Two", "Connected to Server " + url);
		assertEquals(GREEN, Gui.color(servers, "Two"));
		assertEquals(Color.black, Gui.color(servers, "One"));
		// The view row is mapped to a model row before reading the Server, since the table's order
		// may differ from the model's.
		assertEquals(((Server) servers.model.getItemAt(servers.table.convertRowIndexToModel(Gui.viewRow(servers, "Two")))).serverId,
				session.getServerId());
	}

	@Test
	void anUnreachableServerEndsInAnError() throws Exception {
		int port;
		// Port 0 makes the system pick a free port, and closing the socket leaves that port with
		// no listener unless another process takes it meanwhile.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server("Nowhere", false, "tcp://localhost:" + port);
		// Only the prefix is checked, since the rest of the error text comes from the failed
		// connection.
		connect("Nowhere", "Error while connecting. ");
		assertFalse(session.isConnected());
		assertEquals(Color.black, Gui.color(servers, "Nowhere"));
	}

	@Test
	void theConnectedServerCannotBeEditedOrDeleted() throws Exception {
		connect("One", "Connected to Server " + url);
		Gui.select(servers, "One");
		// While a server is connected, both Edit and Delete are refused with the same status.
		assertEquals(List.of("Please disconnect from the Server first", "Please disconnect from the Server first"), Gui.editAndDelete(servers));
	}

	@Test
	void storedQueuesAreAddedRenamedAndDeletedPerServer() throws Exception {
		connect("One", "Connected to Server " + url);
		long serverId = session.getServerId();
		Gui.click(queues, "Add");
		// The padded name is saved trimmed, which is why the unpadded "q.stored" is then refused
		// as a duplicate.
		Gui.edt(() -> Gui.fields().get(0).setText(" q.stored "));
		Gui.click(Gui.form(), "Save");
		assertEquals("Added the entry successfully", Gui.status());
		Gui.click(queues, "Add");
		Gui.edt(() -> Gui.fields().get(0).setText("q.stored"));
		Gui.click(Gui.form(), "Save");
		assertEquals("The entry already exists", Gui.status());
		// An empty name is refused and the form stays open, hence the Cancel afterwards.
		Gui.edt(() -> Gui.fields().get(0).setText(""));
		Gui.click(Gui.form(), "Save");
		assertEquals("Invalid or empty input", Gui.status());
		Gui.click(Gui.form(), "Cancel");

		Gui.select(queues, "q.stored");
		Gui.click(queues, "Edit");
		Gui.edt(() -> Gui.fields().get(0).setText("q.renamed"));
		Gui.click(Gui.form(), "Save");
		assertEquals("Modified the entry successfully", Gui.status());
		// Queues are stored per server id, and a rename replaces the old entry rather than adding
		// a new one.
		assertTrue(Database.getInstance().loadQueues(serverId).contains(new QueueItem(serverId, "q.renamed", -1L)));
		assertFalse(Database.getInstance().loadQueues(serverId).contains(new QueueItem(serverId, "q.stored", -1L)));

		// Switching to Two lists only Two's queues; switching back to One shows the renamed queue
		// again.
		connect("Two", "Connected to Server " + url);
		assertFalse(Gui.rows(queues).contains("q.renamed"));
		connect("One", "Connected to Server " + url);
		assertTrue(Gui.rows(queues).contains("q.renamed"));

		attach("q.renamed");
		Gui.select(queues, "q.renamed");
		Gui.click(queues, "Delete");
		// The attached queue cannot be deleted; attaching q.other moves the attachment so that
		// q.renamed can be deleted after the Yes confirmation.
		assertEquals("Please detach from the Queue first", Gui.status());
		attach("q.other");
		Gui.select(queues, "q.renamed");
		Gui.click(queues, "Delete");
		Gui.click(Gui.form(), "Yes");
		assertFalse(Gui.rows(queues).contains("q.renamed"));
		assertFalse(Database.getInstance().loadQueues(serverId).contains(new QueueItem(serverId, "q.renamed", -1L)));
	}

	@Test
	void attachPostBrowseAndDetach() throws Exception {
		connect("One", "Connected to Server " + url);
		attach("q.post");
		assertEquals(GREEN, Gui.color(queues, "q.post"));
		// A queue with no messages yet gives an empty message table.
		assertEquals(List.of(), Gui.rows(messages));

		post("<first/>", "<second/>");
		Gui.reset();
		// Refresh browses the queue again, and the posted messages come back newest first.
		Gui.click(messages, "Refresh");
		Gui.waitStatus("Loaded Messages from Queue q.post");
		assertEquals(List.of("<second/>", "<first/>"), Gui.details(messages));

		Gui.reset();
		// A double-click on the attached queue detaches it and empties the message table.
		Gui.mouse(queues, "q.post", 2);
		Gui.waitStatus("Detached from Queue q.post");
		assertFalse(session.isAttached());
		assertEquals(List.of(), Gui.rows(messages));
		assertEquals(Color.black, Gui.color(queues, "q.post"));

		attach("q.post");
		// Re-attaching lists both messages again, so the earlier browse left them on the queue.
		assertEquals(2, Gui.rows(messages).size());
		// Attaching a different queue switches the attachment without an explicit detach.
		attach("q.empty");
		assertTrue(session.isAttachedTo("q.empty"));
		assertEquals(List.of(), Gui.rows(messages));
	}

	@Test
	void browsingWithoutAQueueIsAnError() throws Exception {
		Gui.reset();
		Gui.click(messages, "Refresh");
		// No connection is made in this test, so Refresh fails and the status ends with the
		// reason.
		assertTrue(Gui.waitStatus("Error while loading Messages. ").endsWith("Not attached to any Queue"));
		Gui.click(custom, "Add");
		// With no queue attached, the custom message form shows only Save and Cancel.
		assertEquals(List.of("Save", "Cancel"), Gui.buttons(Gui.form()));
		Gui.click(Gui.form(), "Cancel");
	}

	@Test
	void discoveryListsTheServersQueuesWithPendingCounts() throws Exception {
		connect("One", "Connected to Server " + url);
		attach("q.count");
		post("a", "b");

		// Disc has discovery on, so connecting to it reports the discovered queues; the queue
		// panel then shows only Refresh.
		connect("Disc", "Discovered Queues in Server " + url);
		assertEquals(List.of("Refresh"), Gui.buttons(queues));
		int row = Gui.viewRow(queues, "q.count");
		// The detail lists the queue name and its pending count, separated by tabs; the count is 2
		// because the two posted messages are still on the queue.
		assertEquals("Queue\t\t:\tq.count\nPending Messages\t:\t2", Gui.details(queues).get(row));
		// Queue names starting with "ActiveMQ." are not listed; the row list is the failure
		// message.
		assertTrue(Gui.rows(queues).stream().noneMatch(name -> name.startsWith("ActiveMQ.")), Gui.rows(queues).toString());

		attach("q.count");
		Gui.reset();
		Gui.click(queues, "Refresh");
		Gui.waitStatus("Discovered Queues in Server " + url);
		// Refreshing the discovered queues leaves the session detached, even though a queue was
		// just attached.
		assertFalse(session.isAttached());
	}

	@Test
	void theFilterSelectsMessagesByDayAndText() throws Exception {
		connect("One", "Connected to Server " + url);
		attach("q.filter");
		post("<Alpha/>", "<beta/>");
		Calendar now = Calendar.getInstance();
		// today is local midnight of the current date, formatted the way the status shows a single
		// day.
		long today = SettingsPanelTest.day(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		String shown = new SimpleDateFormat("dd-MMM-yyyy").format(new Date(today));
		// The finally block resets the session filter even if an assertion fails, so later attach
		// calls can still wait for the unfiltered status.
		try {
			Gui.click(messages, "Settings");
			// From and To are both today, and "ALPHA" matches "<Alpha/>" but not "<beta/>", so the
			// text match ignores case.
			SettingsPanelTest.fill(today, today, "ALPHA");
			Gui.reset();
			Gui.click(Gui.form(), "Save");
			assertEquals("Loaded Messages from Queue q.filter on " + shown + " containing \"ALPHA\"", Gui.waitStatus("Loaded"));
			assertEquals(List.of("<Alpha/>"), Gui.details(messages));

			Gui.click(messages, "Settings");
			// A From date two days ahead with no To date gives a "since" status, and no messages
			// qualify because both were posted today.
			SettingsPanelTest.fill(today + 86400000L * 2, 0L, "");
			Gui.reset();
			Gui.click(Gui.form(), "Save");
			Gui.waitStatus("Loaded Messages from Queue q.filter since ");
			assertEquals(List.of(), Gui.details(messages));

			Gui.click(messages, "Settings");
			// The text "(unclosed" makes loading fail, and the error shows in the status.
			SettingsPanelTest.fill(0L, 0L, "(unclosed");
			Gui.reset();
			Gui.click(Gui.form(), "Save");
			Gui.waitStatus("Error while loading Messages. ");
		} finally {
			session.setFilter(new MessageFilter(0L, 0L, ""));
		}
		Gui.click(messages, "Settings");
		Gui.reset();
		// Clear drops the filter and reloads with the default two-hour window, listing both
		// messages newest first.
		Gui.click(Gui.form(), "Clear");
		Gui.waitStatus("Loaded Messages from Queue q.filter in the past 2 hours");
		assertEquals(List.of("<beta/>", "<Alpha/>"), Gui.details(messages));
	}
}
