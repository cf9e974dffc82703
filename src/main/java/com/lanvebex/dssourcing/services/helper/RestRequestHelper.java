/*
 * Sends HTTP requests to other services on behalf of the current REST call and returns the
 * response body as text, and separately rewrites an OpenAPI description response. The short
 * sendRequest takes the CSRF token, security context and x-forwarded headers from the incoming
 * request and passes them to the long form. The long form opens the connection, sets the method
 * and headers, and then reads the reply through getResponse. When the constructor was given a
 * non-null odtRequestParam, the reply is read from that map instead, and the forwarded headers are
 * left off. The cookie set with setServiceCookie is added to every request.
 */
package com.lanvebex.dssourcing.services.helper;

import com.lanvebex.dssourcing.common.XSourcingConstants;
import com.lanvebex.dssourcing.common.util.ConfigurationUtil;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.CacheControl;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class RestRequestHelper {

	static final XLogger LOGGER = XLoggerFactory.getXLogger(RestRequestHelper.class);
	private String serviceCookie = null;
	private HttpServletRequest request = null;
	/**
	 * When non-null, switches the helper to canned replies: sendRequest returns the
	 * ODT_RDF_RESPONSE entry of this map without writing the payload or reading the connection.
	 */
	private Map<String, Object> odtRequestParam = null;
	private HttpHeaders headers;

	public RestRequestHelper(HttpServletRequest request, UriInfo info, HttpHeaders headers,
			Map<String, Object> odtRequestParam) {
		this.request = request;
		this.odtRequestParam = odtRequestParam;
		this.headers = headers;
	}

	/**
	 * Leaves request, headers and odtRequestParam null, so only the eight-argument sendRequest can
	 * be used, and it reads real responses.
	 */
	public RestRequestHelper() {
	}

	public void setServiceCookie(String serviceCookie) {
		this.serviceCookie = serviceCookie;
	}

	private void logMessage(String msg) {
		LOGGER.info(msg);
	}

	public String sendRequest(String serviceUrl, String payload, String requestType)
			throws FrameworkException, MalformedURLException, IOException {

		// The CSRF header must be present on the incoming request, because its first value is
		// taken without a check. The security context header below is optional and is forwarded
		// only when present.
		String csrfToken = headers.getRequestHeader(XSourcingConstants.SELECT_ENO_CSRF_TOKEN).get(0);

		List<String> securityContextList = headers.getRequestHeader(ENOComponentSourcingConstants.SELECT_SECURITYCONTEXT);
		String cookieValue = null;
		if(securityContextList != null)
		cookieValue = securityContextList.get(0);

		return sendRequest(serviceUrl, payload, requestType, csrfToken, cookieValue,
				request.getHeader("x-forwarded-host"), request.getHeader("x-forwarded-port"),
				request.getHeader("x-forwarded-proto"));
	}

	/**
	 * serviceUrl must be an http or https URL, since the connection is cast to HttpURLConnection.
	 * requestType must be a method HttpURLConnection accepts, or a ProtocolException is thrown. A
	 * null csrfToken or cookieValue leaves that header off.
	 */
	public String sendRequest(String serviceUrl, String payload, String requestType, String csrfToken, String cookieValue,
			String forwardedHost, String forwardedPort, String forwardedProto)
			throws MalformedURLException, IOException {

		URL url = null;
		URLConnection connection = null;
		boolean isSecure = false;
		url = new URL(serviceUrl);
		connection = url.openConnection();

		if (serviceUrl.startsWith("https://"))
			isSecure = true;
		setRequestMethodLocal(connection, requestType, isSecure);
		setConnectionPerameters(connection, csrfToken, cookieValue, forwardedHost, forwardedPort, forwardedProto);
		String responseDet = "";
		// The connection is opened and configured in both cases, but only the real path writes the
		// payload and reads the reply. The canned path returns whatever string is stored, or null
		// if the key is absent.
		if (odtRequestParam == null) {
			responseDet = getResponse(payload, requestType, connection, isSecure);
		} else {
			responseDet = (String) odtRequestParam.get("ODT_RDF_RESPONSE");
		}

		return responseDet;
	}

	private String getResponse(String payload, String requestType, URLConnection connection, boolean isSecure)
			throws IOException {
		OutputStreamWriter wr;
		// Only POST and PUT send the payload, encoded as UTF-8; for any other method the payload
		// is ignored.
		if (("POST").equals(requestType) || ("PUT").equals(requestType)) {
			HttpURLConnection localHttpURLConnection = (HttpURLConnection) connection;
			localHttpURLConnection.setRequestMethod(requestType);
			wr = new OutputStreamWriter(localHttpURLConnection.getOutputStream(), StandardCharsets.UTF_8);
			wr.write(payload);
			wr.flush();
			wr.close();

			// Reading the response code here completes the exchange; the status is only logged,
			// and the check below decides which stream to read.
			logMessage("Response Code: " + getResponseCodeLocal(localHttpURLConnection, isSecure));
		}
		BufferedReader br = null;
		// A 2xx status reads the normal body. Any other status reads the error body, or an empty
		// stream when the server sent none, so an HTTP error status yields its error text rather
		// than an exception.
		if ((200 <= ((HttpURLConnection) connection).getResponseCode())
				&& (((HttpURLConnection) connection).getResponseCode() <= 299)) {
			br = new BufferedReader(new InputStreamReader((connection.getInputStream())));
		} else {
			br = new BufferedReader(new InputStreamReader(Objects.requireNonNullElse(
					((HttpURLConnection) connection).getErrorStream(), InputStream.nullInputStream())));
		}

		// Each line gets a trailing newline and the whole is trimmed, so a body of a, b and a
		// blank line comes back as a and b joined by one newline.
		String responseText = "";
		String inputLine;

		while ((inputLine = br.readLine()) != null) {
			responseText = responseText + inputLine + "\n";
		}
		br.close();
		return responseText.trim();
	}

	private void setConnectionPerameters(URLConnection connection, String csrfToken, String cookieValue, String forwardedHost,
			String forwardedPort, String forwardedProto) throws ProtocolException {
		// Input and output are enabled for every method; the output stream is only opened for POST
		// and PUT in getResponse.
		connection.setDoOutput(true);
		connection.setDoInput(true);

		connection.addRequestProperty("Cookie", this.serviceCookie);
		// Every request declares a JSON body and asks for JSON back, whatever the method.
		connection.addRequestProperty("Content-Type", "application/json");
		connection.addRequestProperty("Accept", "application/json");
		connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
		if (csrfToken != null)
			connection.setRequestProperty(XSourcingConstants.SELECT_ENO_CSRF_TOKEN, csrfToken);
		if (cookieValue != null)
			connection.setRequestProperty(ENOComponentSourcingConstants.SELECT_SECURITYCONTEXT, cookieValue);
		// The x-forwarded headers are passed through only for real requests; with canned replies
		// they are omitted.
		if (odtRequestParam == null) {
			connection.addRequestProperty("x-forwarded-host", forwardedHost);
			connection.addRequestProperty("x-forwarded-port", forwardedPort);
			connection.addRequestProperty("x-forwarded-proto", forwardedProto);
		}
	}

	private void setRequestMethodLocal(URLConnection connection, String requestType, boolean isSecure)
			throws ProtocolException {
		if (isSecure) {
			((HttpURLConnection) connection).setRequestMethod(requestType);
		} else {
			((HttpURLConnection) connection).setRequestMethod(requestType);
		}

	}

	private int getResponseCodeLocal(URLConnection connection, boolean isSecure) throws IOException {
		if (isSecure) {
			return ((HttpURLConnection) connection).getResponseCode();
		} else {
			return ((HttpURLConnection) connection).getResponseCode();
		}

	}

	/**
	 * Rewrites an OpenAPI document held as the response entity and returns it as a new 200 JSON
	 * response. Each operation keeps only its description, summary, responses, optional
	 * requestBody and parameters; any other keys of an operation are dropped.
	 */
	public static Response appendActionPerameter(Response response) throws FoundationException {

		JsonObject json = ConfigurationUtil.jsonUsingReaderFactory(response.getEntity().toString(),
				"RestRequestHelper:appendActionPerameter");
		JsonObject pathsObject = json.getJsonObject("paths");
		Set<String> pathSet = pathsObject.keySet();
		JsonObjectBuilder pathsBuilder = Json.createObjectBuilder();
		for (String pathStr : pathSet) {
			JsonObject httpMethodsObject = pathsObject.getJsonObject(pathStr);
			Set<String> httpMethodSet = httpMethodsObject.keySet();
			JsonObjectBuilder pathStrObj = Json.createObjectBuilder();
			for (String httpMethodStr : httpMethodSet) {
				JsonObjectBuilder httpMethodObj = Json.createObjectBuilder();

				JsonObject apiObject = httpMethodsObject.getJsonObject(httpMethodStr);
				// Every operation must have a parameters array and string description and summary,
				// or the lookups below fail.
				JsonArray paramArray = apiObject.getJsonArray(ENOComponentSourcingConstants.SELECT_PARAMETERS);
				JsonArrayBuilder finalArrayParam = Json.createArrayBuilder();
				for (int i = 0; i < paramArray.size(); i++) {
					finalArrayParam.add(paramArray.get(i));
				}
				// every operation also gets a reference to the shared "action" query parameter
				finalArrayParam.add(Json.createObjectBuilder().add("$ref", "#/components/parameters/action").build());
				httpMethodObj.add("description", apiObject.getString("description"));
				httpMethodObj.add("summary", apiObject.getString("summary"));
				httpMethodObj.add(ENOComponentSourcingConstants.SELECT_RESPONSES,
						apiObject.getJsonObject(ENOComponentSourcingConstants.SELECT_RESPONSES));
				if (apiObject.containsKey("requestBody")) {
					httpMethodObj.add("requestBody", apiObject.getJsonObject("requestBody"));
				}
				httpMethodObj.add(ENOComponentSourcingConstants.SELECT_PARAMETERS, finalArrayParam.build());
				pathStrObj.add(httpMethodStr, httpMethodObj.build());
			}
			pathsBuilder.add(pathStr, pathStrObj.build());
		}
		// Only the listed top-level keys and components are copied, and each must be present,
		// because the JSON builder does not accept null values. The action parameter is declared
		// under components.parameters as a string query parameter named action.
		JsonObject componentObj = json.getJsonObject("components");
		JsonObject parametersObj = componentObj.getJsonObject(ENOComponentSourcingConstants.SELECT_PARAMETERS);

		JsonObject jsonObj = Json.createObjectBuilder().add("openapi", json.getString("openapi"))
				.add("info", json.getJsonObject("info")).add("servers", json.getJsonArray("servers"))
				.add("paths", pathsBuilder.build())
				.add("components",
						Json.createObjectBuilder().add("schemas", componentObj.getJsonObject("schemas"))
								.add("x-schemas", componentObj.getJsonObject("x-schemas"))
								.add("x-definitions", componentObj.getJsonObject("x-definitions"))
								.add(ENOComponentSourcingConstants.SELECT_REQUESTBODIES, componentObj.getJsonObject(ENOComponentSourcingConstants.SELECT_REQUESTBODIES))
								.add(ENOComponentSourcingConstants.SELECT_RESPONSES,
										componentObj.getJsonObject(ENOComponentSourcingConstants.SELECT_RESPONSES))
								.add(ENOComponentSourcingConstants.SELECT_REQUESTBODIES,
										componentObj.getJsonObject(ENOComponentSourcingConstants.SELECT_REQUESTBODIES))
								.add(ENOComponentSourcingConstants.SELECT_PARAMETERS,
										Json.createObjectBuilder()
												.add(ENOComponentSourcingConstants.SELECT_SECURITYCONTEXT,
														parametersObj.getJsonObject(ENOComponentSourcingConstants.SELECT_SECURITYCONTEXT))
												.add("Accept-Language", parametersObj.getJsonObject("Accept-Language"))
												.add(XSourcingConstants.SELECT_ENO_CSRF_TOKEN,
														parametersObj.getJsonObject(XSourcingConstants.SELECT_ENO_CSRF_TOKEN))
												.add("include", parametersObj.getJsonObject("include"))
												.add("fields", parametersObj.getJsonObject("fields"))
												.add("action",
														Json.createObjectBuilder().add("name", "action")
																.add("description", "action to be taken")
																.add("in", "query")
																.add("schema", Json.createObjectBuilder()
																		.add("type", "string").build())
																.build())
												.build())
								.build())
				.build();
		// Marks the response as not to be cached or stored: no-cache, no-store, max-age 0 and
		// must-revalidate.
		CacheControl cache = new CacheControl();
		cache.setNoCache(true);
		cache.setNoStore(true);
		cache.setMaxAge(0);
		cache.setMustRevalidate(true);

		return Response.status(Response.Status.OK).entity(jsonObj.toString()).header("Content-Type", "application/json")
				.cacheControl(cache).build();
	}

}
