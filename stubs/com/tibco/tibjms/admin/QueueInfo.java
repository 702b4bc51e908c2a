/*
 * Stand-in for the message server's admin view of one queue: its name and pending message count.
 */
package com.tibco.tibjms.admin;

public class QueueInfo {
	private final String	name;
	private final long		pendingMessageCount;

	QueueInfo(String name, long pendingMessageCount) {
		this.name = name;
		this.pendingMessageCount = pendingMessageCount;
	}

	public String getName() {
		return name;
	}

	public long getPendingMessageCount() {
		return pendingMessageCount;
	}
}
