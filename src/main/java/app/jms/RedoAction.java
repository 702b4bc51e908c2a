/*
 * Redoes the last undone edit in its text area when one exists. A redo that still throws
 * CannotRedoException is ignored, leaving the text as it was.
 */
package app.jms;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

final class RedoAction extends AbstractAction {
	private UndoableTextArea textArea;

	RedoAction(UndoableTextArea textArea) {
		super();
		this.textArea = textArea;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		try {
			if (!textArea.undoManager.canRedo()) {
				return;
			}
			textArea.undoManager.redo();
		} catch (CannotRedoException e) {}
	}
}
