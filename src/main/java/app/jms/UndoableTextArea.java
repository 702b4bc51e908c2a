/*
 * Editable, word-wrapped text area backed by a LimitedDocument built with 10000. Undo and Redo are
 * bound to the platform menu shortcut key plus Z and Y while the area has focus.
 */
package app.jms;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.undo.UndoManager;

import brarodex.LimitedDocument;
import main.MainWindow;

public final class UndoableTextArea extends JTextArea {
	final UndoManager undoManager = new UndoManager();

	public UndoableTextArea(String text) {
		super();

		this.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(3, 6, 3, 6)));
		setFont(MainWindow.plainFont);
		setDocument(new LimitedDocument(10000));

		// Text is set before the undo listener is added, so the initial content is not recorded as
		// an undoable edit.
		setText(text);
		setCaretPosition(0);
		setLineWrap(true);
		setWrapStyleWord(true);

		getDocument().addUndoableEditListener(new UndoListener(this));

		// Keys map to action names, and the action map below links those names to the actions.
		final InputMap map = getInputMap(JComponent.WHEN_FOCUSED);
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Undo");
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "Redo");

		final ActionMap amap = getActionMap();
		amap.put("Undo", new UndoAction(this));
		amap.put("Redo", new RedoAction(this));
	}
}
