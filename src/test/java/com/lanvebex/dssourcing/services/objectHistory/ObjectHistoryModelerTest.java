/*
 * Builds objects and their history through the server's MQL console, then reads that history from
 * the object history path as buyer1. Each entry is flattened to "action: description (state)" so a
 * whole history can be compared as one list. buyer2's Person id is looked up once and used as the
 * far end of connections. Separate tests cover default types, component requests (which merge in
 * history from their route tasks), qualifications, the record limit and unknown ids.
 */
package com.lanvebex.dssourcing.services.objectHistory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lanvebex.dssourcing.PlatformServer;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Object history over REST: objects made through the MQL console, their history read through the
 * modeler, per implementation (default, component request, qualification).
 */
class ObjectHistoryModelerTest {

	private static final String HISTORY = "/resources/dssourcing/objecthistory/";

	/**
	 * Object id of the Person buyer2, set once before any test runs.
	 */
	private static String buyer2;

	@BeforeAll
	static void start() throws Exception {
		PlatformServer.start();
		String person = PlatformServer.mql("temp query bus Person buyer2 - select id dump |");
		// The dumped row ends in the id, so the last "|"-separated field is the id.
		buyer2 = person.substring(person.lastIndexOf('|') + 1);
	}

	private static JsonObject history(String id) throws Exception {
		String[] answer = PlatformServer.call("GET", HISTORY + id, "buyer1", "buyer1pass", null);
		assertEquals("200", answer[0], answer[1]);
		JsonObject root = Json.createReader(new StringReader(answer[1])).readObject();
		// "success" is the string "true", not a JSON boolean.
		assertEquals("true", root.getString("success"));
		return root;
	}

	/** "action: description (state)" of each entry, in the answer's order. */
	private static List<String> entries(JsonObject root) {
		List<String> out = new ArrayList<>();
		for (JsonValue v : root.getJsonArray("body")) {
			JsonObject e = v.asJsonObject();
			// An empty description leaves two spaces after the colon, as in "create:  (In Work)".
			out.add(e.getString("action") + ": " + e.getString("description") + " (" + e.getString("state") + ")");
		}
		return out;
	}

	@Test
	void defaultTypeKeepsAllowedActionsWithDisplayTexts() throws Exception {
		// Trailing "select id dump |" makes the add command answer with the new object's id.
		String id = PlatformServer.mql("add bus Document D-" + UUID.randomUUID() + " A policy Document Title One select id dump |");
		PlatformServer.mql("modify bus " + id + " Title Two");
		PlatformServer.mql("connect bus " + id + " rel \"Reference Document\" to " + buyer2);
		PlatformServer.mql("promote bus " + id);
		// The owner change is the fifth record, but it is absent from the expected list below, so
		// only allowed actions are kept.
		PlatformServer.mql("modify bus " + id + " owner buyer2");
		JsonObject root = history(id);
		// Descriptions use the current title ("Two") even for records made under the old one, and
		// entries are in the order they happened.
		assertEquals(List.of("create:  (In Work)", "modify: Title: Two was: One (In Work)",
				"connect: Person Ben Buyer connected to Two (In Work)", "promote: Two promoted to Released (Released)"),
				entries(root));
		// Index 2 is the connect entry; its author is the full name of the user who made the
		// connection.
		JsonObject connect = root.getJsonArray("body").getJsonObject(2);
		assertEquals("Ada Buyer", connect.getJsonObject("author").getString("fullName"));
		assertEquals("true", connect.getJsonObject("additionalParameters").getString("isConnected"));
		assertEquals("Two", root.getJsonObject("contextobjectinfo").getString("title"));
		assertEquals("Document", root.getJsonObject("contextobjectinfo").getString("type"));
	}

	@Test
	void componentRequestShowsTasksOfItsRoutesInsteadOfTheRoute() throws Exception {
		String u = UUID.randomUUID().toString();
		String cr = PlatformServer.mql("add bus SRCComponentRequest CR-" + u + " - policy \"SRC Request\" Title Req select id dump |");
		String route = PlatformServer.mql("add bus Route R-" + u + " - policy Route select id dump |");
		PlatformServer.mql("connect bus " + cr + " rel \"Object Route\" to " + route);
		String task = PlatformServer.mql("add bus \"Inbox Task\" T-" + u + " - policy \"Inbox Task\" select id dump |");
		PlatformServer.mql("modify bus " + task + " Title Check");
		PlatformServer.mql("connect bus " + task + " rel \"Route Task\" to " + route);
		PlatformServer.mql("connect bus " + task + " rel \"Project Task\" to " + buyer2);
		PlatformServer.mql("modify bus " + task + " Comments \"Looks fine\"");
		PlatformServer.mql("modify bus " + task + " \"Approval Status\" Approve");
		PlatformServer.mql("promote bus " + cr);
		PlatformServer.mql("modify bus " + cr + " SRCREQUEST.CompletedBy buyer2");
		List<String> entries = entries(history(cr));
		// Records of the route's task appear with "task-" actions, and the route itself adds none;
		// setting CompletedBy adds both a "cr-completed" entry and a plain modify entry.
		assertEquals(List.of("cr-completed: Req completed (Evaluation)", "create:  (Draft)",
				"modify: Completed By: buyer2 was:  (Evaluation)", "promote: Req promoted to Evaluation (Evaluation)",
				"task-approval: Task Check approved (Draft)", "task-create: Task Check assigned to Ben Buyer (Draft)",
				"task-updatecomments: Task Check commented: Looks fine (Draft)"),
				entries.stream().sorted().toList());
	}

	@Test
	void componentRequestShowsEachTaskOnceEvenWithoutItsCreateRecord() throws Exception {
		String u = UUID.randomUUID().toString();
		String cr = PlatformServer.mql("add bus SRCComponentRequest CR-" + u + " - policy \"SRC Request\" Title Req select id dump |");
		String route = PlatformServer.mql("add bus Route R-" + u + " - policy Route select id dump |");
		PlatformServer.mql("connect bus " + cr + " rel \"Object Route\" to " + route);
		String task = PlatformServer.mql("add bus \"Inbox Task\" T-" + u + " - policy \"Inbox Task\" select id dump |");
		// Over a second passes between create and the changes, so their timestamps differ at the
		// one-second resolution the dates are kept in.
		Thread.sleep(1100);
		StringBuilder modify = new StringBuilder("modify bus " + task);
		// A hundred Title changes in one command push the task's history past the record limit
		// seen in the last test, so its create record is not among those read.
		for (int i = 0; i < 100; i++) {
			modify.append(" Title T").append(i);
		}
		PlatformServer.mql(modify.toString());
		PlatformServer.mql("connect bus " + task + " rel \"Route Task\" to " + route);
		PlatformServer.mql("connect bus " + task + " rel \"Project Task\" to " + buyer2);
		// Disconnecting the route afterwards must not drop the task or list it twice.
		PlatformServer.mql("disconnect bus " + cr + " rel \"Object Route\" to " + route);
		assertEquals(List.of("create:  (Draft)", "task-create: Task T0 assigned to Ben Buyer (Draft)"), entries(history(cr)));
	}

	@Test
	void componentRequestRecordWithoutDateSortsFirst() {
		HistoryBean dated = new HistoryBean();
		dated.setDate("03/01/2024 10:15:00 AM");
		HistoryBean undated = new HistoryBean();
		List<HistoryBean> beans = new ArrayList<>(List.of(dated, undated));
		beans.sort(new HistoryComparatorCompReq());
		// A record with no date sorts ahead of a dated one.
		assertEquals(List.of(undated, dated), beans);
	}

	@Test
	void qualificationTitlesADisconnectedDocument() throws Exception {
		String u = UUID.randomUUID().toString();
		String q = PlatformServer.mql("add bus SRCGeneralQualification Q-" + u + " - policy \"SRC Qualification\" Title Qual select id dump |");
		String doc = PlatformServer.mql("add bus Document DOC-" + u + " A policy Document Title Datasheet select id dump |");
		PlatformServer.mql("connect bus " + q + " rel \"Reference Document\" to " + doc);
		PlatformServer.mql("disconnect bus " + q + " rel \"Reference Document\" to " + doc);
		// The disconnected document is still named by title and revision ("Datasheet A") after the
		// link is gone.
		assertEquals(List.of("create:  (Draft)", "connect: Document Datasheet A connected to Qual (Draft)",
				"disconnect: Document Datasheet A disconnected from Qual (Draft)"), entries(history(q)));
	}

	@Test
	void unknownIdAnswers500WithNoBody() throws Exception {
		String[] answer = PlatformServer.call("GET", HISTORY + UUID.randomUUID(), "buyer1", "buyer1pass", null);
		// An unknown id gives status 500 with an empty body, not a JSON error.
		assertEquals("500", answer[0]);
		assertEquals("", answer[1]);
	}

	@Test
	void pastMaxRecordsOnlyTheLatestRecordsAreKept() throws Exception {
		String id = PlatformServer.mql("add bus Document D-" + UUID.randomUUID() + " A policy Document select id dump |");
		// Keeps the create record in an earlier second than the changes that follow.
		Thread.sleep(1100);
		StringBuilder modify = new StringBuilder("modify bus " + id);
		for (int i = 0; i < 100; i++) {
			modify.append(" Title T").append(i);
		}
		PlatformServer.mql(modify.toString());
		List<String> entries = entries(history(id));
		// The create plus a hundred changes make 101 records; only 100 are returned.
		assertEquals(100, entries.size());
		// The oldest record is the one dropped, so the list no longer starts with create.
		assertFalse(entries.get(0).startsWith("create"), entries.get(0));
	}
}
