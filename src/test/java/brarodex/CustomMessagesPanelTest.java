/*
 * Tests the custom messages panel through its edit form. It adds, edits, renames and deletes
 * entries, checking each change both in the table and in a fresh model reloaded from the database.
 * It also checks that blank and duplicate input is refused, and that undo and redo in the text
 * area never reach the text that was loaded. The helpers fill and read the form's first text field
 * (the name) and first text area (the message), on the event thread.
 */
package brarodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.jms.CustomMessagesModel;
import app.jms.Gui;

class CustomMessagesPanelTest {
	private final CustomMessagesPanel panel = CustomMessagesPanel.getInstance();

	@BeforeEach
	void start() throws Exception {
		Gui.start();
	}

	/**
	 * Both fields are set in one event-thread task, so the form is never seen half-filled.
	 */
	static void fill(String name, String text) throws Exception {
		Gui.edt(() -> {
			Gui.fields().get(0).setText(name);
			Gui.find(Gui.form(), JTextArea.class).get(0).setText(text);
		});
	}

	static List<String> form() throws Exception {
		return Gui.get(() -> List.of(Gui.fields().get(0).getText(), Gui.find(Gui.form(), JTextArea.class).get(0).getText()));
	}

	/** What MyJms.db holds, as a new start would list it: name and text of each message. */
	static List<String> stored() {
		// A new model reloaded from the database shows what was saved, independent of the panel's
		// own model.
		CustomMessagesModel model = new CustomMessagesModel();
		model.reload();
		List<String> stored = new java.util.ArrayList<>();
		for (int i = 0; i < model.getRowCount(); i++) {
			// Each entry becomes "name=text", so an assertion checks name and text together.
			stored.add(model.getValueAt(i, 0) + "=" + model.getDetailAt(i));
		}
		return stored;
	}

	@Test
	void addEditAndDeleteAreKeptInTheDatabase() throws Exception {
		Gui.click(panel, "Add");
		// The surrounding spaces are dropped on save, as the stored "Greeting=<hello/>" shows.
		fill(" Greeting ", " <hello/> ");
		Gui.click(Gui.form(), "Save");
		assertEquals("Added the entry successfully", Gui.status());
		assertTrue(stored().contains("Greeting=<hello/>"));

		Gui.select(panel, "Greeting");
		Gui.click(panel, "Edit");
		assertEquals(List.of("Greeting", "<hello/>"), form());
		fill("Greeting", "<hello again/>");
		Gui.click(Gui.form(), "Save");
		assertEquals("Modified the entry successfully", Gui.status());
		assertTrue(stored().contains("Greeting=<hello again/>"));

		// Double-clicking a row opens the same edit form as Edit, filled from that row.
		Gui.mouse(panel, "Greeting", 2);
		assertEquals(List.of("Greeting", "<hello again/>"), form());
		// Changing the name while editing renames the entry: the old name disappears from the
		// table and the database rather than being kept beside the new one.
		fill("Welcome", "<hello again/>");
		Gui.click(Gui.form(), "Save");
		assertTrue(Gui.rows(panel).contains("Welcome"));
		assertFalse(Gui.rows(panel).contains("Greeting"));
		assertTrue(stored().contains("Welcome=<hello again/>"));
		assertFalse(stored().contains("Greeting=<hello again/>"));

		Gui.select(panel, "Welcome");
		Gui.click(panel, "Delete");
		// Delete asks for confirmation, and Yes performs it.
		Gui.click(Gui.form(), "Yes");
		assertEquals("Deleted the entry successfully", Gui.status());
		assertFalse(Gui.rows(panel).contains("Welcome"));
		assertFalse(stored().contains("Welcome=<hello again/>"));
	}

	@Test
	void saveRefusesBlankInputAndDuplicateNames() throws Exception {
		Gui.click(panel, "Add");
		// A whitespace-only name or text counts as blank; the form stays open after each refusal,
		// so both inputs run in one form.
		for (String[] input : new String[][] { { " ", "<x/>" }, { "Name", "  " } }) {
			fill(input[0], input[1]);
			Gui.click(Gui.form(), "Save");
			assertEquals("Invalid or empty input", Gui.status());
		}
		// A name already in use is refused even when the text differs, and Cancel then discards
		// the input.
		fill("Seeded message", "<other/>");
		Gui.click(Gui.form(), "Save");
		assertEquals("The entry already exists", Gui.status());
		Gui.click(Gui.form(), "Cancel");
		assertFalse(stored().contains("Seeded message=<other/>"));

		Gui.edt(() -> Gui.table(panel).clearSelection());
		// With nothing selected, Edit and Delete both report that no rows are selected.
		assertEquals(List.of("No rows selected", "No rows selected"), Gui.editAndDelete(panel));
	}

	@Test
	void ctrlZUndoesAndCtrlYRedoesTypingButNotTheLoadedText() throws Exception {
		Gui.select(panel, "Seeded message");
		Gui.click(panel, "Edit");
		JTextArea area = Gui.get(() -> Gui.find(Gui.form(), JTextArea.class).get(0));
		Gui.edt(() -> {
			area.setCaretPosition(area.getText().length());
			area.replaceSelection(" more");
		});
		// The first Ctrl-Z removes only the typed " more"; the second finds nothing left to undo,
		// so the loaded "<seed/>" stays, and Ctrl-Y restores the typing.
		key(area, KeyEvent.VK_Z);
		assertEquals("<seed/>", Gui.get(area::getText));
		key(area, KeyEvent.VK_Z);
		assertEquals("<seed/>", Gui.get(area::getText));
		key(area, KeyEvent.VK_Y);
		assertEquals("<seed/> more", Gui.get(area::getText));
		Gui.click(Gui.form(), "Cancel");
	}

	@SuppressWarnings("deprecation")
	static void key(JTextArea area, int code) throws Exception {
		// The platform's menu shortcut key decides the modifier: Meta where that key is Meta, Ctrl
		// otherwise, so the event matches the area's undo and redo keys.
		int modifiers = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() == java.awt.Event.META_MASK ? KeyEvent.META_DOWN_MASK
				: KeyEvent.CTRL_DOWN_MASK;
		// Only a KEY_PRESSED event is dispatched, and the undo and redo keys take effect on it.
		Gui.edt(() -> area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
	}
}
