// Stand-in for the platform's sourcing service, served at /platform/sourcing on this machine: person
// synchronisation (POST /resources/sourcing/synchro makes each listed user the kernel lacks into a
// person) and group proxy creation (POST /resources/bps/uuids makes or finds a group proxy for each user
// group listed in "phyIds" and connects it to the group's members the kernel has).
package matrix.platform;

import jakarta.json.Json;
import jakarta.json.JsonArray;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.kernel.Kernel;

@ApplicationPath("/platform/sourcing")
@Path("/")
public class SourcingSync extends Application {
	@Override
	public Set<Class<?>> getClasses() {
		return Set.of(SourcingSync.class);
	}

	private static Response refuse(String message) {
		return Response.status(400).entity(Json.createObjectBuilder().add("error", message).build().toString()).build();
	}

	/** Makes a person (no password: it signs in through the platform) of each user the kernel lacks. */
	@POST
	@Path("resources/sourcing/synchro")
	@Produces(MediaType.APPLICATION_JSON)
	public Response synchro(String body) {
		JsonArray users = Beans.parse(body).getJsonArray("users");
		if (users == null)
			return refuse("a person synchronisation needs users");
		JsonArrayBuilder created = Json.createArrayBuilder();
		Kernel k = Kernel.get();
		synchronized (k) {
			for (JsonValue v : users) {
				JsonObject user = v.asJsonObject();
				String login = user.getString("id", "");
				if (login.isEmpty() || k.persons.containsKey(login))
					continue;
				String fullName = (user.getString("firstname", "") + " " + user.getString("lastname", "")).trim();
				k.addPerson(login, "", fullName.isEmpty() ? login : fullName, user.getString("email", ""),
						new LinkedHashMap<>());
				created.add(login);
			}
		}
		return Response.ok(Json.createObjectBuilder().add("created", created).build().toString()).build();
	}

	/** Answers {"ObjIds":[…]}: the group proxy of each known user group, named by the group's id. */
	@POST
	@Path("resources/bps/uuids")
	@Produces(MediaType.APPLICATION_JSON)
	public Response groupProxies(String body) {
		JsonArray ids = Beans.parse(body).getJsonArray("phyIds");
		if (ids == null)
			return refuse("a group proxy creation needs phyIds");
		JsonArrayBuilder proxies = Json.createArrayBuilder();
		Kernel k = Kernel.get();
		Context system = Kernel.system();
		synchronized (k) {
			String proxyType = k.schemaName("type_GroupProxy");
			String personType = k.schemaName("type_Person");
			String memberRel = k.schemaName("relationship_GroupMember");
			for (JsonValue v : ids) {
				String id = ((JsonString) v).getString();
				JsonObject group = UserGroups.group(id);
				if (group == null)
					continue;
				Kernel.Bus proxy = k.find(proxyType, id, "-");
				if (proxy == null) {
					Map<String, String> title = new LinkedHashMap<>();
					title.put(k.schemaName("attribute_Title"), group.getString("title"));
					proxy = k.createObject(system, proxyType, id, "-", null, title, false);
				}
				List<String> connected = new ArrayList<>();
				for (Kernel.Rel r : k.relsOf(proxy))
					if (r.type.equals(memberRel) && r.from.equals(proxy.id))
						connected.add(k.bus(r.to).name);
				for (JsonValue m : group.getJsonArray("members")) {
					Kernel.Bus person = k.find(personType, ((JsonString) m).getString(), "-");
					if (person != null && !connected.contains(person.name))
						k.connect(system, memberRel, proxy, person, null);
				}
				proxies.add(proxy.id);
			}
		}
		return Response.ok(Json.createObjectBuilder().add("ObjIds", proxies).build().toString()).build();
	}
}
