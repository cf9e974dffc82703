// Stand-in for the platform's service framework bean Service: one service definition, read from the
// project's file services/<name>.json.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import jakarta.json.JsonObject;

public class Service {
	private final String name;
	private final DataobjectDefinition definition = new DataobjectDefinition();
	private final JsonObject source;

	public Service(String name, JsonObject source) {
		this.name = name;
		this.source = source;
	}

	public String getName() {
		return name;
	}

	public JsonObject getSource() {
		return source;
	}

	public DataobjectDefinition getDataobjectDefinition() {
		return definition;
	}
}
