/*
 * Reads named kernel expressions over the expressiondetails REST path and checks that the JSON
 * object returned maps each name to its value as a string.
 */
package com.lanvebex.dssourcing.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.dssourcing.PlatformServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Values of the kernel's expressions over REST.
 */
class ExpressionModelerTest {

	private static final String EXPRESSIONS = "/resources/dssourcing/expressiondetails/";

	@BeforeAll
	static void start() throws Exception {
		PlatformServer.start();
	}

	@Test
	void givesTheValueOfAnExpressionAndEmptyForAnUnknownOne() throws Exception {
		String name = "EnableQualificationRevisionInDraftState";
		assertEquals("{\"" + name + "\":\"false\"}", PlatformServer.call("GET", EXPRESSIONS + name, "buyer1", "buyer1pass", null)[1]);
		// An unknown name is not an error; it comes back mapped to an empty string.
		assertEquals("{\"NoSuch\":\"\"}", PlatformServer.call("GET", EXPRESSIONS + "NoSuch", "buyer1", "buyer1pass", null)[1]);
	}
}
