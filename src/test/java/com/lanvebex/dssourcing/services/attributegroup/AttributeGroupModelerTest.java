/*
 * Exercises the attribute-group REST endpoints end to end against the shared platform server,
 * always as the user buyer1. Helpers send the requests and then unwrap either the "data" array of
 * a 200 answer or the "error" text of a 4xx or 5xx answer. create posts several groups in one
 * request and hands back their ids, which the tests then read back, patch, delete or inspect
 * through the attributes, whereused and help paths. The last two tests skip REST and call
 * AttributeGroupServices directly, with parameters packed by args. Groups are never cleaned up, so
 * any listing also holds groups made by earlier tests.
 */
package com.lanvebex.dssourcing.services.attributegroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.dssourcing.PlatformServer;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.UpdateActions;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Attribute groups over REST, from the modeler through the service functions to the kernel.
 */
class AttributeGroupModelerTest {

	/**
	 * Base path of the modeler; single-group paths append "/" and the group id, and the query
	 * options follow "?".
	 */
	private static final String GROUPS = "/resources/v1/modeler/dssourcing/attributes_groups";

	@BeforeAll
	static void start() throws Exception {
		// Every helper below sends its requests to this server, so it must be running before the
		// first test.
		PlatformServer.start();
	}

	/**
	 * Answer layout relied on throughout: index 0 holds the HTTP status as text and index 1 holds
	 * the response body.
	 */
	private static String[] as(String method, String path, String body) throws Exception {
		return PlatformServer.call(method, path, "buyer1", "buyer1pass", body);
	}

	/** The "data" list of a successful answer. */
	private static JsonArray data(String[] answer) {
		// The body is passed as the failure message, so a non-200 status shows what the server
		// replied.
		assertEquals("200", answer[0], answer[1]);
		return Json.createReader(new StringReader(answer[1])).readObject().getJsonArray("data");
	}

	/** Creates one group a dataelements object, in one POST; gives the new ids in order. */
	private static List<String> create(String... dataelements) throws Exception {
		List<String> ids = new ArrayList<>();
		// Each argument is pasted raw as one "dataelements" value, so it must already be a JSON
		// object; with the arguments "{}" and "{}" the body is
		// {"data":[{"dataelements":{}},{"dataelements":{}}]}.
		for (JsonValue v : data(as("POST", GROUPS, "{\"data\":[{\"dataelements\":"
				+ String.join("},{\"dataelements\":", dataelements) + "}]}")))
			ids.add(v.asJsonObject().getString("id"));
		// Ids are collected in the order of the answer's data array, which callers treat as the
		// order the objects were sent.
		return ids;
	}

	private static JsonObject group(String id) throws Exception {
		// Reads one group by id and keeps only the "dataelements" of the first data entry, where
		// the group's fields live.
		return data(as("GET", GROUPS + "/" + id, null)).getJsonObject(0).getJsonObject("dataelements");
	}

	private static String error(String[] answer) {
		// Accepts any client or server error status, because refusals here surface as 4xx or 5xx
		// depending on the path.
		assertTrue(answer[0].startsWith("4") || answer[0].startsWith("5"), answer[1]);
		return Json.createReader(new StringReader(answer[1])).readObject().getString("error");
	}

	@Test
	void createsOneGroupPerObject() throws Exception {
		// A random title keeps groups from other runs and other tests out of the count below.
		String title = "T-" + UUID.randomUUID();
		List<String> ids = create("{\"Title\":\"" + title + "\",\"description\":\"one\",\"Level\":\"Line Item\","
				+ "\"SRC Attribute List\":\"Country,Currency\",\"SRC_MandatoryAttributes\":\"SRC_PartNumber\"}",
				"{\"Title\":\"" + title + "\",\"description\":\"two\"}");
		// Two objects in one POST must give two ids.
		assertEquals(2, ids.size());
		// Counts by the shared title across the full listing, so exactly two stored groups must
		// carry it.
		long made = data(as("GET", GROUPS, null)).stream()
				.filter(v -> title.equals(v.asJsonObject().getJsonObject("dataelements").getString("Title"))).count();
		assertEquals(2, made);
		JsonObject one = group(ids.get(0));
		assertEquals("one", one.getString("description"));
		// The comma-separated "SRC Attribute List" input comes back as a JSON array under
		// "AttributeList": "Country,Currency" becomes ["Country","Currency"].
		assertEquals("[\"Country\",\"Currency\"]", one.getJsonArray("AttributeList").toString());
		// "SRC_MandatoryAttributes" is read back under the name "MandatoryAttribute", again as an
		// array.
		assertEquals("[\"SRC_PartNumber\"]", one.getJsonArray("MandatoryAttribute").toString());
		assertEquals("Line Item", one.getString("Level"));
		assertEquals("two", group(ids.get(1)).getString("description"));
	}

	@Test
	void listsGroupsWithOwnerFullNameAndPath() throws Exception {
		String name = "AG-" + UUID.randomUUID();
		// Made through the MQL console rather than the modeler, so the listing must also pick up
		// groups created outside this REST path.
		String[] made = as("POST", "/mql", "add bus SRC_AttributeGroup " + name + " - policy SRC_AttributeGroup Title Colours");
		assertEquals("200", made[0], made[1]);
		String[] list = as("GET", GROUPS, null);
		assertEquals("200", list[0], list[1]);
		JsonObject group = PlatformServer.find(list[1], "name", name);
		// The owner is reported as the person's full name, not the login name.
		assertEquals("Ada Buyer", group.getJsonObject("dataelements").getString("owner"));
		assertEquals("/v1/modeler/dssourcing/attributes_groups/" + group.getString("id"),
				group.getJsonObject("dataelements").getString("relativePath"));
		// Three more groups ensure at least four exist, enough for the page below to hold two
		// entries after skipping one.
		create("{}", "{}", "{}");
		JsonArray sorted = data(as("GET", GROUPS + "?$sort=name%20desc", null));
		JsonArray page = data(as("GET", GROUPS + "?$sort=name%20desc&$skip=1&$top=2", null));
		// With $skip=1 and $top=2 the page must be exactly the second and third entries of the
		// same descending sort.
		assertEquals(List.of(sorted.get(1), sorted.get(2)), page);
	}

	@Test
	void readsOneGroup() throws Exception {
		String id = create("{\"Title\":\"Sizes\"}").get(0);
		JsonObject group = group(id);
		assertEquals("Sizes", group.getString("Title"));
		// A new group starts in the "In Work" state.
		assertEquals("In Work", group.getString("state"));
		assertEquals("Ada Buyer", group.getString("owner"));
		assertEquals("3DSpace", group.getString("source"));
		assertEquals("/v1/modeler/dssourcing/attributes_groups/" + id, group.getString("relativePath"));
	}

	@Test
	void patchEditsAddsRemovesAndMassUpdates() throws Exception {
		List<String> ids = create("{\"SRC Attribute List\":\"Country\"}", "{\"SRC Attribute List\":\"Country\"}");
		String a = ids.get(0), b = ids.get(1);
		// Edit both groups in one request: group a gets a mandatory list but no "SRC Attribute
		// List".
		data(as("PATCH", GROUPS + "?action=Edit", "{\"data\":[{\"id\":\"" + a + "\",\"dataelements\":{\"description\":\"ea\","
				+ "\"SRC_MandatoryAttributes\":\"Country\"}},{\"id\":\"" + b + "\",\"dataelements\":{\"description\":\"eb\"}}]}"));
		assertEquals("ea", group(a).getString("description"));
		// Edit treats the omitted attribute list as empty: group a had ["Country"] before this
		// edit and has [] after it.
		assertEquals("[]", group(a).getJsonArray("AttributeList").toString());
		assertEquals("[\"Country\"]", group(a).getJsonArray("MandatoryAttribute").toString());
		assertEquals("eb", group(b).getString("description"));
		// Add and Remove take one attribute name each, so group b goes from [Country] to [Country,
		// Currency] and then to [Currency].
		data(as("PATCH", GROUPS + "?action=Add", "{\"data\":[{\"id\":\"" + b + "\",\"dataelements\":{\"attribute\":\"Currency\"}}]}"));
		data(as("PATCH", GROUPS + "?action=Remove", "{\"data\":[{\"id\":\"" + b + "\",\"dataelements\":{\"attribute\":\"Country\"}}]}"));
		assertEquals("[\"Currency\"]", group(b).getJsonArray("AttributeList").toString());
		// MassUpdate lets each object in one request carry different fields.
		data(as("PATCH", GROUPS + "?action=MassUpdate", "{\"data\":[{\"id\":\"" + a + "\",\"dataelements\":{\"description\":\"ma\"}},"
				+ "{\"id\":\"" + b + "\",\"dataelements\":{\"SRC Attribute List\":\"Country,Currency\"}}]}"));
		assertEquals("ma", group(a).getString("description"));
		assertEquals("[\"Country\",\"Currency\"]", group(b).getJsonArray("AttributeList").toString());
	}

	@Test
	void deletesInWorkGroups() throws Exception {
		List<String> ids = create("{}", "{}");
		// Two groups deleted in one call: the first named only in the path (next to a body entry
		// with no id), the second only in the body; the answer's data list must be empty.
		assertEquals("[]", data(as("DELETE", GROUPS + "/" + ids.get(0), "{\"data\":[{},{\"id\":\"" + ids.get(1) + "\"}]}")).toString());
		String list = as("GET", GROUPS, null)[1];
		// Checked on the raw listing text, so neither id may appear anywhere in it.
		assertTrue(!list.contains(ids.get(0)) && !list.contains(ids.get(1)), list);
	}

	@Test
	void listsAttributesOfGroup() throws Exception {
		String id = create("{\"SRC Attribute List\":\"Country\",\"SRC_MandatoryAttributes\":\"Level\"}").get(0);
		String[] answer = as("GET", GROUPS + "/" + id + "/attributes", null);
		assertEquals("200", answer[0], answer[1]);
		// This path answers in another shape: the attributes sit under "datacollections", first
		// entry, "data".
		JsonArray attributes = Json.createReader(new StringReader(answer[1])).readObject().getJsonArray("datacollections")
				.getJsonObject(0).getJsonArray("data");
		// Regular and mandatory attributes come back together, regular first: Country then Level.
		assertEquals(2, attributes.size());
		JsonObject country = attributes.getJsonObject(0).getJsonObject("dataelements");
		assertEquals("Country", country.getString("Name"));
		assertEquals("string", country.getString("Type"));
		// "O" marks an optional attribute and "M" a mandatory one.
		assertEquals("O", country.getString("Mandatory/Optional"));
		JsonObject level = attributes.getJsonObject(1).getJsonObject("dataelements");
		assertEquals("M", level.getString("Mandatory/Optional"));
		// Default and range come from the attribute's schema definition, not from anything stored
		// on the group.
		assertEquals("RFx Header", level.getString("Default Value"));
		assertTrue(level.getString("Range").contains("Quotation Header"), level.toString());
	}

	@Test
	void whereUsedListsConnectedObjects() throws Exception {
		String id = create("{}").get(0);
		String rfx = "RFX-" + UUID.randomUUID();
		assertEquals("200", as("POST", "/mql", "add bus SRC_RFx " + rfx + " - policy Project")[0]);
		// Dumping id and physicalid with "|" gives "id|physicalid", so index 0 is the object id
		// and index 1 the physical id.
		String[] rfxIds = as("POST", "/mql", "print bus SRC_RFx " + rfx + " - select id physicalid dump |")[1].trim().split("\\|");
		// Connected with the object id; the where-used answer below must list the physical id
		// instead.
		assertEquals("200", as("POST", "/mql", "connect bus " + rfxIds[0] + " relationship SRC_RFxAttributeGroup to " + id)[0]);
		JsonObject used = data(as("GET", GROUPS + "/" + id + "/whereused", null)).getJsonObject(0).getJsonObject("dataelements");
		assertEquals("[\"" + rfxIds[1] + "\"]", used.getJsonArray("connectedObjectId").toString());
	}

	@Test
	void helpHasActionParameter() throws Exception {
		String[] help = as("GET", GROUPS + "/help", null);
		assertEquals("200", help[0], help[1]);
		JsonObject doc = Json.createReader(new StringReader(help[1])).readObject();
		// The action parameter is declared once under components and must be placed in the query
		// string.
		assertEquals("query", doc.getJsonObject("components").getJsonObject("parameters").getJsonObject("action").getString("in"));
		// The PATCH on "/" refers to that shared declaration rather than repeating it.
		assertTrue(doc.getJsonObject("paths").getJsonObject("/").getJsonObject("patch").getJsonArray("parameters").toString()
				.contains("#/components/parameters/action"));
	}

	@Test
	void refusesDuplicateAttributeAndChangesToReleasedGroup() throws Exception {
		String id = create("{\"SRC Attribute List\":\"Country\"}").get(0);
		// Order matters: the duplicate check runs while the group is still in work, before the
		// promote below changes its state.
		assertEquals("The attribute is already in the attribute group.", error(as("PATCH", GROUPS + "?action=Add",
				"{\"data\":[{\"id\":\"" + id + "\",\"dataelements\":{\"attribute\":\"Country\"}}]}")));
		// One promote moves the group from In Work to Released, as the last assertion confirms.
		assertEquals("200", as("POST", "/mql", "promote bus " + id)[0]);
		assertEquals("A released attribute group cannot be edited.", error(as("PATCH", GROUPS + "?action=Edit",
				"{\"data\":[{\"id\":\"" + id + "\",\"dataelements\":{\"description\":\"x\"}}]}")));
		assertEquals("Only an attribute group in work can be deleted.", error(as("DELETE", GROUPS + "/" + id, null)));
		// The refused edit and delete must leave the group in its released state.
		assertEquals("Released", group(id).getString("state"));
	}

	/** Packed service parameters with one dataobject of that id and action, and the service args. */
	private static String[] args(String id, UpdateActions action, String... serviceArgs) {
		// A null action leaves the dataobject's update action unset, which the check services
		// below are given.
		ServiceParameters parms = new ServiceParameters();
		Dataobject object = new Dataobject();
		object.setId(id);
		object.setUpdateAction(action);
		parms.getDatacollection().getDataobjects().add(object);
		// Service arguments are read as key/value pairs, two at a time, so callers must pass an
		// even count.
		for (int i = 0; i < serviceArgs.length; i += 2)
			parms.getServiceArgs().put(serviceArgs[i], serviceArgs[i + 1]);
		// Packed into the String array form that the service entry points take as their second
		// argument.
		return JPO.packArgs(parms);
	}

	@Test
	void checkServicesAnswerTheirOwnResponse() throws Exception {
		String id = create("{\"SRC Attribute List\":\"Country\"}").get(0);
		Context context = PlatformServer.signIn();
		Datacollection delete = AttributeGroupServices.checkActionForDeleteOperation(context, args(id, null, "Trigger", "Check"));
		Datacollection promote = AttributeGroupServices.checkActionForPromoteOperation(context, args(id, null, "Trigger", "Check"));
		// Each check service answers with its own dataobject, whose id is null, instead of
		// returning the object it was given.
		assertNull(delete.getDataobjects().get(0).getId());
		assertNull(promote.getDataobjects().get(0).getId());
	}

	@Test
	void refusedDeleteKeepsTheCallersUser() throws Exception {
		String id = create("{\"SRC Attribute List\":\"Country\"}").get(0);
		// Two promotes: In Work to Released, then Released to Obsolete.
		PlatformServer.mql("promote bus " + id);
		PlatformServer.mql("promote bus " + id);
		Context context = PlatformServer.signIn();
		// Deleting an obsolete group must fail with a FoundationException.
		assertThrows(FoundationException.class, () -> AttributeGroupServices.updateAttributeGroups(context,
				args(id, UpdateActions.DELETE)));
		// Even after the failure, the context must be back on the signed-in user, so any user
		// switch made inside the delete is undone on the error path too.
		assertEquals("buyer1", context.getUser());
		assertEquals("Obsolete", group(id).getString("state"));
	}
}
