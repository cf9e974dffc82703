/*
 * Exercises the vendor item REST service on the shared server, with two supplier companies made
 * once for the whole class. Items are created in batches by POST and read back by id. They are
 * listed with a state filter, sort and paging, changed with PATCH and removed with DELETE. The
 * refusal tests check the error text for duplicates, missing fields, negative numbers, and items
 * that are not In Work or not owned by the caller. Each item gets a random part number, so the
 * tests can share the suppliers without colliding.
 */
package com.lanvebex.dssourcing.common.VendorItem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.dssourcing.PlatformServer;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.io.StringReader;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Vendor items over REST, from the modeler through the service functions to the kernel.
 */
class ENOXSourcingVendorItemModelerTest {

	private static final String ITEMS = "/resources/v1/modeler/dssourcing/vendoritems";

	/**
	 * These hold the physical ids of the two suppliers, and every item names one of them as its
	 * VendorID.
	 */
	private static String acme;

	private static String bolt;

	@BeforeAll
	static void start() throws Exception {
		PlatformServer.start();
		// The suppliers are made once, before any test, so all tests of the class share them.
		acme = supplier();
		bolt = supplier();
	}

	private static String[] as(String method, String path, String body) throws Exception {
		// Every request here runs as buyer1; tests that need buyer2 call PlatformServer directly.
		return PlatformServer.call(method, path, "buyer1", "buyer1pass", body);
	}

	/** A supplier company made through the MQL console; its physicalid. */
	private static String supplier() throws Exception {
		// select physicalid dump returns the new company's physical id in the same command.
		String[] made = as("POST", "/mql",
				"add bus Company S-" + UUID.randomUUID() + " - policy Supplier select physicalid dump");
		assertEquals("200", made[0], made[1]);
		return made[1].trim();
	}

	private static String item(String vendor, String partNumber, String more) {
		// more goes inside dataelements, so when it is not empty it must begin with a comma
		// followed by further "key":"value" pairs.
		return "{\"dataelements\":{\"VendorID\":\"" + vendor + "\",\"Part Number\":\"" + partNumber + "\"" + more + "}}";
	}

	/** Creates the items of one body and gives their ids in order. */
	private static String[] create(String... items) throws Exception {
		String[] made = as("POST", ITEMS, "{\"data\":[" + String.join(",", items) + "]}");
		assertEquals("200", made[0], made[1]);
		JsonArray data = data(made[1]);
		String[] ids = new String[data.size()];
		// The ids follow the answer's data array, which the tests take to be in request order.
		for (int i = 0; i < ids.length; i++) {
			ids[i] = data.getJsonObject(i).getString("id");
		}
		return ids;
	}

	private static JsonArray data(String answer) {
		return Json.createReader(new StringReader(answer)).readObject().getJsonArray("data");
	}

	private static JsonObject elements(String answer, int i) {
		return data(answer).getJsonObject(i).getJsonObject("dataelements");
	}

	private static String part() {
		return "P-" + UUID.randomUUID();
	}

	@Test
	void createsItemsConnectedToSupplierAndMei() throws Exception {
		// A proxy item made through MQL serves as the MEI that the first item points at.
		String mei = as("POST", "/mql",
				"add bus SRCManufacturerEquivalentItemProxyItem M-" + UUID.randomUUID() + " - policy ProxyItem select physicalid dump")[1].trim();
		// The first item carries MEI_ID, Title and CatalogPrice, while the second has only the two
		// required fields.
		String[] ids = create(item(acme, part(), ",\"MEI_ID\":\"" + mei + "\",\"Title\":\"Bolt M6\",\"CatalogPrice\":\"0.12\""),
				item(bolt, part(), ""));
		String[] one = as("GET", ITEMS + "/" + ids[0], null);
		assertEquals("200", one[0], one[1]);
		assertEquals(acme, elements(one[1], 0).getString("VendorID"));
		assertEquals(mei, elements(one[1], 0).getString("MEI_ID"));
		assertEquals("Bolt M6", elements(one[1], 0).getString("Title"));
		// CatalogPrice is read back as the same string it was sent as.
		assertEquals("0.12", elements(one[1], 0).getString("CatalogPrice"));
		assertEquals(bolt, elements(as("GET", ITEMS + "/" + ids[1], null)[1], 0).getString("VendorID"));
	}

	@Test
	void listsItemsByStatePagedAndSorted() throws Exception {
		String released = part();
		String inWork = part();
		String[] ids = create(item(acme, released, ""), item(acme, inWork, ""));
		// Promoting through MQL moves the first item out of In Work, so the state filter can tell
		// the two items apart.
		assertEquals("200", as("POST", "/mql", "promote bus " + ids[0])[0]);
		// $states=released lists only released items, and the state element shows Released.
		String[] list = as("GET", ITEMS + "?$states=released", null);
		assertEquals("Released", PlatformServer.find(list[1], "Part Number", released).getJsonObject("dataelements").getString("state"));
		assertFalse(list[1].contains(inWork));
		String[] all = as("GET", ITEMS, null);
		assertTrue(all[1].contains(released) && all[1].contains(inWork), all[1]);
		// The same descending sort is run twice; the page with $top=1 and $skip=1 must be the item
		// at index 1 of the full sorted list.
		JsonArray sorted = data(as("GET", ITEMS + "?$sort=Part%20Number%20desc", null)[1]);
		JsonArray page = data(as("GET", ITEMS + "?$sort=Part%20Number%20desc&$top=1&$skip=1", null)[1]);
		assertEquals(1, page.size());
		assertEquals(sorted.getJsonObject(1).getString("id"), page.getJsonObject(0).getString("id"));
	}

	@Test
	void readsOneItemWithSourceAndPath() throws Exception {
		String id = create(item(acme, part(), ""))[0];
		String[] one = as("GET", ITEMS + "/" + id, null);
		assertEquals("200", one[0], one[1]);
		// Each item read is given a source and a relativePath, and the path is the service path
		// followed by the id.
		assertEquals("3DSpace", elements(one[1], 0).getString("source"));
		assertEquals("/v1/modeler/dssourcing/vendoritems/" + id, elements(one[1], 0).getString("relativePath"));
	}

	@Test
	void modifiesInWorkItems() throws Exception {
		String[] ids = create(item(acme, part(), ""), item(bolt, part(), ""));
		// The PATCH sends the attribute name SRC_CatalogPrice, while the answer reports it under
		// CatalogPrice.
		String[] changed = as("PATCH", ITEMS, "{\"data\":[{\"id\":\"" + ids[0]
				+ "\",\"dataelements\":{\"description\":\"first\",\"SRC_CatalogPrice\":\"3.5\"}},{\"id\":\"" + ids[1]
				+ "\",\"dataelements\":{\"Title\":\"Second\"}}]}");
		assertEquals("200", changed[0], changed[1]);
		// The PATCH answer lists the changed items in request order, so index 0 belongs to the
		// first id.
		assertEquals("first", elements(changed[1], 0).getString("description"));
		assertEquals("3.5", elements(changed[1], 0).getString("CatalogPrice"));
		assertEquals("Second", elements(as("GET", ITEMS + "/" + ids[1], null)[1], 0).getString("Title"));
	}

	@Test
	void deletesInWorkItems() throws Exception {
		String[] ids = create(item(acme, part(), ""), item(bolt, part(), ""));
		String[] deleted = as("DELETE", ITEMS, "{\"data\":[{\"id\":\"" + ids[0] + "\"},{\"id\":\"" + ids[1] + "\"}]}");
		assertEquals("200", deleted[0], deleted[1]);
		String all = as("GET", ITEMS, null)[1];
		// After the DELETE, neither id appears anywhere in the full list.
		assertFalse(all.contains(ids[0]) || all.contains(ids[1]), all);
	}

	@Test
	void describesTheService() throws Exception {
		// help1 answers with a JSON document that has info and paths, which the assertions read.
		String[] help = as("GET", ITEMS + "/help1", null);
		assertEquals("200", help[0], help[1]);
		JsonObject doc = Json.createReader(new StringReader(help[1])).readObject();
		assertEquals("VendorItem REST Services", doc.getJsonObject("info").getString("title"));
		assertTrue(doc.getJsonObject("paths").containsKey("/{id}"), help[1]);
	}

	@Test
	void refusesASecondItemForTheSameSupplierAndPartNumber() throws Exception {
		// The Java text ends in a backslash and a quote, which the JSON body reads as an escaped
		// quote, so the part number holds a space, a slash and a quote.
		String partNumber = part() + " 1/4\\\"";
		create(item(acme, partNumber, ""));
		// The same part number under the other supplier is accepted, because uniqueness holds per
		// supplier.
		create(item(bolt, partNumber, ""));
		String[] again = as("POST", ITEMS, "{\"data\":[" + item(acme, partNumber, "") + "]}");
		// A repeat for the same supplier comes back as status 500, with the refusal message in the
		// body.
		assertEquals("500", again[0], again[1]);
		assertTrue(again[1].contains("already exists for this supplier"), again[1]);
	}

	@Test
	void refusesAnItemWithoutPartNumberOrVendor() throws Exception {
		// Each required field is left out on its own, and each absence gets its own message.
		String[] noPart = as("POST", ITEMS, "{\"data\":[{\"dataelements\":{\"VendorID\":\"" + acme + "\"}}]}");
		assertTrue(noPart[1].contains("A part number is required."), noPart[1]);
		String[] noVendor = as("POST", ITEMS, "{\"data\":[{\"dataelements\":{\"Part Number\":\"" + part() + "\"}}]}");
		assertTrue(noVendor[1].contains("A vendor id is required."), noVendor[1]);
	}

	@Test
	void refusesNegativeQuantitiesAndPrices() throws Exception {
		String id = create(item(acme, part(), ""))[0];
		// Each of the four number attributes is tried alone with the value -1.
		for (String attribute : new String[] { "SRC_Unit_Price", "SRC_CatalogPrice", "SRC_MinimumOrderQuantity",
				"SRC_StandardPackageQuantity" }) {
			String[] negative = as("PATCH", ITEMS, "{\"data\":[{\"id\":\"" + id + "\",\"dataelements\":{\"" + attribute + "\":\"-1\"}}]}");
			assertTrue(negative[1].contains("A negative value is not allowed"), attribute + ": " + negative[1]);
		}
	}

	@Test
	void refusesChangesToItemsNotInWorkOrNotOwned() throws Exception {
		String[] ids = create(item(acme, part(), ""), item(acme, part(), ""));
		// The first item leaves In Work, so both modify and delete of it are refused.
		as("POST", "/mql", "promote bus " + ids[0]);
		String[] modify = as("PATCH", ITEMS, "{\"data\":[{\"id\":\"" + ids[0] + "\",\"dataelements\":{\"Title\":\"x\"}}]}");
		assertTrue(modify[1].contains("Only an object In Work can be modified."), modify[1]);
		String[] delete = as("DELETE", ITEMS, "{\"data\":[{\"id\":\"" + ids[0] + "\"}]}");
		assertTrue(delete[1].contains("Only an object In Work can be deleted."), delete[1]);
		// buyer2 did not create the second item, so it has neither modify nor delete access to it.
		String[] other = PlatformServer.call("PATCH", ITEMS, "buyer2", "buyer2pass",
				"{\"data\":[{\"id\":\"" + ids[1] + "\",\"dataelements\":{\"Title\":\"x\"}}]}");
		assertTrue(other[1].contains("You have no modify access"), other[1]);
		other = PlatformServer.call("DELETE", ITEMS, "buyer2", "buyer2pass", "{\"data\":[{\"id\":\"" + ids[1] + "\"}]}");
		assertTrue(other[1].contains("You have no delete access"), other[1]);
	}
}
