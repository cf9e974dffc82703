// Stand-in for the platform's REST base class ModelerBase: a JAX-RS application that serves the
// resource classes its subclass lists.
package com.lanvebex.platform.restServices;

import jakarta.ws.rs.core.Application;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.glassfish.jersey.jackson.JacksonFeature;

public abstract class ModelerBase extends Application {
	public abstract Class<?>[] getServices();

	@Override
	public Set<Class<?>> getClasses() {
		Set<Class<?>> classes = new LinkedHashSet<>(Arrays.asList(getServices()));
		classes.add(JacksonFeature.class);
		return classes;
	}
}
