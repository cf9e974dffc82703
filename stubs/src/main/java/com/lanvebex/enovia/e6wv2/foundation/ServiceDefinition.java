// Stand-in for the platform's service definitions: each is project data, the file
// /services/<name>.json (fields with their selects, and per path and HTTP verb the service function).
package com.lanvebex.enovia.e6wv2.foundation;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Field;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Service;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;

import jakarta.json.JsonObject;
import jakarta.json.JsonValue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import matrix.db.Context;
import matrix.platform.Beans;

public class ServiceDefinition {
	/** The named service, or null when no definition exists. */
	public static Service getServiceDefinition(Context context, String name) throws FoundationException {
		try (InputStream in = ServiceDefinition.class.getResourceAsStream("/services/" + name + ".json")) {
			if (in == null)
				return null;
			JsonObject source = Beans.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			Service service = new Service(name, source);
			for (JsonValue v : source.getJsonArray("fields")) {
				JsonObject f = v.asJsonObject();
				String format = f.getString("format", null);
				service.getDataobjectDefinition().getFields().add(new Field(new Select(f.getString("name"),
						f.getString("select"), ExpressionType.BUS, format == null ? null : Format.fromValue(format),
						f.getBoolean("multiple", false))));
			}
			return service;
		} catch (IOException e) {
			throw new FoundationException(e);
		}
	}
}
