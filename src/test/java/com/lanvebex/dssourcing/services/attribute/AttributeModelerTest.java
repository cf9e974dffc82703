package com.lanvebex.dssourcing.services.attribute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.dssourcing.PlatformServer;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.UpdateActions;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;

import jakarta.json.Json;
import jakarta.json.JsonObject;

import java.io.StringReader;
import java.util.Arrays;
import java.util.UUID;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Sourcing attributes over REST, from the modeler through the service functions to the kernel.
 */
class AttributeModelerTest {

	private static final String ATTRIBUTES = "/resources/v1/modeler/dssourcing/attributes";

	@BeforeAll
	static void start() throws Exception {
		PlatformServer.start();
	}

	private static String[] as(String method, String path, String body) throws Exception {
		return PlatformServer.call(method, path, "buyer1", "buyer1pass", body);
	}

	private static String attribute(String name, String more) {
		return "{\"dataelements\":{\"Name\":\"" + name + "\",\"Type\":\"string\"" + more + "}}";
	}

	/** Makes the attributes and answers their names. */
	private static String[] create(int count) throws Exception {
		String[] names = new String[count];
		StringBuilder body = new StringBuilder("{\"data\":[");
		for (int i = 0; i < count; i++) {
			names[i] = "A-" + UUID.randomUUID();
			body.append(i == 0 ? "" : ",").append(attribute(names[i], ",\"Description\":\"d" + i + "\""));
		}
		String[] made = as("POST", ATTRIBUTES, body.append("]}").toString());
		assertEquals("200", made[0], made[1]);
		return names;
	}

	private static JsonObject details(String name) throws Exception {
		String[] one = as("GET", ATTRIBUTES + "/" + name, null);
		assertEquals("200", one[0], one[1]);
		return PlatformServer.find(one[1], "Name", name).getJsonObject("dataelements");
	}

	@Test
	void createsEachAttributeOfTheBodyWithItsRanges() throws Exception {
		String colour = "A-" + UUID.randomUUID(), finish = "A-" + UUID.randomUUID();
		String[] made = as("POST", ATTRIBUTES, "{\"data\":[" + attribute(colour,
				",\"Default Value\":\"Red\",\"Range\":\"Red,Blue\",\"MultiLine\":\"true\"") + ","
				+ attribute(finish, ",\"Range\":\"Matt\",\"Dimension\":\"Length\"") + "]}");
		assertEquals("200", made[0], made[1]);
		JsonObject first = PlatformServer.find(made[1], "Name", colour).getJsonObject("dataelements");
		assertEquals("[\"Red\",\"Blue\"]", first.get("Range").toString());
		assertEquals("true", first.getString("Is MultiLine"));
		JsonObject second = PlatformServer.find(made[1], "Name", finish).getJsonObject("dataelements");
		assertEquals("[\"Matt\"]", second.get("Range").toString());
		assertEquals("Length", second.getString("Dimension"));
	}

	@Test
	void listsTheSourcingAttributes() throws Exception {
		String[] names = create(2);
		String[] list = as("GET", ATTRIBUTES, null);
		assertEquals("200", list[0], list[1]);
		for (String name : names) {
			assertTrue(PlatformServer.find(list[1], "Name", name).getJsonObject("dataelements")
					.getString("Details").startsWith("Dimension: "));
		}
	}

	@Test
	void givesOneAttribute() throws Exception {
		String name = create(1)[0];
		assertEquals("d0", details(name).getString("Description"));
	}

	@Test
	void patchChangesDetailsAndKeepsTheFlags() throws Exception {
		String[] names = create(2);
		String[] patched = as("PATCH", ATTRIBUTES, "{\"data\":[{\"id\":\"" + names[0]
				+ "\",\"dataelements\":{\"Description\":\"new\",\"Default Value\":\"X\",\"Range\":\"X,Y\",\"Dimension\":\"Mass\"}},"
				+ "{\"id\":\"" + names[1] + "\",\"dataelements\":{\"Description\":\"other\",\"Range\":\"Z\"}}]}");
		assertEquals("200", patched[0], patched[1]);
		JsonObject first = details(names[0]);
		assertEquals("new X [\"X\",\"Y\"] Mass false false", first.getString("Description") + " "
				+ first.getString("Default Value") + " " + first.get("Range") + " " + first.getString("Dimension")
				+ " " + first.getString("Is MultiLine") + " " + first.getString("Is MultiValue"));
		assertEquals("[\"Z\"]", details(names[1]).get("Range").toString());
	}

	@Test
	void patchMovesAttributesBetweenOptionalAndMandatoryInAGroup() throws Exception {
		String[] names = create(3);
		String group = as("POST", "/mql", "add bus SRC_AttributeGroup AG-" + UUID.randomUUID()
				+ " - policy SRC_AttributeGroup \"SRC Attribute List\" \"" + names[0] + "\u0007" + names[1] + "\u0007" + names[2]
				+ "-2\" SRC_MandatoryAttributes " + names[2] + " select id dump")[1].trim();
		String[] patched = as("PATCH", ATTRIBUTES, "{\"data\":[{\"id\":\"" + names[0]
				+ "\",\"dataelements\":{\"AttributeGroup\":\"" + group + "\",\"Mandatory/Optional\":\"M\"}},{\"id\":\""
				+ names[2] + "\",\"dataelements\":{\"AttributeGroup\":\"" + group + "\",\"Mandatory/Optional\":\"O\"}},{\"id\":\""
				+ names[0] + "\",\"dataelements\":{\"AttributeGroup\":\"" + group + "\",\"Mandatory/Optional\":\"M\"}}]}");
		assertEquals("200", patched[0], patched[1]);
		assertEquals(names[1] + "|" + names[2] + "-2|" + names[2], as("POST", "/mql",
				"print bus " + group + " select \"attribute[SRC Attribute List]\" dump |")[1].trim());
		assertEquals(names[0], as("POST", "/mql", "print bus " + group + " select attribute[SRC_MandatoryAttributes] dump |")[1].trim());
		assertEquals("d0", details(names[0]).getString("Description"));
	}

	@Test
	void helpDescribesTheOperationsWithTheActionParameter() throws Exception {
		String[] help = as("GET", ATTRIBUTES + "/help", null);
		assertEquals("200", help[0], help[1]);
		JsonObject root = Json.createReader(new StringReader(help[1])).readObject();
		assertTrue(root.getJsonObject("paths").getJsonObject("/").containsKey("post"), help[1]);
		assertTrue(root.getJsonObject("components").getJsonObject("parameters").containsKey("action"), help[1]);
	}

	@Test
	void refusesAnEmptyNameAndAnOptionalAttributeAlreadyInTheGroup() throws Exception {
		String name = "A-" + UUID.randomUUID();
		String[] refused = as("POST", ATTRIBUTES, "{\"data\":[" + attribute(name, "") + "," + attribute("", "") + "]}");
		assertEquals("500 {\"success\":false,\"error\":\"Attribute name is missing\"}", refused[0] + " " + refused[1]);
		assertEquals("500", as("GET", ATTRIBUTES + "/" + name, null)[0]);

		String kept = create(1)[0];
		String group = as("POST", "/mql", "add bus SRC_AttributeGroup AG-" + UUID.randomUUID()
				+ " - policy SRC_AttributeGroup \"SRC Attribute List\" " + kept + " select id dump")[1].trim();
		String[] present = as("PATCH", ATTRIBUTES, "{\"data\":[{\"id\":\"" + kept
				+ "\",\"dataelements\":{\"AttributeGroup\":\"" + group + "\",\"Mandatory/Optional\":\"O\"}}]}");
		assertEquals("500", present[0], present[1]);
		assertEquals(kept, as("POST", "/mql", "print bus " + group + " select \"attribute[SRC Attribute List]\" dump |")[1].trim());
		String[] noId = as("PATCH", ATTRIBUTES, "{\"data\":[{\"id\":\"\",\"dataelements\":{\"Description\":\"x\"}}]}");
		assertEquals("500", noId[0], noId[1]);
	}

	/** Packed service parameters with one attribute object: its id, action and dataelements as pairs. */
	private static String[] args(String id, UpdateActions action, String... elements) {
		ServiceParameters parms = new ServiceParameters();
		Dataobject object = new Dataobject();
		object.setId(id);
		object.setUpdateAction(action);
		object.setDataelements(new DataelementMap());
		for (int i = 0; i < elements.length; i += 2)
			object.getDataelements().put(elements[i], elements[i + 1]);
		parms.getDatacollection().getDataobjects().add(object);
		return JPO.packArgs(parms);
	}

	@Test
	void refusedCreateAndUpdateKeepTheCallersUser() throws Exception {
		String kept = create(1)[0];
		String group = as("POST", "/mql", "add bus SRC_AttributeGroup AG-" + UUID.randomUUID()
				+ " - policy SRC_AttributeGroup \"SRC Attribute List\" " + kept + " select id dump")[1].trim();
		Context context = PlatformServer.signIn();
		assertThrows(FoundationException.class, () -> AttributeServices.updateAttribute(context,
				args(null, UpdateActions.CREATE, "Name", kept, "Type", "string")));
		assertEquals("buyer1", context.getUser());
		assertThrows(FoundationException.class, () -> AttributeServices.updateAttribute(context,
				args(kept, UpdateActions.MODIFY, "AttributeGroup", group, "Mandatory/Optional", "O")));
		assertEquals("buyer1", context.getUser());
	}

	@Test
	void deleteRefusesOnlyAttributesOfActiveGroups() throws Exception {
		String[] names = create(2);
		String a = names[0], c = names[1];
		assertEquals("200", as("POST", ATTRIBUTES, "{\"data\":[" + attribute(a + "X", "") + "]}")[0]);
		String inWork = PlatformServer.mql("add bus SRC_AttributeGroup AG-" + UUID.randomUUID()
				+ " - policy SRC_AttributeGroup \"SRC Attribute List\" \"" + a + "\u0007" + c + "\" select id dump");
		String released = PlatformServer.mql("add bus SRC_AttributeGroup AG-" + UUID.randomUUID()
				+ " - policy SRC_AttributeGroup \"SRC Attribute List\" " + a + "X select id dump");
		PlatformServer.mql("promote bus " + released);
		PlatformServer.mql("modify bus " + released + " \"SRC Attribute List\" \"" + a + "X\u0007" + c + "\"");
		Context context = PlatformServer.signIn();
		ServiceParameters parms = new ServiceParameters();
		Dataobject object = new Dataobject();
		object.setId(a);
		parms.getDatacollection().getDataobjects().add(object);
		new ENOXSourcingAttributeImplementation().delete(context, parms);
		assertEquals("", PlatformServer.mql("list attribute " + a));
		assertEquals(c, PlatformServer.mql("print bus " + inWork + " select \"attribute[SRC Attribute List]\" dump |"));
		object.setId(c);
		assertThrows(FoundationException.class, () -> new ENOXSourcingAttributeImplementation().delete(context, parms));
		assertTrue(Arrays.asList(PlatformServer.mql("print interface SRC_ListOfSourcingAttributes select attribute dump |")
				.split("\\|")).contains(c));
	}
}
