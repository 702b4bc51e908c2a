/*
 * Immutable browse filter: time bounds in epoch milliseconds, with zero meaning unset, and text to
 * match.
 */
package app.jms;

public final class MessageFilter {
	public final long	fromTime;
	public final long	toTime;
	public final String	text;

	public MessageFilter(long fromTime, long toTime, String text) {
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.text = text;
	}
}
