package app.jms;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.activemq.broker.BrokerService;

import main.MainWindow;
import standin.MessageServer;

/**
 * Test helper: starts the program once per JVM as its main does, with one seeded server and custom
 * message, and drives its Swing components on the event thread.
 */
public final class Gui {
	private static JFrame		frame;
	private static BrokerService	broker;

	public interface Action {
		void run() throws Exception;
	}

	public static synchronized JFrame start() throws Exception {
		if (frame == null) {
			Files.deleteIfExists(Path.of("MyJms.db"));
			Database.getInstance().addServer(new Server(0L, "Seeded", "tcp://localhost:1", "seed", "seed-pass", false));
			Database.getInstance().addCustomMessage(new CustomMessage("Seeded message", "<seed/>"));
			edt(() -> MainWindow.main(new String[0]));
			frame = (JFrame) JFrame.getFrames()[0];
		}
		return frame;
	}

	/** The stand-in message server, started once; returns its url. */
	public static synchronized String brokerUrl() throws Exception {
		if (broker == null) {
			broker = MessageServer.start("tcp://localhost:0");
		}
		return broker.getTransportConnectors().get(0).getConnectUri().toString();
	}

	public static void edt(Action action) throws Exception {
		get(() -> {
			action.run();
			return null;
		});
	}

	public static <T> T get(Callable<T> callable) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	public static String status() throws Exception {
		return get(() -> find(frame.getContentPane(), JLabel.class).get(0).getText());
	}

	/** Waits until the status bar starts with the text and returns the whole status. */
	public static String waitStatus(String prefix) throws Exception {
		long end = System.currentTimeMillis() + 20000L;
		String status;
		while (!(status = status()).startsWith(prefix)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Status is \"" + status + "\", waited for \"" + prefix + "\"");
			}
			Thread.sleep(50);
		}
		return status;
	}

	/** Clears the status bar, so that waitStatus sees only what comes after. */
	public static void reset() throws Exception {
		edt(() -> MainWindow.setStatus("", false));
	}

	/** The text fields of the open form; call it on the event thread. */
	public static List<JTextField> fields() {
		return find(form(), JTextField.class);
	}

	public static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : root.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	/** Clicks the button of that action command inside root. */
	public static void click(Container root, String command) throws Exception {
		edt(() -> {
			for (AbstractButton button : find(root, AbstractButton.class)) {
				if (command.equals(button.getActionCommand()) && button.isShowing()) {
					button.doClick();
					return;
				}
			}
			throw new AssertionError("No button " + command);
		});
	}

	/** Clicks the panel's Edit, then its Delete, and returns the status after each. */
	public static List<String> editAndDelete(Container panel) throws Exception {
		click(panel, "Edit");
		String afterEdit = status();
		click(panel, "Delete");
		return List.of(afterEdit, status());
	}

	public static List<String> buttons(Container root) throws Exception {
		return get(() -> {
			List<String> commands = new ArrayList<>();
			for (AbstractButton button : find(root, AbstractButton.class)) {
				if (button.isShowing()) {
					commands.add(button.getActionCommand());
				}
			}
			return commands;
		});
	}

	public static InfoPanel form() {
		return InfoPanel.getInstance();
	}

	public static JTable table(Container panel) {
		return find(panel, JTable.class).get(0);
	}

	public static List<String> rows(Container panel) throws Exception {
		return get(() -> {
			JTable table = table(panel);
			List<String> titles = new ArrayList<>();
			for (int i = 0; i < table.getRowCount(); i++) {
				titles.add((String) table.getValueAt(i, 0));
			}
			return titles;
		});
	}

	/** The detail of each row, in the order shown. */
	public static List<String> details(Container panel) throws Exception {
		return get(() -> {
			JTable table = table(panel);
			List<String> details = new ArrayList<>();
			for (int i = 0; i < table.getRowCount(); i++) {
				details.add(((ListTableModel) table.getModel()).getDetailAt(table.convertRowIndexToModel(i)));
			}
			return details;
		});
	}

	/** The colour the row's title is drawn in. */
	public static Color color(Container panel, String title) throws Exception {
		int row = viewRow(panel, title);
		return get(() -> {
			JTable table = table(panel);
			return table.prepareRenderer(table.getCellRenderer(row, 0), row, 0).getForeground();
		});
	}

	public static int viewRow(Container panel, String title) throws Exception {
		int row = rows(panel).indexOf(title);
		if (row < 0) {
			throw new AssertionError("No row " + title);
		}
		return row;
	}

	public static void select(Container panel, String title) throws Exception {
		int row = viewRow(panel, title);
		edt(() -> table(panel).setRowSelectionInterval(row, row));
	}

	/** A left-button press on the row, then a double click when count is 2. */
	public static void mouse(Container panel, String title, int count) throws Exception {
		int row = viewRow(panel, title);
		edt(() -> {
			JTable table = table(panel);
			java.awt.Rectangle cell = table.getCellRect(row, 0, true);
			int x = cell.x + 5;
			int y = cell.y + 5;
			long now = System.currentTimeMillis();
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, count, false, MouseEvent.BUTTON1));
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, now, 0, x, y, count, false, MouseEvent.BUTTON1));
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, now, 0, x, y, count, false, MouseEvent.BUTTON1));
		});
	}
}
