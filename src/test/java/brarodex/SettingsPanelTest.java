/*
 * Tests the message filter form opened by the Settings button. Save turns the From and To dates
 * and the Contains text into the session's MessageFilter, Cancel leaves the filter unchanged and
 * Clear resets it. Dates before 2000-01-01 are refused, as is a To date before the From date.
 * clear after each test puts back an empty filter, so no test inherits one.
 */
package brarodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.jms.BrokerSession;
import app.jms.Gui;
import app.jms.MessageFilter;

class SettingsPanelTest {
	private final SettingsPanel			panel	= SettingsPanel.getInstance();
	private final BrokerSession			session	= BrokerSession.getInstance();
	/**
	 * The same day format the form shows, so fill and the assertions write and read the fields
	 * exactly as displayed.
	 */
	private static final SimpleDateFormat	FORMAT	= new SimpleDateFormat("dd-MMM-yyyy");

	@BeforeEach
	void start() throws Exception {
		Gui.start();
	}

	@AfterEach
	void clear() {
		session.setFilter(new MessageFilter(0L, 0L, ""));
	}

	/**
	 * Returns local midnight of the date, with month counted from 1; clear zeroes the time fields
	 * first, so day(2024, 3, 5) is 00:00 on 5 March 2024.
	 */
	static long day(int year, int month, int date) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, date);
		return calendar.getTimeInMillis();
	}

	/** Fills From, To and Contains; a time of 0 leaves its field empty. */
	static void fill(long from, long to, String contains) throws Exception {
		Gui.edt(() -> {
			List<JTextField> fields = Gui.fields();
			// A time of 0 leaves the field empty, the same state as no filter.
			fields.get(0).setText(from == 0L ? "" : FORMAT.format(new Date(from)));
			fields.get(1).setText(to == 0L ? "" : FORMAT.format(new Date(to)));
			fields.get(2).setText(contains);
		});
	}

	static List<String> texts() throws Exception {
		return Gui.get(() -> Gui.fields().stream().map(JTextField::getText).toList());
	}

	@Test
	void saveSetsTheFilterCancelKeepsItAndClearDropsIt() throws Exception {
		Gui.click(panel, "Settings");
		// With no filter set, all three fields start empty.
		assertEquals(List.of("", "", ""), texts());
		// The padded text is saved trimmed, as the later "Err.r" check shows.
		fill(day(2024, 3, 5), day(2024, 3, 7), " Err.r ");
		Gui.click(Gui.form(), "Save");
		assertEquals("Saved the settings successfully", Gui.status());
		MessageFilter filter = session.getFilter();
		assertEquals(day(2024, 3, 5), filter.fromTime);
		// toTime is the last second of the To day: 86399000 ms is 23 hours 59 minutes 59 seconds
		// after midnight.
		assertEquals(day(2024, 3, 7) + 86399000L, filter.toTime);
		assertEquals("Err.r", filter.text);

		Gui.click(panel, "Settings");
		// Reopening the form shows the saved filter in the same format.
		assertEquals(List.of(FORMAT.format(new Date(day(2024, 3, 5))), FORMAT.format(new Date(day(2024, 3, 7))), "Err.r"), texts());
		Gui.click(Gui.form(), "Cancel");
		assertEquals("Cancelled", Gui.status());
		// Cancel keeps the very same MessageFilter object, not an equal copy.
		assertSame(filter, session.getFilter());

		Gui.click(panel, "Settings");
		Gui.click(Gui.form(), "Clear");
		assertEquals("Cleared the settings successfully", Gui.status());
		assertEquals(0L, session.getFilter().fromTime);
		assertEquals(0L, session.getFilter().toTime);
		assertEquals("", session.getFilter().text);
	}

	@Test
	void saveRefusesDatesBefore2000AndAToDateBeforeTheFromDate() throws Exception {
		Gui.click(panel, "Settings");
		// 31 December 1999 is refused as a From date, and as a To date without any From date.
		fill(day(1999, 12, 31), 0L, "");
		Gui.click(Gui.form(), "Save");
		assertEquals("From Date should not be less than 2000-01-01", Gui.status());
		fill(0L, day(1999, 12, 31), "");
		Gui.click(Gui.form(), "Save");
		assertEquals("To Date should not be less than the From Date or 2000-01-01", Gui.status());
		// A To date one day before the From date is refused with the same message.
		fill(day(2024, 1, 10), day(2024, 1, 9), "");
		Gui.click(Gui.form(), "Save");
		assertEquals("To Date should not be less than the From Date or 2000-01-01", Gui.status());

		// 1 January 2000 is the earliest date accepted in both fields.
		fill(day(2000, 1, 1), day(2000, 1, 1), "");
		Gui.click(Gui.form(), "Save");
		assertEquals("Saved the settings successfully", Gui.status());
		assertEquals(day(2000, 1, 1), session.getFilter().fromTime);
		assertEquals(day(2000, 1, 1) + 86399000L, session.getFilter().toTime);
	}
}
