// Stand-in for the platform's REST base class ModelerBase: a JAX-RS application that serves the
// resource classes its subclass lists.
package com.lanvebex.platform.restServices;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Application;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;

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
		classes.add(Errors.class);
		return classes;
	}

	/** An error a modeler lets escape answers 500 with no body; an HTTP error keeps its own answer. */
	public static class Errors implements ExceptionMapper<Exception> {
		@Override
		public Response toResponse(Exception e) {
			return e instanceof WebApplicationException ? ((WebApplicationException) e).getResponse()
					: Response.serverError().build();
		}
	}

	/** An error status the modeler answers without a body stays without one. */
	@Override
	public Map<String, Object> getProperties() {
		return Map.of(ServerProperties.RESPONSE_SET_STATUS_OVER_SEND_ERROR, true);
	}
}
