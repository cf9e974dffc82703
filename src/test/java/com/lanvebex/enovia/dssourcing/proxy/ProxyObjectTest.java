/*
 * Posts platform object descriptions to the proxy path and checks the local ids it answers with.
 * On premise, each id is mapped to itself and nothing is stored. Cloud mode is switched on by
 * writing a settings file into the test classes directory; in that mode each item gets a stored
 * proxy whose type and policy depend on the source type, and the answer maps the source id to the
 * local proxy id. The settings file and a registry system property are global to the JVM, so each
 * cloud test removes them in a finally block.
 */
package com.lanvebex.enovia.dssourcing.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.dssourcing.PlatformServer;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;

import jakarta.json.Json;
import jakarta.json.JsonObject;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Proxies of platform objects over REST, from the modeler through the proxy classes to the kernel,
 * on premise and in the cloud mode.
 */
class ProxyObjectTest {

	private static final String PROXIES = "/resources/dssourcing/ProxyObject";

	@BeforeAll
	static void start() throws Exception {
		PlatformServer.start();
	}

	private static String[] as(String method, String path, String body) throws Exception {
		return PlatformServer.call(method, path, "buyer1", "buyer1pass", body);
	}

	/** Turns the cloud mode on for one test: a settings file that shadows the main one on the test classpath. */
	private static Path cloud() throws Exception {
		// The directory the test classes are loaded from, where the file shadows the main settings
		// while it exists.
		Path settings = Paths.get(ProxyObjectTest.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				.resolve("ENOXSourcingCommon.properties");
		// Overwrites any file left there, holding only the cloud flag.
		Files.writeString(settings, "ENOXSourcing.Mode.Cloud=true\n");
		return settings;
	}

	private static String item(String id, String type, String name) {
		// Uses the plain service name rather than a URL.
		return item(id, type, name, "3dspace");
	}

	/** A service given as a URL is resolved through the platform registry. */
	private static String item(String id, String type, String name, String service) {
		// Name doubles as the proxy title; state and modified time are fixed for every item.
		return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"dataelements\":{\"name\":\"" + name
				+ "\",\"ProxyItem.Proxy_Service\":\"" + service + "\",\"ProxyItem.Proxy_Title\":\"" + name
				+ "\",\"ProxyItem.Proxy_State\":\"RELEASED\",\"ProxyItem.Proxy_Modified\":\"3/1/2024 10:15:00 AM\"}}";
	}

	private static JsonObject post(String... items) throws Exception {
		String[] answer = as("POST", PROXIES, "{\"data\":[" + String.join(",", items) + "]}");
		assertEquals("200", answer[0], answer[1]);
		return Json.createReader(new StringReader(answer[1])).readObject();
	}

	@Test
	void onPremiseGivesTheIdsBackAndMakesNothing() throws Exception {
		String doc = UUID.randomUUID().toString(), company = UUID.randomUUID().toString();
		JsonObject answer = post(item(doc, "Document", "Spec"), item(company, "Company", "Co-" + company));
		// The answer is keyed by the sent id, and on premise each value is that same id.
		assertEquals(doc, answer.getString(doc));
		assertEquals(company, answer.getString(company));
		String[] found = as("POST", "/mql", "temp query bus DocumentProxyItem * * where \"attribute[ProxyItem.Proxy_Id]=='" + doc + "'\"");
		// No proxy may exist for the document, so the query prints nothing.
		assertEquals("", found[1].trim());
	}

	@Test
	void inTheCloudMakesOneProxyOfTheRightTypePerObjectAndFindsItAgain() throws Exception {
		// Source type to expected proxy type: several sources share one proxy type, and a Company
		// stays a Company.
		Map<String, String> proxyTypes = new LinkedHashMap<>();
		proxyTypes.put("Document", "DocumentProxyItem");
		proxyTypes.put("Route", "WorkflowProxyItem");
		proxyTypes.put("Route Template", "WorkflowTemplateProxyItem");
		proxyTypes.put("Classification", "ClassificationProxyItem");
		proxyTypes.put("SRCEngineeringItemProxyItem", "SRCEngineeringItemProxyItem");
		proxyTypes.put("SRCManufacturerEquivalentItemProxyItem", "SRCManufacturerEquivalentItemProxyItem");
		proxyTypes.put("SRCManufacturingItemProxyItem", "QualifiedItemProxyItem");
		proxyTypes.put("VPMReference", "SRCEngineeringItemProxyItem");
		proxyTypes.put("Company", "Company");
		Map<String, String> ids = new LinkedHashMap<>();
		StringBuilder items = new StringBuilder();
		for (String type : proxyTypes.keySet()) {
			String id = UUID.randomUUID().toString();
			ids.put(id, type);
			// Only the document gives its service as a URL, which must resolve through the
			// registry property back to the service name.
			items.append(items.length() == 0 ? "" : ",").append(
					item(id, type, "P-" + id, "Document".equals(type) ? "https://localhost/enovia" : "3dspace"));
		}
		Path settings = cloud();
		// Registry of service names to URLs that the URL lookup above reads.
		System.setProperty("platform.registry.services", "3dspace=https://localhost");
		try {
			JsonObject first = post(items.toString());
			for (Map.Entry<String, String> e : ids.entrySet()) {
				String local = first.getString(e.getKey());
				// In the cloud the local id is a new proxy object, never the sent id.
				assertNotEquals(e.getKey(), local);
				String[] printed = as("POST", "/mql", "print bus " + local + " select type policy attribute[ProxyItem.Proxy_Id]"
						+ " attribute[ProxyItem.Proxy_Title] attribute[ProxyItem.Proxy_Service] attribute[ProxyItem.Proxy_Tenant]"
						+ " attribute[ProxyItem.Proxy_URL] attribute[ProxyItem.Proxy_Modified] dump |");
				String policy = "Company".equals(e.getValue()) ? "Supplier" : "ProxyItem";
				// Expected row is type|policy|id|title|service|tenant|URL|modified, with the URL
				// being "/" plus the id and the single-digit month and day sent coming back
				// zero-padded.
				assertEquals(proxyTypes.get(e.getValue()) + "|" + policy + "|" + e.getKey() + "|P-" + e.getKey()
						+ "|3dspace|local|/" + e.getKey() + "|03/01/2024 10:15:00 AM", printed[1].trim());
			}
			// A second identical post must find the same proxies and give the same ids rather than
			// make new ones.
			assertEquals(first, post(items.toString()));
		} finally {
			System.clearProperty("platform.registry.services");
			Files.delete(settings);
		}
	}

	@Test
	void inTheCloudAProxyClassMakesAndReadsTheProxyOfEachId() throws Exception {
		DocumentProxyService documents = new DocumentProxyService();
		Path settings = cloud();
		try {
			// Two fresh ids, so each must get its own proxy.
			for (int i = 0; i < 2; i++) {
				Dataobject document = new Dataobject();
				document.setId(UUID.randomUUID().toString());
				String local = documents.getProxyDetails(PlatformServer.signIn(), document, null).getId();
				// Reading by the source id must find the proxy that getProxyDetails just made.
				assertEquals(local, documents.getInfo(PlatformServer.signIn(), document.getId(), new ArrayList<>()).getId());
			}
		} finally {
			Files.delete(settings);
		}
	}

	@Test
	void inTheCloudRefusesAnEmptyOrUnknownType() throws Exception {
		Path settings = cloud();
		try {
			// An empty type is refused with status 500 and a message in the body.
			String[] empty = as("POST", PROXIES, "{\"data\":[" + item(UUID.randomUUID().toString(), "", "x") + "]}");
			assertEquals("500", empty[0]);
			assertTrue(empty[1].contains("The type of the object is mandatory."), empty[1]);
			// A type with no proxy mapping, such as Person, is refused the same way.
			String[] unknown = as("POST", PROXIES, "{\"data\":[" + item(UUID.randomUUID().toString(), "Person", "x") + "]}");
			assertEquals("500", unknown[0]);
			assertTrue(unknown[1].contains("No proxy can be made for an object of this type."), unknown[1]);
		} finally {
			Files.delete(settings);
		}
	}
}
