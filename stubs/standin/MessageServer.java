/*
 * Stand-in message server: an embedded Apache ActiveMQ broker, not persistent and without JMX, with
 * the statistics plugin that TibjmsAdmin asks for queue lists. It listens on the url given as its
 * argument, tcp://localhost:7222 by default, until the process is stopped.
 */
package standin;

import org.apache.activemq.broker.BrokerPlugin;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.plugin.StatisticsBrokerPlugin;

public final class MessageServer {

	public static BrokerService start(String url) throws Exception {
		BrokerService broker = new BrokerService();
		broker.setBrokerName("standin");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setPlugins(new BrokerPlugin[] { new StatisticsBrokerPlugin() });
		broker.addConnector(url);
		broker.start();
		broker.waitUntilStarted();
		return broker;
	}

	public static void main(String[] args) throws Exception {
		String url = args.length > 0 ? args[0] : "tcp://localhost:7222";
		start(url);
		System.out.println("Message server listening on " + url);
		Thread.currentThread().join();
	}
}
