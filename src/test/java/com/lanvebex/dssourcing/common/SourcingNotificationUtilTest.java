/*
 * Calls each request notification method of SourcingNotificationUtil directly, with a signed-in
 * context, on a component request made through MQL. It then reads what the /platform/notification
 * endpoint recorded. sent reduces each notification about the request to one line holding the
 * appID, recipients, message key and two values, so a whole sequence can be checked with one list
 * comparison. The expectations show each notification sent twice in a row, once per licence and
 * always in the same licence order.
 */
package com.lanvebex.dssourcing.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.dssourcing.PlatformServer;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

/**
 * The request notifications, called as outside callers call them, reach the 3D notification
 * server once for each licence of a component request.
 */
class SourcingNotificationUtilTest {

	/** "appID to message key values" of each notification about the request. */
	private static List<String> sent(String title) throws Exception {
		// Null credentials read the endpoint without signing in.
		String[] answer = PlatformServer.call("GET", "/platform/notification", null, null, null);
		List<String> out = new ArrayList<>();
		for (JsonValue v : Json.createReader(new StringReader(answer[1])).readArray()) {
			JsonObject n = v.asJsonObject();
			// The null default skips notifications that have no REQUESTNAME, rather than comparing
			// the title against a missing value.
			if (title.equals(n.getJsonObject("values").getString("REQUESTNAME", null))) {
				JsonObject values = n.getJsonObject("values");
				// n.get of to prints the JSON array as it stands, for example ["buyer2"]. The
				// second value falls back from STATE to DUEDATE to requestAsignee and then to
				// empty, so one line format covers every message.
				out.add(n.getString("appID") + " " + n.get("to") + " " + n.getString("message") + " "
						+ values.getString("REQUESTOWNER", "") + "/" + values.getString("STATE",
								values.getString("DUEDATE", values.getString("requestAsignee", ""))));
			}
		}
		return out;
	}

	@Test
	void requestNotificationsReachTheirRecipients() throws Exception {
		// Started here because this class has no @BeforeAll.
		PlatformServer.start();
		String title = "Widget-" + UUID.randomUUID();
		// select id dump creates the request and returns its id in a single command.
		String request = PlatformServer.mql("add bus SRCComponentRequest CR-" + title + " - policy 'SRC Request' Title " + title
				+ " SRCREQUEST.DueDate '12/24/2026 10:00:00 AM' select id dump");
		// The Person buyer2 becomes the request's assignee through the SRC Request Assignee link.
		PlatformServer.mql("connect bus " + request + " rel 'SRC Request Assignee' to " + PlatformServer.mql("print bus Person buyer2 - select id dump"));
		Context context = PlatformServer.signIn();

		SourcingNotificationUtil.notifyAsignee(context, request, false);
		SourcingNotificationUtil.notifyRequester(context, request, "Evaluation", false, true);
		SourcingNotificationUtil.notifyOnStatusChange(context, request, "approve", "Evaluation", false);
		SourcingNotificationUtil.notifyDueDate(context, request, false, "viewer1");
		SourcingNotificationUtil.notifyOnNeedForClarificationOrSubmitClarification(context, request,
				"Need For Clarification", "Evaluation", false);
		SourcingNotificationUtil.notifyOnNeedForClarificationOrSubmitClarification(context, request,
				"submitClarification", "Evaluation", false);

		// The expected lines are built in the order of the calls; within each call, ENXNCRQ_AP
		// comes before ENXCRMA_AP.
		List<String> expected = new ArrayList<>();
		for (String licence : List.of("ENXNCRQ_AP", "ENXCRMA_AP")) {
			expected.add(licence + " [\"buyer2\"] sourcing.notification.person.request.submit.msg Ada Buyer/12/24/2026 10:00:00 AM");
		}
		for (String licence : List.of("ENXNCRQ_AP", "ENXCRMA_AP")) {
			expected.add(licence + " [\"buyer1\"] sourcing.notification.person.request.promote.msg Ada Buyer/Evaluation");
		}
		for (String licence : List.of("ENXNCRQ_AP", "ENXCRMA_AP")) {
			// The approve notice goes to the assignee and then the requester, and its line ends in
			// / because its second value is empty.
			expected.add(licence + " [\"buyer2\",\"buyer1\"] sourcing.notification.person.request.approve.msg Ada Buyer/");
		}
		for (String licence : List.of("ENXNCRQ_AP", "ENXCRMA_AP")) {
			// The due date notice has no REQUESTOWNER, so the line starts with /, and viewer1,
			// passed to notifyDueDate, follows the assignee.
			expected.add(licence + " [\"buyer2\",\"viewer1\"] sourcing.notification.person.request.duedate.msg /12/24/2026");
		}
		for (String licence : List.of("ENXNCRQ_AP", "ENXCRMA_AP")) {
			expected.add(licence + " [\"buyer1\"] sourcing.notification.person.request.needsclarification.msg Ada Buyer/Ada Buyer");
		}
		for (String licence : List.of("ENXNCRQ_AP", "ENXCRMA_AP")) {
			expected.add(licence + " [\"buyer2\"] sourcing.notification.person.request.submitclarification.msg Ada Buyer/Ada Buyer");
		}
		// List equality checks the count and the order as well as the content.
		assertEquals(expected, sent(title));
	}

	@Test
	void aGroupAssigneeIsNotifiedThroughItsPersons() throws Exception {
		PlatformServer.start();
		String title = "Group-" + UUID.randomUUID();
		String request = PlatformServer.mql("add bus SRCComponentRequest CR-" + title + " - policy 'SRC Request' Title " + title
				+ " SRCREQUEST.DueDate '12/24/2026 10:00:00 AM' select id dump");
		// This time the assignee is the group Sourcing Team rather than a person.
		PlatformServer.mql("connect bus " + request + " rel 'SRC Request Assignee' to " + PlatformServer.mql("print bus Group 'Sourcing Team' - select id dump"));

		SourcingNotificationUtil.notifyAsignee(PlatformServer.signIn(), request, false);

		// The group's persons take the group's place among the recipients, with one notification
		// per licence.
		assertEquals(List.of("ENXNCRQ_AP [\"buyer1\",\"buyer2\"] sourcing.notification.person.request.submit.msg Ada Buyer/12/24/2026 10:00:00 AM",
				"ENXCRMA_AP [\"buyer1\",\"buyer2\"] sourcing.notification.person.request.submit.msg Ada Buyer/12/24/2026 10:00:00 AM"), sent(title));
	}
}
