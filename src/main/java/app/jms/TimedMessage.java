/*
 * A message text stamped with a time that is formatted once, in the constructor, into the row
 * title.
 */
package app.jms;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimedMessage implements Describable {
    private String timestamp;
    private String text;

    @Override
    public final String getTitle() {
        return timestamp;
    }

    @Override
    public final String getDetail() {
        return text;
    }

    /**
     * 12-hour clock with an AM/PM marker, fields separated by three spaces, in the JVM's default
     * time zone; the constructor's timestamp is milliseconds since the epoch.
     */
    private static final Format timestampFormat = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss   a");
    public TimedMessage(long timestamp, String message) {
        this.timestamp = timestampFormat.format(new Date(timestamp));
        this.text = message;
    }
}
