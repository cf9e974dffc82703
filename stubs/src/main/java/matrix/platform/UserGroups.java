// Stand-in for the platform's user-group service, served at /platform/usersgroup on this machine: user
// groups made with POST /groups {"title","members":[logins]}, and the members of one, POST
// /3drdfindex/resources/group/getGroupMembers with the group's id as the text body.
package matrix.platform;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Application;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@ApplicationPath("/platform/usersgroup")
@Path("/")
public class UserGroups extends Application {
	private static final Map<String, JsonObject> GROUPS = new LinkedHashMap<>();

	@Override
	public Set<Class<?>> getClasses() {
		return Set.of(UserGroups.class);
	}

	/** The user group {"title","members"} of that id, or null. */
	public static JsonObject group(String id) {
		synchronized (GROUPS) {
			return GROUPS.get(id.trim());
		}
	}

	/** Makes a user group; answers its id. */
	@POST
	@Path("groups")
	@Produces(MediaType.APPLICATION_JSON)
	public Response create(String body) {
		JsonObject group = Beans.parse(body);
		if (group.getString("title", "").isEmpty() || group.getJsonArray("members") == null)
			return Response.status(400).entity("{\"error\":\"a user group needs a title and members\"}").build();
		String id = matrix.util.UUID.getNewUUIDString();
		synchronized (GROUPS) {
			GROUPS.put(id, group);
		}
		return Response.ok(Json.createObjectBuilder().add("id", id).build().toString()).build();
	}

	@POST
	@Path("3drdfindex/resources/group/getGroupMembers")
	public Response members(String id) {
		JsonObject group = group(id);
		if (group == null)
			return Response.status(404).entity(Json.createObjectBuilder()
					.add("error", "User group '" + id.trim() + "' does not exist").build().toString()).build();
		return Response.ok(Json.createObjectBuilder().add("members", group.getJsonArray("members")).build().toString())
				.build();
	}
}
