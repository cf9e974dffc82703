// Stand-in for the platform's message broker: a real ActiveMQ Artemis broker started with the web app,
// with a TCP acceptor on this machine (setting "mom.port", default 61616), whose connection factory is
// bound as java:comp/env/MOMConnectionFactory.
package matrix.platform;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.annotation.WebListener;

import java.nio.file.Files;

import org.apache.activemq.artemis.core.config.impl.ConfigurationImpl;
import org.apache.activemq.artemis.core.server.embedded.EmbeddedActiveMQ;
import org.apache.activemq.artemis.jms.client.ActiveMQJMSConnectionFactory;

@WebListener
public class MessageBroker implements ServletContextListener {
	private EmbeddedActiveMQ broker;

	@Override
	public void contextInitialized(ServletContextEvent event) {
		String url = "tcp://localhost:" + System.getProperty("mom.port", "61616");
		try {
			ConfigurationImpl config = new ConfigurationImpl();
			config.setPersistenceEnabled(false);
			config.setSecurityEnabled(false);
			config.setJournalDirectory(Files.createTempDirectory("broker").toString());
			config.addAcceptorConfiguration("tcp", url);
			broker = new EmbeddedActiveMQ();
			broker.setConfiguration(config);
			broker.start();
			Naming.bind("java:comp/env/MOMConnectionFactory", new ActiveMQJMSConnectionFactory(url));
		} catch (Exception e) {
			throw new IllegalStateException("The message broker did not start on " + url, e);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		try {
			if (broker != null)
				broker.stop();
		} catch (Exception e) {
			event.getServletContext().log("Stopping the message broker failed", e);
		}
	}
}
