/*
 * Drives the extensions REST endpoint as buyer1 on a fastener created fresh for each test, then
 * checks the object by printing its interfaces and attributes through the MQL endpoint. One test
 * sends two data objects in a single PATCH: the first adds two extensions and sets values, the
 * second removes one of them. The other test shows that adding an extension that is already
 * applied, or removing one that is not, answers 500 with a message and leaves the object's
 * interfaces as they were.
 */
package com.lanvebex.dssourcing.common.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.dssourcing.PlatformServer;

import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Extensions on an object over REST, from the modeler through the service function to the kernel.
 */
class ExtensionModelerTest {

	private static final String EXTENSIONS = "/resources/v1/modeler/dssourcing/extensions/";

	@BeforeAll
	static void start() throws Exception {
		PlatformServer.start();
	}

	/**
	 * Answers a two-element array: the status code as text at index 0 and the response body at
	 * index 1.
	 */
	private static String[] as(String method, String path, String body) throws Exception {
		return PlatformServer.call(method, path, "buyer1", "buyer1pass", body);
	}

	private static String newFastener() throws Exception {
		// Because of "select id dump", the trimmed body is the new fastener's id.
		return as("POST", "/mql", "add bus SRC_Fastener F-" + UUID.randomUUID() + " - policy SRC_CatalogItem select id dump")[1].trim();
	}

	private static String print(String id, String selects) throws Exception {
		// With "dump |" several selected values come back joined by a pipe, for example
		// "interface|value".
		return as("POST", "/mql", "print bus " + id + " select " + selects + " dump |")[1].trim();
	}

	@Test
	void appliesValuesAndRemovesFromSeveralBodyObjectsOnce() throws Exception {
		String id = newFastener();
		// The first data object adds both extensions and sets SRC_RoHS and SRC_HSCode; the second
		// removes the logistics extension again.
		String[] answer = as("PATCH", EXTENSIONS + id, "{\"data\":["
				+ "{\"dataelements\":{\"extensionsToAdd\":[\"SRC_ComplianceExtension\",\"SRC_LogisticsExtension\"],\"SRC_RoHS\":\"Yes\",\"SRC_HSCode\":\"7318.15\"}},"
				+ "{\"dataelements\":{\"extensionsToRemove\":\"SRC_LogisticsExtension\"}}]}");
		assertEquals("200", answer[0], answer[1]);
		// Expected: the compliance extension is the only interface left, followed by its SRC_RoHS
		// value "Yes".
		assertEquals("SRC_ComplianceExtension|Yes", print(id, "interface attribute[SRC_RoHS]"));
	}

	@Test
	void refusesApplyingTwiceAndRemovingWhatIsNotApplied() throws Exception {
		String id = newFastener();
		as("PATCH", EXTENSIONS + id, "{\"data\":[{\"dataelements\":{\"extensionsToAdd\":\"SRC_ComplianceExtension\"}}]}");
		// This request mixes an extension not yet applied with one already applied, and the whole
		// request is refused.
		String[] twice = as("PATCH", EXTENSIONS + id, "{\"data\":[{\"dataelements\":{\"extensionsToAdd\":[\"SRC_LogisticsExtension\",\"SRC_ComplianceExtension\"]}}]}");
		assertEquals("500", twice[0]);
		assertTrue(twice[1].contains("An extension is already applied to the object."), twice[1]);
		String[] notApplied = as("PATCH", EXTENSIONS + id, "{\"data\":[{\"dataelements\":{\"extensionsToRemove\":\"SRC_LogisticsExtension\"}}]}");
		assertEquals("500", notApplied[0]);
		assertTrue(notApplied[1].contains("An extension is not applied to the object."), notApplied[1]);
		// Only the compliance extension remains, so neither refused request applied or removed
		// anything.
		assertEquals("SRC_ComplianceExtension", print(id, "interface"));
	}
}
