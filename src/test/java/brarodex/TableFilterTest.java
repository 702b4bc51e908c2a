/*
 * Tests the filter field and checkbox above a table. Pressing Enter applies the field's text as a
 * case-insensitive pattern to the row titles, and the checked box applies it to each row's details
 * instead. Emptying the field or entering a pattern that does not compile shows every row again.
 * start adds two messages once per JVM, and shown ignores rows that other tests leave behind.
 */
package brarodex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.jms.CustomMessage;
import app.jms.Gui;
import app.jms.ServersModel;

class TableFilterTest {
	private final CustomMessagesPanel panel = CustomMessagesPanel.getInstance();

	@BeforeEach
	void start() throws Exception {
		Gui.start();
		// Each message is added only when its title is missing, since the panel and the database
		// persist between tests.
		for (String[] message : new String[][] { { "Invoice 7", "<total>10</total>" }, { "Receipt 8", "<Total>20</Total>" } }) {
			if (!Gui.rows(panel).contains(message[0])) {
				Gui.edt(() -> panel.model.add(new CustomMessage(message[0], message[1])));
			}
		}
	}

	static void filter(BaseDataPanel panel, String text) throws Exception {
		Gui.edt(() -> {
			JTextField field = Gui.find(panel, JTextField.class).get(0);
			field.setText(text);
			// postActionEvent fires the field's action, as pressing Enter would.
			field.postActionEvent();
		});
	}

	static List<String> shown(BaseDataPanel panel) throws Exception {
		// Rows that other tests may leave are dropped and the rest sorted, so the assertions
		// depend on neither.
		return Gui.rows(panel).stream().filter(title -> !title.matches("Greeting|Welcome")).sorted().toList();
	}

	@Test
	void enterFiltersTitlesAndTheCheckboxSearchesDetails() throws Exception {
		// "INVOICE|receipt" matches both titles, so case is ignored; "total" appears only in the
		// details and so matches no title.
		filter(panel, "INVOICE|receipt");
		assertEquals(List.of("Invoice 7", "Receipt 8"), shown(panel));
		filter(panel, "total");
		assertEquals(List.of(), shown(panel));

		Gui.edt(() -> Gui.find(panel, JCheckBox.class).get(0).doClick());
		assertEquals(List.of("Invoice 7", "Receipt 8"), shown(panel));
		// With the box checked, "total>2" matches only "<Total>20</Total>"; unchecking it shows
		// that no title matches.
		filter(panel, "total>2");
		assertEquals(List.of("Receipt 8"), shown(panel));
		Gui.edt(() -> Gui.find(panel, JCheckBox.class).get(0).doClick());
		assertEquals(List.of(), shown(panel));

		filter(panel, "Invoice");
		// Setting the text to empty shows all rows without pressing Enter.
		Gui.edt(() -> Gui.find(panel, JTextField.class).get(0).setText(""));
		assertEquals(List.of("Invoice 7", "Receipt 8", "Seeded message"), shown(panel));
	}

	@Test
	void anInvalidPatternShowsAllRows() throws Exception {
		int all = Gui.rows(panel).size();
		filter(panel, "Invoice");
		// "[unclosed" does not compile, so all rows show instead of none, with the box checked or
		// not.
		filter(panel, "[unclosed");
		assertEquals(all, Gui.rows(panel).size());
		Gui.edt(() -> Gui.find(panel, JCheckBox.class).get(0).doClick());
		assertEquals(all, Gui.rows(panel).size());
		// The box is unchecked again so other tests start with titles searched.
		Gui.edt(() -> Gui.find(panel, JCheckBox.class).get(0).doClick());

		ServerPanel servers = ServerPanel.getInstance();
		// "^seed" matches "Seeded" regardless of case.
		filter(servers, "^seed");
		assertEquals(List.of("Seeded"), Gui.rows(servers));
		filter(servers, "");
		ServersModel stored = new ServersModel();
		stored.reload();
		// An empty filter lists every stored server.
		assertEquals(stored.getRowCount(), Gui.rows(servers).size());
	}
}
