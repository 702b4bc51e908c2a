/*
 * Stand-in for the message server's client connection factory, which no registry serves. It holds
 * only the members that the project calls and hands the work on to Apache ActiveMQ.
 */
package com.tibco.tibjms;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.QueueConnection;

import org.apache.activemq.ActiveMQConnectionFactory;

public class TibjmsQueueConnectionFactory extends ActiveMQConnectionFactory {

	public TibjmsQueueConnectionFactory(String url) {
		super(url);
	}

	public TibjmsQueueConnectionFactory(String url, String clientId, Hashtable<String, Object> env) {
		super(url);
		if (clientId != null) {
			setClientID(clientId);
		}
	}

	public void setConnAttemptTimeout(int timeout) {
		setConnectResponseTimeout(timeout);
	}

	/**
	 * Hands back a started connection: the project never calls start(), and a browser on a
	 * connection that isn't started returns no message.
	 */
	@Override
	public QueueConnection createQueueConnection(String user, String password) throws JMSException {
		QueueConnection connection = super.createQueueConnection(user, password);
		connection.start();
		return connection;
	}
}
