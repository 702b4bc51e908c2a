/*
 * Records every undoable edit from the text area's document in that area's UndoManager, which
 * UndoAction and RedoAction then replay.
 */
package app.jms;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

final class UndoListener implements UndoableEditListener {
	private UndoableTextArea textArea;

	UndoListener(UndoableTextArea textArea) {
		this.textArea = textArea;
	}

	@Override
	public final void undoableEditHappened(UndoableEditEvent event) {
		textArea.undoManager.addEdit(event.getEdit());
	}
}
