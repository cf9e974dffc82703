// Stand-in plumbing of the platform's service framework: the JSON form of its beans, as the framework
// reads requests and writes answers.
package matrix.platform;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.UpdateActions;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonNumber;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Beans {
	private Beans() {
	}

	public static JsonObject parse(String text) {
		try (JsonReader reader = Json.createReader(new StringReader(text))) {
			return reader.readObject();
		}
	}

	/** A JSON value as the framework hands it to services: text, a list of texts, or a map. */
	public static Object value(JsonValue v) {
		switch (v.getValueType()) {
		case STRING:
			return ((JsonString) v).getString();
		case NUMBER:
			return ((JsonNumber) v).toString();
		case TRUE:
			return "true";
		case FALSE:
			return "false";
		case NULL:
			return null;
		case ARRAY: {
			List<Object> out = new ArrayList<>();
			for (JsonValue e : (JsonArray) v)
				out.add(value(e));
			return out;
		}
		default: {
			java.util.HashMap<String, Object> out = new java.util.HashMap<>();
			for (Map.Entry<String, JsonValue> e : ((JsonObject) v).entrySet())
				out.put(e.getKey(), value(e.getValue()));
			return out;
		}
		}
	}

	public static Dataobject dataobject(JsonObject o, UpdateActions defaultAction) {
		Dataobject d = new Dataobject();
		d.setId(text(o, "id"));
		d.setType(text(o, "type"));
		d.setService(text(o, "service"));
		d.setTenant(text(o, "tenant"));
		d.setSource(text(o, "source"));
		d.setRelativePath(text(o, "relativePath"));
		String action = text(o, "updateAction");
		d.setUpdateAction(action == null ? defaultAction : UpdateActions.valueOf(action.toUpperCase(Locale.ROOT)));
		JsonObject elements = o.getJsonObject("dataelements");
		if (elements != null) {
			DataelementMap map = new DataelementMap();
			for (Map.Entry<String, JsonValue> e : elements.entrySet())
				map.put(e.getKey(), value(e.getValue()));
			d.setDataelements(map);
		}
		JsonArray children = o.getJsonArray("children");
		if (children != null)
			for (JsonValue c : children)
				d.getChildren().add(dataobject(c.asJsonObject(), defaultAction));
		return d;
	}

	private static String text(JsonObject o, String key) {
		JsonValue v = o.get(key);
		return v == null || v.getValueType() == JsonValue.ValueType.NULL ? null
				: v instanceof JsonString ? ((JsonString) v).getString() : v.toString();
	}

	/** Request objects of a body {"data":[…]}; an empty body gives none. */
	public static Datacollection collection(String body, UpdateActions defaultAction) {
		Datacollection c = new Datacollection();
		if (body == null || body.trim().isEmpty())
			return c;
		JsonArray data = parse(body).getJsonArray("data");
		if (data != null)
			for (JsonValue v : data)
				c.getDataobjects().add(dataobject(v.asJsonObject(), defaultAction));
		return c;
	}

	public static JsonValue json(Object value) {
		if (value == null)
			return JsonValue.NULL;
		if (value instanceof JsonValue)
			return (JsonValue) value;
		if (value instanceof Dataobject)
			return json((Dataobject) value);
		if (value instanceof Boolean)
			return (Boolean) value ? JsonValue.TRUE : JsonValue.FALSE;
		if (value instanceof Collection) {
			JsonArrayBuilder a = Json.createArrayBuilder();
			for (Object e : (Collection<?>) value)
				a.add(json(e));
			return a.build();
		}
		if (value instanceof Map) {
			JsonObjectBuilder o = Json.createObjectBuilder();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
				o.add(String.valueOf(e.getKey()), json(e.getValue()));
			return o.build();
		}
		return Json.createValue(value.toString());
	}

	public static JsonObject json(Dataobject d) {
		JsonObjectBuilder o = Json.createObjectBuilder();
		if (d.getId() != null)
			o.add("id", d.getId());
		if (d.getType() != null)
			o.add("type", d.getType());
		if (d.getSource() != null)
			o.add("source", d.getSource());
		if (d.getRelativePath() != null)
			o.add("relativePath", d.getRelativePath());
		if (d.getUpdateAction() != null)
			o.add("updateAction", d.getUpdateAction().name());
		o.add("dataelements", d.getDataelements() == null ? Json.createObjectBuilder().build() : json(d.getDataelements()));
		if (!d.getChildren().isEmpty())
			o.add("children", json(d.getChildren()));
		if (d.getRelateddata() != null)
			o.add("relateddata", json(d.getRelateddata()));
		return o.build();
	}
}
