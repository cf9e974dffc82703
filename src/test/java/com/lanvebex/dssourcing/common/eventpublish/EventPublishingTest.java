/*
 * Starts the embedded platform, subscribes a JMS consumer to the broker topic, then creates a
 * qualification and a component request and promotes the qualification through MQL. It then reads
 * back three JSON events and expects them in the same order as the commands: the qualification's
 * creation, the request's creation, then the qualification's status change. The consumer is
 * created and the connection started before any command runs, because a topic subscriber only
 * receives messages published after it exists.
 */
package com.lanvebex.dssourcing.common.eventpublish;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.dssourcing.PlatformServer;

import jakarta.jms.Connection;
import jakarta.jms.MessageConsumer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;
import jakarta.json.Json;
import jakarta.json.JsonObject;

import java.io.StringReader;
import java.util.UUID;

import org.apache.activemq.artemis.jms.client.ActiveMQJMSConnectionFactory;
import org.junit.jupiter.api.Test;

/**
 * The event publishing trigger: creating or promoting a qualification or a component request
 * through the MQL console sends one event to the topic of the message broker.
 */
class EventPublishingTest {

	/**
	 * Only events published on exactly this topic reach the consumer; with any other name every
	 * receive times out.
	 */
	private static final String TOPIC = "VirtualTopic.3dsinternal.EventPublishing.Sourcing.eventapp.euw1.stageEvent";

	private static JsonObject next(MessageConsumer consumer) throws Exception {
		// Waits at most ten seconds; on timeout receive returns null and getText then throws a
		// NullPointerException, so a missing event fails the test instead of hanging it.
		TextMessage message = (TextMessage) consumer.receive(10000);
		return Json.createReader(new StringReader(message.getText())).readObject();
	}

	@Test
	void createAndPromoteEachSendOneEvent() throws Exception {
		PlatformServer.start();
		// The broker port is read from the mom.port system property.
		try (Connection connection = new ActiveMQJMSConnectionFactory(
				"tcp://localhost:" + System.getProperty("mom.port")).createConnection()) {
			// Non-transacted session with automatic acknowledgement, so each message counts as
			// consumed once receive returns it.
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = session.createConsumer(session.createTopic(TOPIC));
			// No message is delivered until the connection is started.
			connection.start();
			// "select id dump" makes the command answer the new object's id, which is compared
			// with the event's subject identifier; the random name keeps objects from different
			// runs apart.
			String qualification = PlatformServer.mql("add bus SRCGeneralQualification Q-" + UUID.randomUUID()
					+ " - policy 'SRC Qualification' select id dump");
			String request = PlatformServer.mql("add bus SRCComponentRequest CR-" + UUID.randomUUID()
					+ " - policy 'SRC Request' select id dump");
			PlatformServer.mql("promote bus " + qualification);

			JsonObject created = next(consumer);
			assertEquals("created", created.getString("type"));
			assertEquals(qualification, created.getJsonObject("data").getJsonObject("subject").getString("identifier"));
			assertEquals("Draft", created.getJsonObject("data").getJsonObject("object").getString("Value"));
			assertEquals("buyer1", created.getJsonObject("data").getString("user"));
			// The second event belongs to the component request and is matched by the relative
			// path built from the request's id.
			assertEquals("/resources/v1/modeler/dssrc/requests/" + request,
					next(consumer).getJsonObject("data").getJsonObject("subject").getString("relativePath"));
			// The third event is the promotion, which moves the qualification from Draft to
			// Released.
			JsonObject promoted = next(consumer);
			assertEquals("statusChanged", promoted.getString("type"));
			assertEquals("Released", promoted.getJsonObject("data").getJsonObject("object").getString("Value"));
		}
	}
}
