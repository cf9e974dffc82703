/*
 * Posts a list of attribute names to getAttributeRange as buyer1 and reads back a JSON object
 * keyed by attribute name. Each entry carries a "default" and a "rangeMap" array of objects whose
 * "key" is the stored range value and whose "value" is its display label.
 */
package com.lanvebex.dssourcing.services.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lanvebex.dssourcing.PlatformServer;

import jakarta.json.Json;
import jakarta.json.JsonObject;

import java.io.StringReader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Types, defaults, ranges and range labels of attributes over REST.
 */
class AttributeRangeTest {

	@BeforeAll
	static void start() throws Exception {
		PlatformServer.start();
	}

	@Test
	void givesRangesWithTheirLabelsAndNoRangeForAnAttributeWithoutChoices() throws Exception {
		String[] answer = PlatformServer.call("POST", "/resources/dssourcing/getAttributeRange", "buyer1", "buyer1pass",
				"{\"attributes\":[\"Level\",\"Title\"]}");
		assertEquals("200", answer[0], answer[1]);
		JsonObject root = Json.createReader(new StringReader(answer[1])).readObject();
		JsonObject level = root.getJsonObject("Level");
		assertEquals("RFx Header", level.getString("default"));
		// Stored value and label can differ: the key "Line Item" is shown as "Line item".
		assertEquals("{\"value\":\"Line item\",\"key\":\"Line Item\"}", level.getJsonArray("rangeMap").get(1).toString());
		assertEquals("{\"value\":\"Supplier Line Item\",\"key\":\"Supplier Line Item\"}",
				level.getJsonArray("rangeMap").get(2).toString());
		// An attribute with no choices gets no "range" key at all, not an empty one.
		assertFalse(root.getJsonObject("Title").containsKey("range"), answer[1]);
	}
}
