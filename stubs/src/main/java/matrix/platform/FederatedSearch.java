// Stand-in for the platform's federated search service (3DSearch), served at /platform/3dsearch on this
// machine: POST /search answers the kernel's business objects and the platform members registered with
// POST /members (people with a platform account whom the kernel may lack) that match the query.
package matrix.platform;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Application;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.kernel.Kernel;

@ApplicationPath("/platform/3dsearch")
@Path("/")
public class FederatedSearch extends Application {
	/** Registered platform members by platform id: login, firstname, lastname, email. */
	private static final Map<String, JsonObject> MEMBERS = new LinkedHashMap<>();

	@Override
	public Set<Class<?>> getClasses() {
		return Set.of(FederatedSearch.class);
	}

	/** Registers a platform member {"login","firstname","lastname","email"}; answers its platform id. */
	@POST
	@Path("members")
	@Produces(MediaType.APPLICATION_JSON)
	public Response member(String body) {
		JsonObject member = Beans.parse(body);
		if (member.getString("login", "").isEmpty())
			return Response.status(400).entity("{\"error\":\"a platform member needs a login\"}").build();
		String id = matrix.util.UUID.getNewUUIDString();
		synchronized (MEMBERS) {
			MEMBERS.put(id, member);
		}
		return Response.ok(Json.createObjectBuilder().add("resourceid", id).build().toString()).build();
	}

	/**
	 * The hits of a query: resourceid_in keeps the listed ids, identifier:"a" OR "b" the objects named so
	 * (a person also by the MD5 of the lower-case e-mail), latestrevision:"TRUE" the last revisions.
	 */
	@POST
	@Path("search")
	@Produces(MediaType.APPLICATION_JSON)
	public Response search(String body) {
		JsonObject request = Beans.parse(body);
		String query = request.getString("query", "");
		List<String> ids = null;
		if (request.containsKey("resourceid_in")) {
			ids = new ArrayList<>();
			for (JsonValue v : request.getJsonArray("resourceid_in"))
				ids.add(((JsonString) v).getString());
		}
		List<String> identifiers = null;
		int at = query.indexOf("identifier:");
		if (at >= 0) {
			identifiers = new ArrayList<>();
			Matcher quoted = Pattern.compile("\"([^\"]*)\"").matcher(query.substring(at));
			while (quoted.find())
				identifiers.add(quoted.group(1));
		}
		boolean lastOnly = query.contains("latestrevision:\"TRUE\"");
		int max = request.getInt("nresults", 1000);
		List<JsonObject> hits = new ArrayList<>();
		List<String> logins = new ArrayList<>();
		synchronized (MEMBERS) {
			for (Map.Entry<String, JsonObject> e : MEMBERS.entrySet()) {
				JsonObject m = e.getValue();
				logins.add(m.getString("login"));
				if (wanted(ids, identifiers, e.getKey(), m.getString("login"), m.getString("email", "")))
					hits.add(hit(e.getKey(), "Person", m.getString("login"), m));
			}
		}
		Kernel k = Kernel.get();
		synchronized (k) {
			String personType = k.schemaName("type_Person");
			for (Kernel.Bus b : k.objects.values()) {
				Kernel.PersonDef p = b.type.equals(personType) ? k.persons.get(b.name) : null;
				// a registered member's record is its member entry; the kernel's person is its local copy
				if (p != null && logins.contains(b.name) || lastOnly && k.lastRevision(b) != b)
					continue;
				if (!wanted(ids, identifiers, b.id, b.name, p == null ? "" : p.email))
					continue;
				JsonObject names = null;
				if (p != null) {
					String[] full = p.fullName.split(" ", 2);
					names = Json.createObjectBuilder().add("firstname", full[0])
							.add("lastname", full.length > 1 ? full[1] : "").add("email", p.email).build();
				}
				hits.add(hit(b.id, b.type, b.name, names));
			}
		}
		JsonArrayBuilder results = Json.createArrayBuilder();
		hits.stream().limit(max).forEach(results::add);
		return Response.ok(Json.createObjectBuilder().add("results", results).build().toString()).build();
	}

	private static boolean wanted(List<String> ids, List<String> identifiers, String id, String name, String email) {
		return (ids == null || ids.contains(id)) && (identifiers == null || identifiers.contains(name)
				|| !email.isEmpty() && identifiers.contains(md5(email.toLowerCase(Locale.ROOT))));
	}

	/** One result: its attributes as the search names them; a person's names and e-mail with it. */
	private static JsonObject hit(String id, String type, String identifier, JsonObject person) {
		JsonArrayBuilder attributes = Json.createArrayBuilder().add(attribute("resourceid", id))
				.add(attribute("ds6w:what/ds6w:type", type)).add(attribute("ds6w:identifier", identifier));
		if (person != null)
			attributes.add(attribute("firstname", person.getString("firstname", "")))
					.add(attribute("lastname", person.getString("lastname", "")))
					.add(attribute("emailaddress", person.getString("email", "")));
		return Json.createObjectBuilder().add("attributes", attributes).build();
	}

	private static JsonObject attribute(String name, String value) {
		return Json.createObjectBuilder().add("name", name).add("value", value).build();
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
