package com.lanvebex.dssourcing.services.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.dssourcing.PlatformServer;
import com.lanvebex.dssourcing.services.context.ENOXSourcingAppContext;
import com.lanvebex.dssourcing.services.qualificationlifecycle.LifecycleBaselineStateMappingHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Response;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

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
	void signInOnCloudWithAColonInThePassword() throws Exception {
		PlatformServer.start();
		String name = "p-" + UUID.randomUUID();
		PlatformServer.mql("add person " + name + " password 'pa:ss' fullname 'Pat Colon'");
		String auth = "Basic " + Base64.getEncoder().encodeToString((name + ":pa:ss").getBytes(StandardCharsets.UTF_8));
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> "getHeader".equals(method.getName()) && "authorization".equalsIgnoreCase((String) args[0])
						? auth : null);
		assertEquals(name, new ENOXSourcingAppContext().setDefaultSecurityContext(request).getUser());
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
