// Stand-in for the platform's REST error JsonWebApplicationException: an HTTP error with a JSON body.
package com.lanvebex.platform.restServices;

import jakarta.json.Json;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

public class JsonWebApplicationException extends WebApplicationException {
	private static final long serialVersionUID = 1L;

	public JsonWebApplicationException(Response.Status status, String code, String message) {
		super(message, Response.status(status).type(MediaType.APPLICATION_JSON)
				.entity(Json.createObjectBuilder().add("success", false).add("errorCode", code)
						.add("error", message).build().toString())
				.build());
	}
}
