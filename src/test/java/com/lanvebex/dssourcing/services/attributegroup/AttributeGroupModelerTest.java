package com.lanvebex.dssourcing.services.attributegroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.dssourcing.PlatformServer;

import jakarta.json.JsonObject;

import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Attribute groups over REST, from the modeler through the service functions to the kernel.
 */
class AttributeGroupModelerTest {

	private static final String GROUPS = "/resources/v1/modeler/dssourcing/attributes_groups";

	@BeforeAll
	static void start() throws Exception {
		PlatformServer.start();
	}

	private static String[] as(String method, String path, String body) throws Exception {
		return PlatformServer.call(method, path, "buyer1", "buyer1pass", body);
	}

	@Test
	void listsGroupsWithOwnerFullNameAndPath() throws Exception {
		String name = "AG-" + UUID.randomUUID();
		String[] made = as("POST", "/mql", "add bus SRC_AttributeGroup " + name + " - policy SRC_AttributeGroup Title Colours");
		assertEquals("200", made[0], made[1]);
		String[] list = as("GET", GROUPS, null);
		assertEquals("200", list[0], list[1]);
		JsonObject group = PlatformServer.find(list[1], "name", name);
		assertEquals("Ada Buyer", group.getJsonObject("dataelements").getString("owner"));
		assertEquals("/v1/modeler/dssourcing/attributes_groups/" + group.getString("id"),
				group.getJsonObject("dataelements").getString("relativePath"));
	}
}
