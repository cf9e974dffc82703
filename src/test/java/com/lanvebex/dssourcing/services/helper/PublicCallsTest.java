/*
 * Calls public helper classes directly inside the test JVM rather than through REST, each test
 * signing in for its own platform Context. Servlet requests and sessions are faked with
 * java.lang.reflect.Proxy handlers that answer only the methods the code under test reads and
 * return null for everything else. The checks cover licence refusal, Basic sign-in, baseline state
 * mapping, error-report filtering, nested user switching, cleanup after a failed qualification
 * delete, label and decimal formatting, and a where clause for qualification queries.
 */
package com.lanvebex.dssourcing.services.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.dssourcing.PlatformServer;
import com.lanvebex.dssourcing.services.context.ENOXSourcingAppContext;
import com.lanvebex.dssourcing.services.qualificationlifecycle.LifecycleBaselineStateMappingHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.core.Response;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

/**
 * Public calls meant for callers outside this code.
 */
class PublicCallsTest {

	@Test
	void serviceRequestWithoutLicenceIsRefused() throws Exception {
		// Given a licence list this user is refused for, the helper answers with a 400 response
		// rather than throwing.
		Response response = APIHelper.processServiceRequest(PlatformServer.signIn(), null, "dssourcing.attributegroups/", null,
				null, "ENXSPIQ_AP,ENXCRMA_AP");
		assertEquals(400, response.getStatus());
		String body = response.getEntity().toString();
		assertTrue(body.contains("\"success\":false") && body.contains("no licence"), body);
	}

	@Test
	void signInOnCloudWithAColonInThePassword() throws Exception {
		PlatformServer.start();
		String name = "p-" + UUID.randomUUID();
		PlatformServer.mql("add person " + name + " password 'pa:ss' fullname 'Pat Colon'");
		// Basic credentials are Base64 of "user:password"; here the password itself holds a colon,
		// so the header must be split at the first colon only, giving user name and password
		// "pa:ss".
		String auth = "Basic " + Base64.getEncoder().encodeToString((name + ":pa:ss").getBytes(StandardCharsets.UTF_8));
		// The fake request answers only getHeader("authorization"), in any letter case, with the
		// header; every other call returns null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> "getHeader".equals(method.getName()) && "authorization".equalsIgnoreCase((String) args[0])
						? auth : null);
		// Sign-in must resolve to the new person, which fails if the password were cut at its own
		// colon.
		assertEquals(name, new ENOXSourcingAppContext().setDefaultSecurityContext(request).getUser());
	}

	@Test
	void baselineStateOfATypeAndState() throws Exception {
		// The mapping depends on both type and state: Model in Preliminary maps to PRIVATE with
		// valid state Obsolete, while SRC_VendorItem in In Work maps to RELEASED with valid state
		// Released.
		Map<String, String> model = new LifecycleBaselineStateMappingHelper().getTypeSpecificStateDetails(PlatformServer.signIn(),
				"Model", "Preliminary");
		assertEquals("PRIVATE", model.get("BaselineEquivalentState"));
		assertEquals("Obsolete", model.get("validState"));
		Map<String, String> other = new LifecycleBaselineStateMappingHelper().getTypeSpecificStateDetails(PlatformServer.signIn(),
				"Document", "FROZEN");
		assertEquals("Released", other.get("validState"));
		Map<String, String> vendorItem = new LifecycleBaselineStateMappingHelper()
				.getTypeSpecificStateDetails(PlatformServer.signIn(), "SRC_VendorItem", "In Work");
		assertEquals("RELEASED", vendorItem.get("BaselineEquivalentState"));
		assertEquals("Released", vendorItem.get("validState"));
	}

	@Test
	void errorReportKeepsEntriesWithoutAnInternalError() throws Exception {
		Context context = PlatformServer.signIn();
		// The session hands back the signed-in context for any getAttribute call, and the request
		// hands back that session for getSession.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpSession.class }, (p, m, a) -> m.getName().equals("getAttribute") ? context : null);
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getSession") ? session : null);
		// Three report entries, of which only A carries an internalError.
		Response response = Response.status(400).entity("{\"report\":[{\"id\":\"A\",\"internalError\":\"failed\"},"
				+ "{\"id\":\"B\"},{\"id\":\"C\"}]}").build();
		String body = APIHelper.modifyErrorMessage(request, response, "delete").getEntity().toString();
		// Entries B and C must survive side by side and unchanged after the report is reworked.
		assertTrue(body.contains("{\"id\":\"B\"},{\"id\":\"C\"}"), body);
	}

	@Test
	void superUserPopsOnlyItsOwnPush() throws Exception {
		Context context = PlatformServer.signIn();
		SuperUserOperations outer = new SuperUserOperations();
		SuperUserOperations inner = new SuperUserOperations();
		// Nested pushes: outer pushes first and inner second, so each pop must restore the user
		// that was current before its own push.
		outer.pushContext(context);
		inner.pushContext(context);
		inner.popContext(context);
		// Popping the inner push returns to the user the outer push set, not to the original user.
		assertEquals("User Agent", context.getUser());
		outer.popContext(context);
		assertEquals("buyer1", context.getUser());
	}

	@Test
	void failedQualificationDeleteClearsTheRunningFlag() throws Exception {
		Context context = PlatformServer.signIn();
		// Parameters are substituted for $1, $2 and so on; "select id dump" makes the command
		// answer with the new object id.
		String id = MqlUtil.mqlCommand(context, "add bus Document $1 A policy Document select id dump", "D-28");
		assertThrows(FoundationException.class, () -> new DBHelper().performQualificationDeleteOperation(context, id, null));
		// The global flag must read empty after the failure, so it is cleared on the error path
		// too.
		assertEquals("", MqlUtil.mqlCommand(context, "get env global $1", "qualificationDeletionStatus"));
	}

	@Test
	void adminLabelOfItsKindAndRoundedValue() throws Exception {
		Context context = PlatformServer.signIn();
		// The label comes back as a key built from the prefix, the admin kind and the name.
		assertEquals("emxFramework.Type.Company", new DBHelper().getAdminI18NString(context, "Type", "Company"));
		// Rounded to two decimals: 12345678.125 keeps 12345678.12, with the trailing 5 not
		// rounding the last digit up.
		assertEquals("12345678.12", DBHelper.getDecimalValue(context, "12345678.125"));
	}

	@Test
	void sameQualificationQueryWithoutTargetAndContext() throws Exception {
		Context context = PlatformServer.signIn();
		String id = MqlUtil.mqlCommand(context, "add bus SRCGeneralQualification $1 - policy $2 select id dump", "Q-49",
				"SRC Qualification");
		// Empty target and context plus a null last argument must still give a where clause that
		// matches the qualification just made.
		String where = new CommonAPIHelper().getEEQExistsCheckWhereCondition(context, "", "", null);
		String found = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 where $4 select $5 dump $6", "*", "Q-49", "*",
				where, "id", "|");
		assertTrue(found.contains(id), found);
	}
}
