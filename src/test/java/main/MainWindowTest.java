/*
 * Starts the application window and checks what a first start leaves behind: the title, the two
 * icons, each panel shown, and each panel's first column header. It also checks that the seeded
 * server and custom message are listed and that the SQLite file holds the expected tables. The
 * second test presses listed rows and reads the info text area on the form.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import app.jms.Gui;
import brarodex.CustomMessagesPanel;
import brarodex.QueuePanel;
import brarodex.ServerPanel;
import brarodex.SettingsPanel;

/**
 * Runs first, so it sees the window as the start leaves it.
 */
@Order(1)
class MainWindowTest {

	@Test
	void startOpensThePanelsCreatesTheTablesAndListsStoredRows() throws Exception {
		JFrame frame = Gui.start();

		assertEquals("Ready", Gui.status());
		assertEquals("MyJms 1.0", frame.getTitle());
		assertEquals(2, frame.getIconImages().size());
		List<String> columns = new ArrayList<>();
		for (Component panel : new Component[] { ServerPanel.getInstance(), QueuePanel.getInstance(), SettingsPanel.getInstance(),
				CustomMessagesPanel.getInstance(), Gui.form() }) {
			assertTrue(Gui.get(panel::isShowing));
			// The form is checked for showing only; it holds no table whose header to read.
			if (panel != Gui.form()) {
				columns.add(Gui.table((java.awt.Container) panel).getColumnName(0));
			}
		}
		// The order of this list follows the order of the panels in the array above.
		assertEquals(List.of("Servers", "Queues", "Queue Messages", "Custom Messages"), columns);
		assertTrue(Gui.rows(ServerPanel.getInstance()).contains("Seeded"));
		assertTrue(Gui.rows(CustomMessagesPanel.getInstance()).contains("Seeded message"));

		List<String> tables = new ArrayList<>();
		// The relative path resolves against the working directory, so tests must run where the
		// application creates its database.
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:MyJms.db");
				ResultSet resultSet = connection.createStatement().executeQuery("SELECT name FROM sqlite_master WHERE type = 'table'")) {
			while (resultSet.next()) {
				tables.add(resultSet.getString(1));
			}
		}
		// containsAll lets other tables exist; a failure prints the names actually found.
		assertTrue(tables.containsAll(List.of("servers", "queues", "custom_messages")), tables.toString());
	}

	@Test
	void pressingARowShowsItsDetailInTheInfoPanel() throws Exception {
		Gui.start();
		Gui.mouse(ServerPanel.getInstance(), "Seeded", 1);
		JTextArea info = Gui.get(() -> Gui.find(Gui.form(), JTextArea.class).get(0));
		assertTrue(Gui.get(info::isShowing));
		// Labels and values are separated by tabs and a colon.
		assertEquals("Server\t\t:\tSeeded\nUrl\t\t:\ttcp://localhost:1\nUser\t\t:\tseed\nQueue Discovery\t:\tDisabled", Gui.get(info::getText));

		Gui.mouse(CustomMessagesPanel.getInstance(), "Seeded message", 1);
		assertEquals("<seed/>", Gui.get(info::getText));
	}
}
