// Stand-in for the platform's REST base class ModelerBase: a JAX-RS application that serves the
// resource classes its subclass lists.
package com.lanvebex.platform.restServices;

import jakarta.ws.rs.core.Application;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ServerProperties;

public abstract class ModelerBase extends Application {
	public abstract Class<?>[] getServices();

	@Override
	public Set<Class<?>> getClasses() {
		Set<Class<?>> classes = new LinkedHashSet<>(Arrays.asList(getServices()));
		classes.add(JacksonFeature.class);
		return classes;
	}

	/** An error status the modeler answers without a body stays without one. */
	@Override
	public Map<String, Object> getProperties() {
		return Map.of(ServerProperties.RESPONSE_SET_STATUS_OVER_SEND_ERROR, true);
	}
}
