/*
 * Stand-in date field for the message filter form: the served class of this name lacks the members
 * that the project calls. It shows and takes one day as text in the given pattern.
 */
package org.jdatepicker.impl;

import java.awt.Dimension;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;

public class JDatePickerImpl extends JTextField {
	private final SimpleDateFormat format;

	public JDatePickerImpl(String pattern, int width, int height) {
		format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		setPreferredSize(new Dimension(width, height));
		setToolTipText(pattern);
	}

	/**
	 * 0 means no date and leaves the field empty; any other time shows its day.
	 */
	public void setTimeInMillis(long time) {
		setText(time == 0L ? "" : format.format(new Date(time)));
	}

	public boolean isDateSelected() {
		return parse() != null;
	}

	/**
	 * The start of the day shown, 00:00 local time.
	 */
	public long getTimeInMillis() {
		return parse().getTime();
	}

	private Date parse() {
		String text = getText().trim();
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(text, position);
		return position.getIndex() == text.length() ? date : null;
	}
}
