/*
 * Reads the type hierarchy path as buyer1 and walks the JSON tree it returns. Each node has
 * "dataelements" (label, abstract flag), a "children" array of attribute nodes, and
 * "relateddata"."child-types" holding subtype nodes of the same shape, to any depth. The query
 * either names a type, optionally narrowed by filterType, or names an interface; with neither it
 * answers an empty list.
 */
package com.lanvebex.dssourcing.services.type;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.dssourcing.PlatformServer;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.io.StringReader;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The type hierarchy over REST, from the modeler through the service function to the kernel's schema.
 */
class TypeModelerTest {

	private static final String HIERARCHY = "/resources/v1/modeler/dssourcing/type_hierarchy";

	@BeforeAll
	static void start() throws Exception {
		PlatformServer.start();
	}

	private static String[] as(String method, String path, String body) throws Exception {
		return PlatformServer.call(method, path, "buyer1", "buyer1pass", body);
	}

	/** The data list of a successful answer. */
	private static JsonArray data(String query) throws Exception {
		String[] answer = as("GET", HIERARCHY + query, null);
		assertEquals("200", answer[0], answer[1]);
		// Every query here must answer 200; callers then walk the returned data array.
		return Json.createReader(new StringReader(answer[1])).readObject().getJsonArray("data");
	}

	private static JsonArray childTypes(JsonObject node) {
		return node.getJsonObject("relateddata").getJsonArray("child-types");
	}

	@Test
	void givesTheTypeTreeWithAttributes() throws Exception {
		JsonObject root = data("?type=SRC_CatalogItem").getJsonObject(0);
		assertEquals("Catalog Item", root.getJsonObject("dataelements").getString("nlsName"));
		assertEquals("true", root.getJsonObject("dataelements").getString("abstractType"));
		JsonObject mechanical = childTypes(root).getJsonObject(0);
		assertEquals("SRC_MechanicalItem", mechanical.getString("type"));
		// Attributes sit under "children"; index 1 of the mechanical item's attributes is the
		// material attribute.
		JsonObject material = mechanical.getJsonArray("children").getJsonObject(1).getJsonObject("dataelements");
		// The range is rendered as a bracketed, comma-separated list, which the test reads as a
		// single string.
		assertEquals("SRC_Material|Steel|[Steel, Aluminium, Plastic]",
				material.getString("name") + "|" + material.getString("default") + "|" + material.getString("range"));
		assertEquals("SRC_Fastener", childTypes(mechanical).getJsonObject(0).getString("type"));
		assertEquals("SRC_ElectronicItem", childTypes(root).getJsonObject(1).getString("type"));
	}

	@Test
	void filtersBySourceTypeGivesInterfacesAndNothingWithoutArgument() throws Exception {
		// filterType narrows the catalog item's child types to one, the electronic item, while the
		// mechanical item drops out.
		JsonArray filtered = childTypes(data("?type=SRC_CatalogItem&filterType=SRC_ComplianceExtension").getJsonObject(0));
		assertEquals(1, filtered.size());
		assertEquals("SRC_ElectronicItem", filtered.getJsonObject(0).getString("type"));
		JsonObject iface = data("?interface=SRC_ComplianceExtension").getJsonObject(0);
		assertEquals("Compliance", iface.getJsonObject("dataelements").getString("nlsName"));
		assertEquals("SRC_RoHS", iface.getJsonArray("children").getJsonObject(0).getString("type"));
		// Sub-interfaces are listed under child-types, and the interface's attributes under
		// children.
		assertEquals("SRC_ExportComplianceExtension", childTypes(iface).getJsonObject(0).getString("type"));
		// Neither type nor interface: still 200, with an empty data list.
		assertEquals(0, data("").size());
	}

	@Test
	void interfaceAttributeOriginalNameResolvesToTheListedName() throws Exception {
		// Dashes are removed so the random name stays a single MQL token.
		String name = "SRC_Grade" + UUID.randomUUID().toString().replace("-", "");
		// One attribute carries an 'original name' property set to the lowercase spelling, and a
		// second attribute uses the uppercase spelling; only the first is put on the interface.
		as("POST", "/mql", "add attribute " + name + " property 'original name' value " + name.toLowerCase());
		as("POST", "/mql", "add attribute " + name.toUpperCase());
		as("POST", "/mql", "add interface IF" + name + " attribute " + name);
		JsonObject attribute = data("?interface=IF" + name).getJsonObject(0).getJsonArray("children").getJsonObject(0);
		// The listed value must be the attribute's own name, not its original name or the other
		// attribute's spelling.
		assertEquals(name, attribute.getJsonObject("dataelements").getString("value"));
	}

	@Test
	void givesHelp() throws Exception {
		String[] help = as("GET", HIERARCHY + "/help", null);
		assertEquals("200", help[0], help[1]);
		JsonObject doc = Json.createReader(new StringReader(help[1])).readObject();
		assertEquals("Type Hierarchy REST Services", doc.getJsonObject("info").getString("title"));
		assertEquals("Get details of specific type.", doc.getJsonObject("paths").getJsonObject("/").getJsonObject("get").getString("summary"));
	}
}
