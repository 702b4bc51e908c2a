/*
 * Stand-in for the message server's admin connection, which no registry serves. It lists the
 * server's queues through the statistics plugin of the Apache ActiveMQ broker behind it.
 */
package com.tibco.tibjms.admin;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TemporaryQueue;

import org.apache.activemq.ActiveMQConnectionFactory;

public class TibjmsAdmin {
	private static final String	STATISTICS_QUEUE	= "ActiveMQ.Statistics.Destination.>";
	private static final String	END_WITH_NULL		= "ActiveMQ.Statistics.Destination.List.End.With.Null";
	private static final long	REPLY_TIMEOUT		= 10000L;

	private final Connection	connection;
	private final Session		session;

	public TibjmsAdmin(String url, String user, String password) throws JMSException {
		connection = new ActiveMQConnectionFactory(url).createConnection(user, password);
		try {
			connection.start();
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		} catch (JMSException e) {
			connection.close();
			throw e;
		}
	}

	public TibjmsAdmin(String url, String user, String password, Hashtable<String, Object> env) throws JMSException {
		this(url, user, password);
	}

	/**
	 * Asks the broker for every queue's statistics; its replies end with an empty map. The broker's
	 * own "ActiveMQ.*" queues are left out, as the server's system queues are.
	 */
	public QueueInfo[] getQueues() throws JMSException {
		TemporaryQueue replyQueue = session.createTemporaryQueue();
		MessageConsumer consumer = session.createConsumer(replyQueue);
		MessageProducer producer = session.createProducer(session.createQueue(STATISTICS_QUEUE));
		Message query = session.createMessage();
		query.setJMSReplyTo(replyQueue);
		query.setBooleanProperty(END_WITH_NULL, true);
		producer.send(query);
		producer.close();

		ArrayList<QueueInfo> queues = new ArrayList<QueueInfo>();
		try {
			for (MapMessage reply; (reply = (MapMessage) consumer.receive(REPLY_TIMEOUT)) != null;) {
				String destination = reply.getString("destinationName");
				if (destination == null) {
					return queues.toArray(new QueueInfo[0]);
				}
				if (destination.startsWith("queue://") && !destination.startsWith("queue://ActiveMQ.")) {
					queues.add(new QueueInfo(destination.substring("queue://".length()), reply.getLong("size")));
				}
			}
			throw new JMSException("No answer from the server's statistics");
		} finally {
			consumer.close();
			replyQueue.delete();
		}
	}

	public void close() throws JMSException {
		connection.close();
	}
}
