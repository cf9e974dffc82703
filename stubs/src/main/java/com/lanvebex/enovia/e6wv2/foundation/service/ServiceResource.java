// Stand-in for the platform's service framework ServiceResource: signs the caller in, finds the service
// definition and the function for the path and HTTP verb, calls it with packed ServiceParameters in a
// transaction, and answers {"success":true,"data":[…]} or {"success":false,"error":…}; also builds
// the OpenAPI help of a modeler from its annotations.
package com.lanvebex.enovia.e6wv2.foundation.service;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceDefinition;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollections;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Field;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Service;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.UpdateActions;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiClassInfo;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiMethodInfo;
import com.lanvebex.platform.restServices.RestService;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.HttpMethod;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.kernel.Kernel;
import matrix.kernel.Sessions;
import matrix.platform.Beans;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceResource {
	private static final Logger LOG = LoggerFactory.getLogger(ServiceResource.class);

	public static Response processServiceRequest(HttpServletRequest request, String path,
			MultivaluedMap<String, String> args, String body) throws FoundationException {
		Context context;
		try {
			context = new RestService().getAuthenticatedContext(request, false);
		} catch (WebApplicationException e) {
			return e.getResponse();
		}
		return processServiceRequest(context, request, path, args, body, false, false);
	}

	public static Response processServiceRequest(HttpServletRequest request, String path,
			MultivaluedMap<String, String> args, String body, boolean allObjectTypes) throws FoundationException {
		return processServiceRequest(request, path, args, body);
	}

	public static Response processServiceRequest(Context context, HttpServletRequest request, String path,
			MultivaluedMap<String, String> args, String body, boolean a, boolean b) throws FoundationException {
		try {
			JsonValue answer;
			synchronized (Kernel.get()) {
				Sessions.start(context);
				try {
					answer = call(context, request, path, args, body);
					Sessions.commit(context);
				} catch (Exception e) {
					Sessions.abort(context);
					throw e;
				}
			}
			return Response.ok(answer.toString(), MediaType.APPLICATION_JSON).build();
		} catch (Exception e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			int status = cause instanceof FoundationException ? ((FoundationException) cause).getStatusCode() : 500;
			LOG.info("Service request {} {} failed: {}", request.getMethod(), path, cause.toString());
			String message = cause.getMessage() == null ? cause.toString() : cause.getMessage();
			return Response.status(status).type(MediaType.APPLICATION_JSON)
					.entity(Json.createObjectBuilder().add("success", false).add("error", message).build().toString())
					.build();
		}
	}

	private static UpdateActions action(String verb) {
		switch (verb) {
		case "POST":
			return UpdateActions.CREATE;
		case "PUT":
		case "PATCH":
			return UpdateActions.MODIFY;
		case "DELETE":
			return UpdateActions.DELETE;
		default:
			return null;
		}
	}

	private static JsonValue call(Context context, HttpServletRequest request, String path,
			MultivaluedMap<String, String> args, String body) throws Exception {
		String[] parts = path.split("/", 2);
		String rest = parts.length > 1 ? parts[1].replaceAll("^/+|/+$", "") : "";
		Service service = ServiceDefinition.getServiceDefinition(context, parts[0]);
		if (service == null)
			throw new FoundationException(404, "Service '" + parts[0] + "' does not exist");
		String verb = request.getMethod().toUpperCase(Locale.ROOT);
		JsonObject operation = null;
		Map<String, String> vars = null;
		for (JsonValue v : service.getSource().getJsonArray("operations")) {
			JsonObject o = v.asJsonObject();
			Map<String, String> found = match(o.getString("path"), rest);
			if (found != null && o.getString("method").equalsIgnoreCase(verb)) {
				operation = o;
				vars = found;
				break;
			}
		}
		if (operation == null)
			throw new FoundationException(405, verb + " " + path + " is not a service operation");

		ServiceParameters parameters = new ServiceParameters();
		parameters.setDatacollection(Beans.collection(body, action(verb)));
		List<Dataobject> objects = parameters.getDatacollection().getDataobjects();
		if (vars.containsKey("id")) {
			if (objects.isEmpty()) {
				Dataobject d = new Dataobject();
				d.setUpdateAction(action(verb));
				objects.add(d);
			}
			objects.get(0).setId(vars.remove("id"));
		}
		JsonObject fixed = operation.getJsonObject("args");
		if (fixed != null)
			for (String k : fixed.keySet())
				parameters.getServiceArgs().put(k, fixed.getString(k));
		for (Map.Entry<String, String[]> p : request.getParameterMap().entrySet())
			parameters.getServiceArgs().put(p.getKey(), p.getValue().length == 0 ? "" : p.getValue()[0]);
		if (args != null)
			for (String k : args.keySet())
				parameters.getServiceArgs().put(k, args.getFirst(k));
		parameters.getServiceArgs().putAll(vars);
		List<Selectable> selects = new ArrayList<>();
		List<String> wanted = new ArrayList<>();
		if (operation.containsKey("fields"))
			for (JsonValue f : operation.getJsonArray("fields"))
				wanted.add(((jakarta.json.JsonString) f).getString());
		for (Field f : service.getDataobjectDefinition().getFields())
			if (wanted.isEmpty() ? !Format.REMOVE.equals(f.getSelectable().getFormat())
					: wanted.contains(f.getSelectable().getName()))
				selects.add(f.getSelectable());
		parameters.getSelects().addAll(selects);

		Object result;
		if (operation.containsKey("function")) {
			String[] target = operation.getString("function").split(":");
			Method m = Class.forName(target[0]).getMethod(target[1], Context.class, String[].class);
			Object instance = Modifier.isStatic(m.getModifiers()) ? null
					: m.getDeclaringClass().getDeclaredConstructor().newInstance();
			result = m.invoke(instance, context, JPO.packArgs(parameters));
		} else {
			result = ObjectUtil.print(context, parameters.getDatacollection(), null, selects, true);
		}
		JsonObjectBuilder answer = Json.createObjectBuilder().add("success", true);
		if (result instanceof Datacollections) {
			JsonArrayBuilder all = Json.createArrayBuilder();
			for (Datacollection c : ((Datacollections) result).getDatacollections())
				all.add(Json.createObjectBuilder().add("data", Beans.json(c.getDataobjects())));
			answer.add("datacollections", all);
		} else if (result instanceof Datacollection) {
			answer.add("data", Beans.json(((Datacollection) result).getDataobjects()));
		} else if (result instanceof Dataobject) {
			answer.add("data", Json.createArrayBuilder().add(Beans.json(result)));
		} else if (result instanceof Map) {
			answer.add("data", Beans.json(((Map<?, ?>) result).values()));
		} else {
			answer.add("data", Beans.json(objects));
		}
		return answer.build();
	}

	/** The path variables when the pattern ("{id}/members") matches the path, else null. */
	private static Map<String, String> match(String pattern, String path) {
		String[] p = pattern.isEmpty() ? new String[0] : pattern.split("/");
		String[] s = path.isEmpty() ? new String[0] : path.split("/");
		if (p.length != s.length)
			return null;
		Map<String, String> vars = new java.util.LinkedHashMap<>();
		for (int i = 0; i < p.length; i++) {
			if (p[i].startsWith("{") && p[i].endsWith("}"))
				vars.put(p[i].substring(1, p[i].length() - 1), s[i]);
			else if (!p[i].equals(s[i]))
				return null;
		}
		return vars;
	}

	// ---------------------------------------------------------------- help

	private static String verb(Method m) {
		for (Annotation a : m.getAnnotations()) {
			HttpMethod h = a.annotationType().getAnnotation(HttpMethod.class);
			if (h != null)
				return h.value().toLowerCase(Locale.ROOT);
		}
		return null;
	}

	private static JsonObject ref(String kind, String name) {
		return Json.createObjectBuilder().add("$ref", "#/components/" + kind + "/" + name).build();
	}

	private static JsonObject parameter(String name, String in) {
		return Json.createObjectBuilder().add("name", name).add("in", in)
				.add("schema", Json.createObjectBuilder().add("type", "string")).build();
	}

	/** The OpenAPI document of a modeler, from its JAX-RS and Api annotations and its service's fields. */
	public static Response processServiceHelpRequest(HttpServletRequest request, Class<?> modeler, String schema)
			throws FoundationException {
		ApiClassInfo info = modeler.getAnnotation(ApiClassInfo.class);
		ApplicationPath app = modeler.getAnnotation(ApplicationPath.class);
		String base = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
				+ request.getContextPath() + (app == null ? "" : app.value());
		Map<String, JsonObjectBuilder> paths = new java.util.TreeMap<>();
		for (Method m : modeler.getMethods()) {
			ApiMethodInfo api = m.getAnnotation(ApiMethodInfo.class);
			String verb = verb(m);
			if (api == null || verb == null)
				continue;
			Path p = m.getAnnotation(Path.class);
			String key = "/" + (p == null ? "" : p.value().replaceAll("^/+", ""));
			JsonArrayBuilder params = Json.createArrayBuilder().add(ref("parameters", "SecurityContext"))
					.add(ref("parameters", "Accept-Language")).add(ref("parameters", "ENO_CSRF_TOKEN"));
			java.util.regex.Matcher vars = java.util.regex.Pattern.compile("\\{(\\w+)\\}").matcher(key);
			while (vars.find())
				params.add(Json.createObjectBuilder(parameter(vars.group(1), "path")).add("required", true));
			JsonObjectBuilder op = Json.createObjectBuilder().add("summary", api.summary())
					.add("description", api.summary()).add("parameters", params)
					.add("responses", Json.createObjectBuilder().add("200", Json.createObjectBuilder()
							.add("description", "OK").add("content", Json.createObjectBuilder().add(
									MediaType.APPLICATION_JSON, Json.createObjectBuilder().add("schema",
											ref("schemas", api.schema().isEmpty() ? schema : api.schema()))))));
			if (!api.schemaBody().isEmpty())
				op.add("requestBody", ref("requestBodies", api.schemaBody()));
			paths.computeIfAbsent(key, k -> Json.createObjectBuilder()).add(verb, op);
		}
		JsonObjectBuilder pathsJson = Json.createObjectBuilder();
		paths.forEach(pathsJson::add);

		JsonObjectBuilder properties = Json.createObjectBuilder();
		Service service = ServiceDefinition.getServiceDefinition(new Context(""), schema);
		if (service != null)
			for (Field f : service.getDataobjectDefinition().getFields())
				if (!Format.REMOVE.equals(f.getSelectable().getFormat()))
					properties.add(f.getSelectable().getName(), Json.createObjectBuilder().add("type",
							f.getSelectable().isMultiple() ? "array" : "string"));
		JsonObject object = Json.createObjectBuilder().add("type", "object").add("properties", properties).build();
		JsonObject body = Json.createObjectBuilder().add("type", "object").add("properties",
				Json.createObjectBuilder().add("data", Json.createObjectBuilder().add("type", "array").add("items",
						Json.createObjectBuilder().add("type", "object").add("properties", Json.createObjectBuilder()
								.add("id", Json.createObjectBuilder().add("type", "string"))
								.add("dataelements", object)))))
				.build();
		JsonObject components = Json.createObjectBuilder()
				.add("schemas", Json.createObjectBuilder().add(schema, body))
				.add("x-schemas", Json.createObjectBuilder()).add("x-definitions", Json.createObjectBuilder())
				.add("requestBodies", Json.createObjectBuilder().add(schema, Json.createObjectBuilder()
						.add("content", Json.createObjectBuilder().add(MediaType.APPLICATION_JSON,
								Json.createObjectBuilder().add("schema", ref("schemas", schema))))))
				.add("responses", Json.createObjectBuilder())
				.add("parameters", Json.createObjectBuilder().add("SecurityContext", parameter("SecurityContext", "header"))
						.add("Accept-Language", parameter("Accept-Language", "header"))
						.add("ENO_CSRF_TOKEN", parameter("ENO_CSRF_TOKEN", "header"))
						.add("include", parameter("$include", "query")).add("fields", parameter("$fields", "query")))
				.build();
		JsonObject doc = Json.createObjectBuilder().add("openapi", "3.0.1")
				.add("info", Json.createObjectBuilder().add("title", info == null ? modeler.getSimpleName() : info.title())
						.add("version", info == null ? "" : info.version())
						.add("description", info == null ? "" : info.description()))
				.add("servers", Json.createArrayBuilder().add(Json.createObjectBuilder().add("url", base)))
				.add("paths", pathsJson).add("components", components).build();
		return Response.ok(doc.toString(), MediaType.APPLICATION_JSON).build();
	}
}
