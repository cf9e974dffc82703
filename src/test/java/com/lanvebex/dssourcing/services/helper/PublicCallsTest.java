package com.lanvebex.dssourcing.services.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.dssourcing.PlatformServer;
import com.lanvebex.dssourcing.services.qualificationlifecycle.LifecycleBaselineStateMappingHelper;

import jakarta.ws.rs.core.Response;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Public calls meant for callers outside this code.
 */
class PublicCallsTest {

	@Test
	void serviceRequestWithoutLicenceIsRefused() throws Exception {
		Response response = APIHelper.processServiceRequest(PlatformServer.signIn(), null, "dssourcing.attributegroups/", null,
				null, "ENXSPIQ_AP,ENXCRMA_AP");
		assertEquals(400, response.getStatus());
		String body = response.getEntity().toString();
		assertTrue(body.contains("\"success\":false") && body.contains("no licence"), body);
	}

	@Test
	void baselineStateOfATypeAndState() throws Exception {
		Map<String, String> model = new LifecycleBaselineStateMappingHelper().getTypeSpecificStateDetails(PlatformServer.signIn(),
				"Model", "Preliminary");
		assertEquals("PRIVATE", model.get("BaselineEquivalentState"));
		assertEquals("Obsolete", model.get("validState"));
		Map<String, String> other = new LifecycleBaselineStateMappingHelper().getTypeSpecificStateDetails(PlatformServer.signIn(),
				"Document", "FROZEN");
		assertEquals("Released", other.get("validState"));
	}
}
