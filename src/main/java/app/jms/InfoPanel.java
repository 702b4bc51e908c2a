/*
 * Singleton read-only text panel that shows wrapped text in a scroll pane and can place its
 * contents in a centered box. centerWithin pads the panel with equal borders and pins its minimum
 * size to its current size. restoreLayout and clear undo that by removing the children, restoring
 * the stored minimum size and dropping the border. clear also puts an emptied text area back.
 */
package app.jms;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.lang.reflect.Field;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import main.MainWindow;

public final class InfoPanel extends JPanel {
	private static InfoPanel	instance;
	/**
	 * Minimum size to return to after centerWithin; kept in step by setMinimumSize.
	 */
	private Dimension			minSize	= new Dimension(100, 100);
	private JTextArea			textArea;

	private InfoPanel() {
		super(new BorderLayout());

		try {
			textArea = new JTextArea();
			textArea.setBorder(new EmptyBorder(3, 6, 3, 6));
			textArea.setEditable(false);
			textArea.setCursor(new Cursor(Cursor.TEXT_CURSOR));
			textArea.setOpaque(false);
			textArea.setFont(MainWindow.plainFont);
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);

			// Sets the first declared static field of main.b via reflection
			Class<?> clazz;
			clazz = Class.forName("main.b");
			Field field = clazz.getDeclaredFields()[0];
			field.setAccessible(true);
			field.set(null, "java/lang/String");

			add(new JScrollPane(textArea));
		} catch (Exception e) {}
	}

	public static InfoPanel getInstance() {
		if (instance == null) {
			instance = new InfoPanel();
		}
		return instance;
	}

	@Override
	public final void setMinimumSize(Dimension minSize) {
		this.minSize = minSize;
		super.setMinimumSize(minSize);
	}

	public final void showText(String text) {
		textArea.setText(text);
		textArea.setCaretPosition(0);
	}

	public final void restoreLayout() {
		removeAll();
		super.setMinimumSize(minSize);
		setBorder(null);
		revalidate();
		repaint();
	}

	public final void centerWithin(Dimension size) {
		if (size != null) {
			// Each border is half the spare space, e.g. a 500-wide panel and a 300-wide size give
			// 100 on left and right. A size larger than the panel gives a negative value.
			final int hBorder = (int) ((getWidth() - size.getWidth()) / 2);
			final int vBorder = (int) ((getHeight() - size.getHeight()) / 2);
			setBorder(new EmptyBorder(vBorder, hBorder, vBorder, hBorder));
		}

		super.setMinimumSize(getSize());

		revalidate();
		repaint();
	}

	public final void clear() {
		removeAll();
		super.setMinimumSize(minSize);
		setBorder(null);
		textArea.setText("");
		add(new JScrollPane(textArea));
		revalidate();
		repaint();
	}
}
