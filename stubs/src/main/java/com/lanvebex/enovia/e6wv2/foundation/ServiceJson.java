// Stand-in for the platform's service framework ServiceJson: the JSON form of a whole request or answer.
package com.lanvebex.enovia.e6wv2.foundation;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Servicedata;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;

import matrix.platform.Beans;

public class ServiceJson {
	public static String generateJsonStringfromJAXB(Servicedata data, long startTime) {
		JsonObjectBuilder o = Json.createObjectBuilder();
		o.add("success", Boolean.TRUE.equals(data.getSuccess()));
		if (data.getStatusCode() != null)
			o.add("statusCode", data.getStatusCode());
		if (data.getError() != null)
			o.add("error", data.getError());
		if (data.getInternalError() != null)
			o.add("internalError", data.getInternalError());
		if (data.getCsrf() != null)
			o.add("csrf", Json.createObjectBuilder().add("name", data.getCsrf().getName()).add("value",
					data.getCsrf().getValue()));
		o.add("data", Beans.json(data.getData()));
		return o.build().toString();
	}

	public static Servicedata readServicedatafromJson(String json) throws FoundationException {
		try {
			JsonObject root = Beans.parse(json);
			Servicedata data = new Servicedata();
			if (root.containsKey("data"))
				for (JsonValue v : root.getJsonArray("data"))
					data.getData().add(Beans.dataobject(v.asJsonObject(), null));
			return data;
		} catch (RuntimeException e) {
			throw new FoundationUserException("Invalid service data: " + e.getMessage());
		}
	}
}
