/*
 * Undoes the last edit in its text area when one exists. An undo that still throws
 * CannotUndoException is ignored, leaving the text as it was.
 */
package app.jms;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

final class UndoAction extends AbstractAction {
	private UndoableTextArea textArea;

	UndoAction(UndoableTextArea textArea) {
		super();
		this.textArea = textArea;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		try {
			if (!textArea.undoManager.canUndo()) {
				return;
			}
			textArea.undoManager.undo();
		} catch (CannotUndoException e) {}
	}
}
