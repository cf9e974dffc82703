/*
 * Builds the JSON request bodies for creating a route and for starting one, as strings ready to
 * send. Both methods wrap their data in the same outer object: a csrf object with the name
 * ENO_CSRF_TOKEN and the token value, plus a data array. The HttpHeaders given to the constructor
 * are read only to fill in the token when the supplied CSRFToken is empty.
 */
package com.lanvebex.dssourcing.services.helper;

import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.CSRFToken;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import jakarta.ws.rs.core.HttpHeaders;

public class PayloadProvider {
	private HttpHeaders headers;
	private static String ENO_CSRF_TOKEN = "ENO_CSRF_TOKEN";
	private static String KEY_NAME = "name";

	public PayloadProvider(HttpHeaders headers) {
		this.headers = headers;
	}

	/**
	 * Produces an object holding the csrf object and a one-element data array, whose element has
	 * type Route and a dataelements object. The route's description, purpose, completion action
	 * and rejection behaviour are fixed; only the template id and content ids come from the
	 * caller.
	 */
	public String getRouteCreation_payload(String templateId, String contentIDs, CSRFToken csrf) {
		JsonObjectBuilder mainObject = Json.createObjectBuilder();
		JsonObjectBuilder csrf_object = Json.createObjectBuilder();

		// csrf must not be null. The request header replaces its value only when that value is
		// empty and the request has that header; otherwise the empty value is sent.
		String csrfValue = csrf.getValue();
		if (csrfValue.isEmpty()) {
			if (headers != null && headers.getRequestHeader(ENO_CSRF_TOKEN) != null) {
				// Only the first value of the header is used.
				csrfValue = headers.getRequestHeader(ENO_CSRF_TOKEN).get(0);
			}
		}
		csrf_object.add(KEY_NAME, ENO_CSRF_TOKEN);
		csrf_object.add(ENOComponentSourcingConstants.SELECT_VALUE, csrfValue);

		JsonObjectBuilder routeTemplateImpl = Json.createObjectBuilder();
		routeTemplateImpl.add(KEY_NAME, "");
		routeTemplateImpl.add("attrScope", "All");
		routeTemplateImpl.add("description", "Test Route");
		routeTemplateImpl.add("routeBasePurpose", "Standard");
		routeTemplateImpl.add("routeCompletionAction", "Promote Connected Object");
		routeTemplateImpl.add("AutoStopOnRejection", "Immediate");
		routeTemplateImpl.add("templateId", templateId);
		// contentIDs is sent as one string value, not split into an array.
		routeTemplateImpl.add("contentIds", contentIDs);

		JsonArrayBuilder dataArray = Json.createArrayBuilder();
		JsonObjectBuilder IDs_Object = Json.createObjectBuilder();
		IDs_Object.add("type", "Route");
		IDs_Object.add("dataelements", routeTemplateImpl);
		dataArray.add(IDs_Object);

		mainObject.add(ENOComponentSourcingConstants.SELECT_CSRF, csrf_object);
		mainObject.add(ENOComponentSourcingConstants.SELECT_DATA, dataArray);
		return mainObject.build().toString();
	}

	/**
	 * Same csrf handling as route creation; the data array holds one object carrying only the
	 * route id.
	 */
	public String getRouteStart_payload(String id, CSRFToken csrf) {
		JsonObjectBuilder mainObject = Json.createObjectBuilder();
		JsonObjectBuilder csrf_object = Json.createObjectBuilder();

		String csrfValue = csrf.getValue();
		if (csrfValue.isEmpty()) {
			if (headers != null && headers.getRequestHeader(ENO_CSRF_TOKEN) != null) {
				csrfValue = headers.getRequestHeader(ENO_CSRF_TOKEN).get(0);
			}
		}

		csrf_object.add(KEY_NAME, ENO_CSRF_TOKEN);
		csrf_object.add(ENOComponentSourcingConstants.SELECT_VALUE, csrfValue);

		JsonArrayBuilder dataArray = Json.createArrayBuilder();
		JsonObjectBuilder IDs_Object = Json.createObjectBuilder();
		IDs_Object.add("id", id);
		dataArray.add(IDs_Object);

		mainObject.add(ENOComponentSourcingConstants.SELECT_CSRF, csrf_object);
		mainObject.add(ENOComponentSourcingConstants.SELECT_DATA, dataArray);
		return mainObject.build().toString();
	}

}
