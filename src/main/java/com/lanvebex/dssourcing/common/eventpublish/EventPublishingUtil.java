/*
 * Builds a JSON event describing a state change of a sourcing resource and publishes it to a JMS
 * topic. buildAndSendMessage reads tenant and user from the context, picks a resource path by
 * type, gets the JSON object from buildMessagePayload and passes it to sendMessage. Both of those
 * methods fill the shared static _geo from loadProperties on first use. _geo then goes into the
 * payload metadata, the topic name and a message property. Failures inside sendMessage are logged
 * and not thrown, so a failed publish does not interrupt the caller.
 */
package com.lanvebex.dssourcing.common.eventpublish;

import com.lanvebex.dssourcing.services.helper.ClientRestRequestUtil;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import jakarta.jms.Connection;
import jakarta.jms.ConnectionFactory;
import jakarta.jms.DeliveryMode;
import jakarta.jms.Destination;
import jakarta.jms.JMSException;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;
import jakarta.json.Json;
import jakarta.json.JsonBuilderFactory;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

import javax.naming.InitialContext;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class EventPublishingUtil {

	private static final XLogger _logger = XLoggerFactory.getXLogger(EventPublishingUtil.class);
	public static final JsonBuilderFactory JSON_BUILDER_FACTORY = Json.createBuilderFactory(null);
	private static final String QUEUE_NAME_PRE="VirtualTopic.3dsinternal.EventPublishing.";
	private static final String REGION = "region";
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	/**
	 * One formatter is shared by all calls, and SimpleDateFormat is not thread-safe, which is one
	 * reason buildMessagePayload is synchronized. The pattern gives date, time with milliseconds
	 * and a numeric zone offset such as +0100.
	 */
	private static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat(DATE_FORMAT,Locale.getDefault());
	private static String sourcingServiceId="sourcing";
	private static String sourcingServcieName="Sourcing";
	private static final String QUALIFICATION_RELATIVE_PATH = "/resources/v1/modeler/dssrc/qualification/";
	private static final String COMPONENT_REQUEST_RELATIVE_URL = "/resources/v1/modeler/dssrc/requests/";

	public EventPublishingUtil() {

	}

	/**
	 * Data-center identifier. Null means it has not been loaded yet. After loadProperties it holds
	 * either the file value or the fallback.
	 */
	private static String _geo = null;	
	
	/**
	 * The envelope carries a random UUID id, the formatted time plus epoch milliseconds, the event
	 * name as type and the service URL as source. Metadata carries the service id, geo and
	 * upper-cased tenant. Data holds the event class, the user, a subject pointing at the
	 * resource, and a state predicate whose object is the new state. Being synchronized also keeps
	 * two threads from running the lazy _geo load at once.
	 */
	private static synchronized JsonObject buildMessagePayload(String tenant, String user, String serviceUrl, String resourceId, String state, String type, String eventName,
			String relativePath) {
		if(null == _geo)
		loadProperties();
	
		Long time = System.currentTimeMillis();
		String formattedDate = DATE_FORMATTER.format(new Date());
		JsonObjectBuilder payload = JSON_BUILDER_FACTORY.createObjectBuilder();
		payload.add("specversion", "1.0.0");
		payload.add("id", UUID.randomUUID().toString());
		payload.add("time", formattedDate);
		payload.add("timestamp", time);
		payload.add("type", eventName);
		payload.add("source", serviceUrl);
		JsonObjectBuilder metadata = JSON_BUILDER_FACTORY.createObjectBuilder();
		metadata.add("serviceId", sourcingServiceId);
		metadata.add("geoId", _geo);
		// The tenant is upper-cased only here; sendMessage sets the tenantId message property from
		// the tenant as passed. A null tenant throws at this call.
		metadata.add("tenantId", tenant.toUpperCase(Locale.getDefault()));
		metadata.add("indexSource", "Sourcing");
		payload.add("metadata", metadata);
		payload.add("contenttype", "application/json");
		
		// data payload
		JsonObjectBuilder data = JSON_BUILDER_FACTORY.createObjectBuilder();
		data.add("serviceName", sourcingServcieName);
		data.add("eventClass", type);
		data.add("eventType", eventName);
		data.add("eventTime", time);
		data.add("user", user);
		
		// subject payload
		JsonObjectBuilder subject = JSON_BUILDER_FACTORY.createObjectBuilder();
		subject.add("source", serviceUrl);
		subject.add("type", type);
		subject.add("identifier", resourceId);
		// The path ends with the id; for example, the requests path plus id R1 gives
		// /resources/v1/modeler/dssrc/requests/R1.
		subject.add("relativePath", relativePath + resourceId );
		data.add("subject", subject);
		data.add("predicate", "state");

		// object payload
		JsonObjectBuilder object = JSON_BUILDER_FACTORY.createObjectBuilder();
		object.add("@type", "xs:String");
		object.add("Value", state);
		data.add("object", object);

		payload.add("data", data);
		
		return payload.build();
	}
	
	/**
	 * The context supplies tenant, user and the sourcing service URL, which feed the payload
	 * before it is sent.
	 */
	public static void buildAndSendMessage(Context ctx, String resourceId, String state, String type, String eventName)
			throws FoundationException {
		String tenant = ctx.getTenant();
		String user = ctx.getUser();
		String serviceUrl=ClientRestRequestUtil.get3DExpServiceURL(ctx, null, sourcingServiceId);
		
		String relativePath=null;
		// Only the component-request type, compared without case, maps to the requests path. Every
		// other type, null included, gets the qualification path.
		if(ENOComponentSourcingConstants.TYPE_COMPONENT_REQUEST.equalsIgnoreCase(type))
		{
			relativePath=COMPONENT_REQUEST_RELATIVE_URL;
		}
		else
		{
			relativePath=QUALIFICATION_RELATIVE_PATH;
		}
			
		
		_logger.info("Sourcing :------------- START:: buildAndSendMessage ---------------");
		_logger.info("Sourcing : Tenant " + ctx.getTenant());
		_logger.info("Sourcing : User " + ctx.getUser());
		_logger.info("Sourcing : Service URL " + serviceUrl);
		_logger.info("Sourcing : iresourceId " +resourceId);
		_logger.info("Sourcing : state " +state);
		_logger.info("Sourcing : type  " +type);
		_logger.info("Sourcing : eventName :" +eventName);
		
		JsonObject text = buildMessagePayload(tenant, user, serviceUrl, resourceId, state, type, eventName,relativePath);
		sendMessage(ctx, text, tenant);
		_logger.info("Sourcing : ------------- END:: buildAndSendMessage ---------------");
	}
	
	/**
	 * Looks up the connection factory through JNDI, opens a connection, publishes one
	 * non-persistent text message and closes the connection in finally. If the lookup or
	 * connection step fails, the error is logged and con stays null. The next call then throws,
	 * and the outer catch logs it, so nothing is sent and nothing propagates.
	 */
	public static void sendMessage(Context ctx, JsonObject msg, String tenant) {
		if(null == _geo)
		loadProperties();
		Connection con = null;
		String clientId = "sourcingservice-" + tenant + "-" + Long.toString(System.currentTimeMillis());
		try {
			ConnectionFactory conFactory = null;
			try {
				conFactory = (ConnectionFactory) new InitialContext().lookup("java:comp/env/MOMConnectionFactory");
			} catch (Exception e) {
				_logger.info("Exception in connectionFactory ", e);
			}

			_logger.info("The connectionFactory is initialized to the value:   ", conFactory);

			try {
				 con = conFactory.createConnection();
				_logger.info("The connection is created: ", con);
			} catch (JMSException e) {
				_logger.info("JMS Exception occured in creating connection ", e);
			} catch (Exception e) {
				_logger.info("Exception occured in connectionfactory ", e);
			}

			Session session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// For example, with _geo euw1 the topic is
			// VirtualTopic.3dsinternal.EventPublishing.Sourcing.eventapp.euw1.stageEvent.
			String virTopic=QUEUE_NAME_PRE+sourcingServcieName+".eventapp."+_geo+".stageEvent";
			Destination destination = session.createTopic(virTopic);
			MessageProducer producer=null;
			
				producer = session.createProducer(destination);
			
			// Non-persistent with a time-to-live of 5 × 60 × 1000 = 300000 ms, so an undelivered
			// event expires after five minutes instead of being stored.
			producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
			long ttl = 5 * 60 * 1000L;
			producer.setTimeToLive(ttl);
			_logger.info("Sourcing :  clientID: {}", clientId);
			_logger.info("Sourcing :  Topic: {}", virTopic);
			_logger.info("Sourcing :  Message to send:" + msg.toString());
			_logger.info("Sourcing : ------------Message ." + msg.toString());
			
			TextMessage textMsg = session.createTextMessage(msg.toString());
			
			// Region and tenant are copied into message properties as well as the body, so
			// receivers can read them without parsing the JSON.
			textMsg.setStringProperty(REGION, _geo);
			textMsg.setStringProperty("tenantId", tenant);
			producer.send(textMsg);
			_logger.info("Sourcing :  ------------Message staged to the topic Successfully ..........");
		} catch (Exception e) {
			_logger.info("Sourcing :  ------------Message To Topic failed .........." + e.getMessage());
			_logger.error("Sourcing : Error while sendMessage ------- ", e.getLocalizedMessage());
			_logger.catching(e);
		} finally {
			// Closing the connection also closes the session and producer created from it, per
			// JMS.
			try {
				if (con != null) {
					con.close();
				}

			} catch (JMSException e) {
				_logger.info("Sourcing :  ------------Error while closing connection .........." + e.getMessage());
				_logger.catching(e);
			}
		}
	}
	
	/**
	 * Properties.load accepts key: value lines, so a simple YAML line such as datacenter: xyz is
	 * read under the key datacenter. Any failure falls back to euw1: a missing file, unreadable
	 * content, or no datacenter key (where trim gets null).
	 */
	private static void loadProperties() {
		File supervisionYAMLFile = new File("/etc/pod/supervision.yaml");
		Properties properties = new Properties();
		try (FileReader reader = new FileReader(supervisionYAMLFile)) {
			properties.load(reader);
			_geo = properties.getProperty("datacenter").trim();
			
		} catch (Exception e) {
			_logger.error("Sourcing : Error while reading file : supervision.yaml ", e);
			_geo = "euw1";
		}
	}
	
	
}
