/*
 * Runs type-ahead searches as buyer1 against the search endpoint. Each test first creates objects
 * through MQL with random tokens, so objects from other tests or runs cannot match. The tests
 * cover matching by name or by title, the order of merged results by requested type, and the
 * SourcingSearch page's filtering, where only Active companies are kept and every criterion must
 * match. They also cover the last-revision filter, an unknown type in the list, and the help
 * document. One test replaces the SourcingSearch page in the kernel and restores it in a finally
 * block, since every later search reads that page.
 */
package com.lanvebex.dssourcing.common.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.dssourcing.PlatformServer;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import matrix.kernel.Kernel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Type-ahead search over REST: the modeler, the service function, the SourcingSearch page and the kernel.
 */
class SearchModelerTest {

	private static final String SEARCH = "/resources/v1/modeler/dssourcing/search";

	@BeforeAll
	static void start() throws Exception {
		PlatformServer.start();
	}

	private static String[] as(String method, String path, String body) throws Exception {
		return PlatformServer.call(method, path, "buyer1", "buyer1pass", body);
	}

	/**
	 * Creates an object through the MQL endpoint and queries it back; its id is the last
	 * pipe-separated field of the query line. Name and title are single-quoted so they may contain
	 * spaces.
	 */
	private static String id(String type, String name, String revision, String title) throws Exception {
		String[] made = as("POST", "/mql", "add bus " + type + " '" + name + "' " + revision + " Title '" + title + "'");
		assertEquals("200", made[0], made[1]);
		String line = as("POST", "/mql", "temp query bus " + type + " '" + name + "' " + revision + " select id dump |")[1];
		return line.substring(line.lastIndexOf('|') + 1).trim();
	}

	private static String search(String query) throws Exception {
		String[] answer = as("GET", SEARCH + "?" + query, null);
		assertEquals("200", answer[0], answer[1]);
		return answer[1];
	}

	private static String q(String text) {
		// Query parameter names start with '$' and are encoded; for example "$type" becomes
		// "%24type".
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	@Test
	void findsByNameOrTitleMergedInRequestOrderAndFilteredByThePage() throws Exception {
		String token = "S" + UUID.randomUUID().toString().substring(0, 8);
		String group = id("SRC_AttributeGroup", "ag " + token, "-", "");
		String active = id("Company", "company " + token, "-", "");
		// This company has a random name and carries the token only in its title, so it can match
		// only by title.
		String titled = id("Company", "other " + UUID.randomUUID(), "-", "bolts " + token);
		String inactive = id("Company", "old " + token, "-", "");
		// Promoting this company takes it out of the Active state, so the page should drop it from
		// the results.
		assertEquals("200", as("POST", "/mql", "promote bus " + inactive)[0]);

		// Asks for two types, Company first, with the token as the search text.
		String answer = search(q("$type") + "=type_Company,type_SRC_AttributeGroup&" + q("$where") + "=" + token);
		// Appends each hit's id followed by a space, so three hits give "a b c ".
		String ids = Json.createReader(new StringReader(answer)).readObject().getJsonArray("data").stream()
				.map(v -> v.asJsonObject().getString("id")).reduce("", (a, b) -> a + b + " ");
		// Expected order: the companies come before the attribute group, as in the requested type
		// list, and among the companies the name match comes before the title match.
		assertEquals(active + " " + titled + " " + group + " ", ids, answer);
		assertFalse(answer.contains(inactive), "the page keeps Active companies only");
	}

	@Test
	void everyFilterCriterionOfThePageMustMatch() throws Exception {
		String token = "F" + UUID.randomUUID().toString().substring(0, 8);
		// Name "a-" and title "b-" both contain the token, so this company meets both criteria of
		// the temporary page. The next company has the token only in its name, and the one after
		// only in its title, so each meets just one criterion.
		String both = id("Company", "a-" + token, "-", "b-" + token);
		id("Company", "b-" + token, "-", "");
		id("Company", "c-" + UUID.randomUUID(), "-", "c-" + token);
		// Keeps the current page text so the finally block can put it back.
		String page = Kernel.get().pages.get("SourcingSearch");
		// Two criteria, each needing the token in one of its listed fields; only an object that
		// meets both is expected to be returned.
		Kernel.get().pages.put("SourcingSearch", "<search><type>Company<filter><criteria fieldName=\"name,description\" contains=\"true\"/>"
				+ "<criteria fieldName=\"title,description\" contains=\"true\"/></filter></type></search>");
		try {
			String answer = search(q("$type") + "=type_Company&" + q("$where") + "=" + token);
			JsonArray data = Json.createReader(new StringReader(answer)).readObject().getJsonArray("data");
			assertEquals(1, data.size(), answer);
			assertEquals(both, data.getJsonObject(0).getString("id"));
		} finally {
			Kernel.get().pages.put("SourcingSearch", page);
		}
	}

	@Test
	void lastRevisionWithoutSearchTextKeepsTheLastRevisions() throws Exception {
		String name = "ag " + UUID.randomUUID();
		// Two revisions under one name; only revision 2 is the last one.
		String first = id("SRC_AttributeGroup", name, "1", "");
		String last = id("SRC_AttributeGroup", name, "2", "");
		// No search text, only the last-revision flag.
		String answer = search(q("$type") + "=type_SRC_AttributeGroup&" + q("$isLastRevision") + "=true");
		assertTrue(answer.contains(last), answer);
		assertFalse(answer.contains(first), answer);
	}

	@Test
	void anUnknownTypeGivesNoResults() throws Exception {
		String token = "U" + UUID.randomUUID();
		id("Company", token, "-", "");
		// The company exists and its name is the token, yet listing an unknown type next to
		// Company is expected to return no results at all.
		String answer = search(q("$type") + "=type_Company,type_NoSuchType&" + q("$where") + "=" + token);
		assertEquals(0, Json.createReader(new StringReader(answer)).readObject().getJsonArray("data").size(), answer);
	}

	@Test
	void helpDescribesTheSearchFields() throws Exception {
		String[] help = as("GET", SEARCH + "/help", null);
		assertEquals("200", help[0], help[1]);
		JsonObject doc = Json.createReader(new StringReader(help[1])).readObject();
		// Follows the schema $ref of the 200 response of GET "/" and looks it up under
		// components/schemas by the name after its last '/'.
		String ref = doc.getJsonObject("paths").getJsonObject("/").getJsonObject("get").getJsonObject("responses")
				.getJsonObject("200").getJsonObject("content").getJsonObject("application/json")
				.getJsonObject("schema").getString("$ref");
		JsonObject schema = doc.getJsonObject("components").getJsonObject("schemas")
				.getJsonObject(ref.substring(ref.lastIndexOf('/') + 1));
		// The resolved schema has to describe a "title" field.
		assertTrue(schema.toString().contains("\"title\""), help[1]);
	}
}
