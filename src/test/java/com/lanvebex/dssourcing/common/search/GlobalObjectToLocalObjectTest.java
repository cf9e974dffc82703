/*
 * Posts platform-wide ids to the mapping endpoint as buyer1 and checks through MQL which local
 * objects it returns or creates. A company id maps to itself. A platform member with no local
 * person gets a Person made with the full name from the platform. A user group id yields a group
 * proxy that takes its title and members from the group. Members and groups are first registered
 * through the server's /platform endpoints. The tests also cover the warm-up endpoint, a malformed
 * body, and whether mapping leaves connections open.
 */
package com.lanvebex.dssourcing.common.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.dssourcing.PlatformServer;

import jakarta.json.Json;
import jakarta.json.JsonObject;

import java.io.StringReader;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Platform-wide ids mapped to local objects over REST, through the replacements of the federated search,
 * the person synchronisation, the group proxy creation and the user-group members.
 */
class GlobalObjectToLocalObjectTest {

	/**
	 * Takes a JSON body with a "phyIds" array; the answer holds "ObjIds" and a "mapper" object.
	 */
	private static final String MAP = "/resources/dssourcing/GlobalToLocalObj/phyIds";

	@BeforeAll
	static void start() throws Exception {
		PlatformServer.start();
	}

	private static String[] as(String method, String path, String body) throws Exception {
		return PlatformServer.call(method, path, "buyer1", "buyer1pass", body);
	}

	private static JsonObject json(String text) {
		return Json.createReader(new StringReader(text)).readObject();
	}

	/** A person with a platform account, registered with the federated search; answers its platform id. */
	private static String platformMember(String login) throws Exception {
		// The first and last names given here are what the mapping later copies into the local
		// person's full name, "Carl Cole".
		String[] made = as("POST", "/platform/3dsearch/members", "{\"login\":\"" + login
				+ "\",\"firstname\":\"Carl\",\"lastname\":\"Cole\",\"email\":\"" + login + "@localhost\"}");
		assertEquals("200", made[0], made[1]);
		// The resourceid answered by the federated search registration is the platform id later
		// passed to the mapper.
		return json(made[1]).getString("resourceid");
	}

	@Test
	void mapsObjectsAndMakesTheMissingPerson() throws Exception {
		String company = "C" + UUID.randomUUID();
		PlatformServer.mql("add bus Company " + company + " -");
		String line = PlatformServer.mql("temp query bus Company " + company + " - select physicalid dump |");
		// The physicalid is the last pipe-separated field of the query line, so it is taken after
		// the last '|'.
		String companyId = line.substring(line.lastIndexOf('|') + 1);
		String login = "p" + UUID.randomUUID().toString().substring(0, 8);
		// No local Person exists yet for this login; the mapping call has to create it.
		String member = platformMember(login);

		// Snapshot of the open platform connections, compared after the call to see whether any
		// opened during it stay open.
		List<?> before = PlatformServer.connections();
		String[] answer = as("POST", MAP, "{\"phyIds\":[\"" + companyId + "\",\"" + member + "\"]}");
		assertEquals("200", answer[0], answer[1]);
		assertEquals("Carl Cole", PlatformServer.mql("print person " + login + " select fullname dump"));
		line = PlatformServer.mql("temp query bus Person " + login + " - select id dump |");
		String personId = line.substring(line.lastIndexOf('|') + 1);
		JsonObject mapped = json(answer[1]);
		// Two inputs give two ids, one of them the newly made person's. The company's physical id
		// maps to itself in "mapper".
		assertEquals(2, mapped.getJsonArray("ObjIds").size(), answer[1]);
		assertTrue(mapped.getJsonArray("ObjIds").toString().contains(personId), answer[1]);
		assertEquals(companyId, mapped.getJsonObject("mapper").getString(companyId), answer[1]);
		// Polls up to 100 times at 50 ms, about five seconds, until every connection open now was
		// already open before the call.
		for (int wait = 0; wait < 100 && !before.containsAll(PlatformServer.connections()); wait++)
			Thread.sleep(50);
		assertTrue(before.containsAll(PlatformServer.connections()), "connections left open to the platform services");
	}

	@Test
	void makesGroupProxiesOfUserGroupsAndTheirMissingMembers() throws Exception {
		String login = "g" + UUID.randomUUID().toString().substring(0, 8);
		platformMember(login);
		String title = "Team " + UUID.randomUUID();
		// The group has one existing user, buyer2, and the newly registered login, which has no
		// local person yet.
		String[] group = as("POST", "/platform/usersgroup/groups", "{\"title\":\"" + title
				+ "\",\"members\":[\"buyer2\",\"" + login + "\"]}");
		String groupId = json(group[1]).getString("id");

		String[] answer = as("POST", MAP, "{\"phyIds\":[\"" + groupId + "\"]}");
		assertEquals("200", answer[0], answer[1]);
		String proxyId = json(answer[1]).getJsonArray("ObjIds").getString(0);
		// The proxy's Title is the group title, and buyer2 is the only Group Member target
		// printed; the next check shows the other member got a local person.
		assertEquals(title + "|buyer2", PlatformServer.mql("print bus " + proxyId + " select attribute[Title] \"from[Group Member].to.name\" dump |"));
		assertEquals("Carl Cole", PlatformServer.mql("print person " + login + " select fullname dump"));
	}

	@Test
	void warmsUp() throws Exception {
		// The warm-up call takes no body and answers an empty JSON object.
		String[] warm = as("GET", "/resources/dssourcing/GlobalToLocalObj/initializesourcingapp", null);
		assertEquals("200", warm[0], warm[1]);
		assertEquals("{}", warm[1]);
	}

	@Test
	void refusesAMalformedBody() throws Exception {
		// Truncated JSON: the answer is 500, and its "Result" field names the parser's
		// JsonParsingException.
		String[] bad = as("POST", MAP, "{\"phyIds\":[");
		assertEquals("500", bad[0], bad[1]);
		assertTrue(json(bad[1]).getString("Result").contains("JsonParsingException"), bad[1]);
	}
}
