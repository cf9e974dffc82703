/*
 * Exercises the member access REST service on qualifications made through the MQL console. Each
 * test posts, puts or deletes JSON lists of members as a chosen user. It then reads the result
 * back through MQL: the ownership access for a project and comment, and the Access attribute of
 * the Sharing Access link to a member. It also reads the notifications listed by
 * /platform/notification. The logical accesses map to kernel access lists and link values. Viewer
 * gives read,show and read, Contributor gives the five-right list and edit, and Leader gives that
 * list plus changesov, with delegate.
 */
package com.lanvebex.dssourcing.common.MemberAccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.dssourcing.PlatformServer;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Member access over REST, from the modeler through the service functions to the kernel's
 * ownership records, the Sharing Access links and the 3D notifications.
 */
class MemberAccessModelerTest {

	private static final String MEMBERS = "/resources/v1/modeler/dssourcing/memberaccess/";

	@BeforeAll
	static void start() throws Exception {
		PlatformServer.start();
	}

	/**
	 * Every test user's password is its login with pass appended, so only the login varies between
	 * calls.
	 */
	private static String[] as(String user, String method, String path, String body) throws Exception {
		return PlatformServer.call(method, path, user, user + "pass", body);
	}

	/** A qualification owned by buyer1, titled as given; its physical id. */
	private static String qualification(String title) throws Exception {
		String name = "Q-" + UUID.randomUUID();
		PlatformServer.mql("add bus SRCGeneralQualification " + name + " - policy 'SRC Qualification' Title '" + title + "'");
		// Returns the physical id, which is the id the REST paths take.
		return PlatformServer.mql("print bus SRCGeneralQualification " + name + " - select physicalid dump");
	}

	private static String member(String name, String access, String comment) {
		// The member entry is built by plain concatenation, so the values must not contain quotes
		// or backslashes.
		return "{\"dataelements\":{\"name\":\"" + name + "\",\"access\":\"" + access + "\",\"comment\":\"" + comment
				+ "\"}}";
	}

	private static String body(String... members) {
		return "{\"data\":[" + String.join(",", members) + "]}";
	}

	private static String ownership(String id, String project, String comment) throws Exception {
		// Selects the ownership entry whose organization is - and which has the given project and
		// comment; for example, buyer2_PRJ with shared gives
		// ownership[-|buyer2_PRJ|shared].access.
		return PlatformServer.mql("print bus " + id + " select 'ownership[-|" + project + "|" + comment + "].access' dump");
	}

	private static String sharing(String id, String member) throws Exception {
		// Reads the Access attribute of each Sharing Access link that leads to the named member.
		return PlatformServer.mql("print bus " + id + " select 'from[Sharing Access|to.name==\"" + member
				+ "\"].attribute[Access]' dump");
	}

	/** The notifications recorded for the object title. */
	private static List<JsonObject> notifications(String title) throws Exception {
		// A null password sends no credentials. The endpoint lists every notification recorded
		// during the run, so they are filtered by the test's unique title.
		String[] all = PlatformServer.call("GET", "/platform/notification", null, null, null);
		List<JsonObject> out = new ArrayList<>();
		// The recorded order is kept, and the tests rely on it when they index the list.
		for (JsonValue v : Json.createReader(new StringReader(all[1])).readArray())
			if (title.equals(v.asJsonObject().getJsonObject("values").getString("REQUESTNAME")))
				out.add(v.asJsonObject());
		return out;
	}

	@Test
	void listsMembersWithLogicalAccess() throws Exception {
		String id = qualification("List " + UUID.randomUUID());
		// The grants are added straight to the kernel ownership, so the listing has to map raw
		// access lists back to logical names: the five-right list to Contributor, and read,show to
		// Viewer.
		PlatformServer.mql("modify bus " + id + " add ownership - buyer2_PRJ for shared as read,show,modify,checkout,checkin");
		PlatformServer.mql("modify bus " + id + " add ownership - 'Sourcing Team' for team as read,show");
		String[] list = as("buyer1", "GET", MEMBERS + id + "/members", null);
		assertEquals("200", list[0], list[1]);
		// The buyer2_PRJ ownership is reported as the Person buyer2, identified by that person's
		// physical id.
		JsonObject person = PlatformServer.find(list[1], "name", "buyer2");
		assertEquals("Person", person.getString("type"));
		assertEquals(PlatformServer.mql("print bus Person buyer2 - select physicalid dump"), person.getString("id"));
		JsonObject p = person.getJsonObject("dataelements");
		assertEquals("Ben Buyer", p.getString("fullName"));
		assertEquals("shared", p.getString("comment"));
		assertEquals("Contributor", p.getString("access"));
		assertEquals("Contributor", p.getString("accessDisplay"));
		// A named group is reported with type Group and its own logical access.
		JsonObject group = PlatformServer.find(list[1], "name", "Sourcing Team");
		assertEquals("Group", group.getString("type"));
		assertEquals("Viewer", group.getJsonObject("dataelements").getString("access"));
	}

	@Test
	void grantsSeveralMembersOnThePathObject() throws Exception {
		String id = qualification("Grant " + UUID.randomUUID());
		// A single POST grants all three members. The team entry uses the team comment, so its
		// ownership entry stays apart from the shared ones.
		String[] granted = as("buyer1", "POST", MEMBERS + id + "/members",
				body(member("buyer2", "Contributor", "shared"), member("viewer1", "Viewer", "shared"),
						member("Sourcing Team", "Leader", "team")));
		assertEquals("200", granted[0], granted[1]);
		assertEquals("Ben Buyer", PlatformServer.find(granted[1], "name", "buyer2").getJsonObject("dataelements")
				.getString("fullName"));
		// Each ownership entry is looked up by the member's project and the comment sent with it.
		assertEquals("read,show,modify,checkout,checkin", ownership(id, "buyer2_PRJ", "shared"));
		assertEquals("read,show", ownership(id, "viewer1_PRJ", "shared"));
		assertEquals("read,show,modify,checkout,checkin,changesov", ownership(id, "Sourcing Team", "team"));
		assertEquals("edit", sharing(id, "buyer2"));
		assertEquals("read", sharing(id, "viewer1"));
		assertEquals("delegate", sharing(id, "Sourcing Team"));
	}

	@Test
	void changesAccessByMemberId() throws Exception {
		String id = qualification("Change " + UUID.randomUUID());
		as("buyer1", "POST", MEMBERS + id + "/members", body(member("viewer1", "Viewer", "shared")));
		String viewer = PlatformServer.mql("print bus Person viewer1 - select physicalid dump");
		// Here the member is named by its physical id under memberId rather than by name.
		String[] changed = as("buyer1", "PUT", MEMBERS + id + "/members", "{\"data\":[{\"dataelements\":{\"memberId\":\""
				+ viewer + "\",\"access\":\"Leader\",\"comment\":\"shared\"}}]}");
		assertEquals("200", changed[0], changed[1]);
		assertEquals("read,show,modify,checkout,checkin,changesov", ownership(id, "viewer1_PRJ", "shared"));
		assertEquals("delegate", sharing(id, "viewer1"));
		// A Leader may now change the object's ownership.
		String[] back = as("viewer1", "PUT", MEMBERS + id + "/members", body(member("viewer1", "Viewer", "shared")));
		// The change is made by viewer1 itself, which succeeds only because the previous PUT gave
		// it Leader.
		assertEquals("200", back[0], back[1]);
		assertEquals("read,show", ownership(id, "viewer1_PRJ", "shared"));
		assertEquals("read", sharing(id, "viewer1"));
		// An access of its own keeps the member's Sharing Access link as it is.
		String[] own = as("buyer1", "PUT", MEMBERS + id + "/members", body(member("viewer1", "read,show,modify", "shared")));
		// read,show,modify is not one of the logical names, so it is stored on the ownership
		// exactly as sent.
		assertEquals("200", own[0], own[1]);
		assertEquals("read,show,modify", ownership(id, "viewer1_PRJ", "shared"));
		assertEquals("read", sharing(id, "viewer1"));
	}

	@Test
	void removesMembers() throws Exception {
		String id = qualification("Remove " + UUID.randomUUID());
		as("buyer1", "POST", MEMBERS + id + "/members",
				body(member("buyer2", "Contributor", "shared"), member("viewer1", "Viewer", "shared")));
		// DELETE names the members together with the access they hold; the refusal test shows that
		// a mismatched access is rejected.
		String[] removed = as("buyer1", "DELETE", MEMBERS + id + "/members",
				body(member("buyer2", "Contributor", "shared"), member("viewer1", "Viewer", "shared")));
		assertEquals("200", removed[0], removed[1]);
		// An empty project list, and FALSE from the from select, show that both the ownership
		// entries and the links are gone.
		assertEquals("", PlatformServer.mql("print bus " + id + " select ownership.project dump"));
		assertEquals("FALSE", PlatformServer.mql("print bus " + id + " select 'from[Sharing Access]' dump"));
	}

	@Test
	void notifiesGrantsAndRemovals() throws Exception {
		String title = "Notify " + UUID.randomUUID();
		String id = qualification(title);
		as("buyer1", "POST", MEMBERS + id + "/members",
				body(member("viewer1", "Viewer", "shared"), member("Sourcing Team", "Contributor", "team")));
		as("buyer1", "DELETE", MEMBERS + id + "/members", body(member("viewer1", "Viewer", "shared")));
		List<JsonObject> sent = notifications(title);
		// Two grants and one removal make three notifications, and the group member gets a single
		// notification addressed to its persons.
		assertEquals(3, sent.size(), sent.toString());
		// The indices follow the order of members in the POST body, then the later removal.
		JsonObject grant = sent.get(0), team = sent.get(1), removal = sent.get(2);
		assertEquals(List.of("viewer1"), strings(grant.getJsonArray("to")));
		assertEquals("sourcing.notification.person.memberAccessUpdate.msg", grant.getString("message"));
		assertEquals("sourcing.notification.event.memberAccessUpdate.setting", grant.getString("setting"));
		assertEquals("ENXSPIQ_AP", grant.getString("appID"));
		// REQUESACCESS carries the logical access as it was sent, and GRANTOR the full name of the
		// user who made the grant.
		assertEquals("Viewer", grant.getJsonObject("values").getString("REQUESACCESS"));
		assertEquals("Ada Buyer", grant.getJsonObject("values").getString("GRANTOR"));
		// The team notification is addressed to each person of the group, in this order.
		assertEquals(List.of("buyer1", "buyer2"), strings(team.getJsonArray("to")));
		assertEquals(List.of("viewer1"), strings(removal.getJsonArray("to")));
		assertEquals("sourcing.notification.person.memberAccessDelete.msg", removal.getString("message"));
	}

	private static List<String> strings(JsonArray array) {
		List<String> out = new ArrayList<>();
		// The cast fails for any entry that is not a JSON string.
		array.forEach(v -> out.add(((jakarta.json.JsonString) v).getString()));
		return out;
	}

	@Test
	void describesTheMemberAccessService() throws Exception {
		String[] help = as("buyer1", "GET", MEMBERS + "help", null);
		assertEquals("200", help[0], help[1]);
		JsonObject doc = Json.createReader(new StringReader(help[1])).readObject();
		// The GET answer of /{id}/members refers to the schema dssourcing.memberaccess.
		assertEquals("#/components/schemas/dssourcing.memberaccess", doc.getJsonObject("paths")
				.getJsonObject("/{id}/members").getJsonObject("get").getJsonObject("responses").getJsonObject("200")
				.getJsonObject("content").getJsonObject("application/json").getJsonObject("schema").getString("$ref"));
		// The components list holds that one schema and no other.
		assertEquals(List.of("dssourcing.memberaccess"),
				new ArrayList<>(doc.getJsonObject("components").getJsonObject("schemas").keySet()));
	}

	@Test
	void refusesWithoutChangeRightsOrForUnknownMembers() throws Exception {
		String title = "Refuse " + UUID.randomUUID();
		String id = qualification(title);
		as("buyer1", "POST", MEMBERS + id + "/members", body(member("viewer1", "Contributor", "shared")));

		// viewer1 holds Contributor, which lacks changesov, so it may not change ownership and
		// gets status 500.
		String[] notAllowed = as("viewer1", "POST", MEMBERS + id + "/members", body(member("buyer2", "Viewer", "x")));
		assertEquals("500", notAllowed[0]);
		assertTrue(notAllowed[1].contains("No ChangeSOV access"), notAllowed[1]);

		String[] unknown = as("buyer1", "POST", MEMBERS + id + "/members",
				body(member("buyer2", "Viewer", "x"), member("nobody-" + UUID.randomUUID(), "Viewer", "x")));
		assertTrue(unknown[1].contains("Person name is invalid"), unknown[1]);

		String[] wrongAccess = as("buyer1", "DELETE", MEMBERS + id + "/members",
				body(member("viewer1", "Leader", "shared")));
		// The DELETE names Leader while viewer1 holds Contributor, and the service refuses because
		// of that mismatch.
		assertTrue(wrongAccess[1].contains("User dosen't have 'Leader'"), wrongAccess[1]);

		// Nothing of the refused requests stays: the unknown member undoes the first grant too.
		assertEquals("viewer1_PRJ", PlatformServer.mql("print bus " + id + " select ownership.project dump"));
		assertEquals("read,show,modify,checkout,checkin", ownership(id, "viewer1_PRJ", "shared"));
		// Only the first, successful grant left a notification; none of the refused requests added
		// one.
		assertEquals(1, notifications(title).size());
	}
}
