// Stand-in for the platform's outside services, served under /platform on this machine: the 3D
// notification server (it records each notification with its recipients and message).
package matrix.platform;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Application;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationPath("/platform")
@Path("/")
public class PlatformServices extends Application {
	private static final Logger LOG = LoggerFactory.getLogger(PlatformServices.class);
	private static final List<JsonObject> NOTIFICATIONS = new ArrayList<>();

	@Override
	public Set<Class<?>> getClasses() {
		return Set.of(PlatformServices.class);
	}

	/** Records one notification: sender, recipients, application, message key and values. */
	@POST
	@Path("notification/send")
	@Produces(MediaType.APPLICATION_JSON)
	public Response notify(String body) {
		JsonObject n = Beans.parse(body);
		if (n.getJsonArray("to") == null || n.getJsonArray("to").isEmpty() || n.getString("message", "null").equals("null"))
			return Response.status(400).entity("{\"error\":\"a notification needs recipients and a message\"}").build();
		synchronized (NOTIFICATIONS) {
			NOTIFICATIONS.add(n);
		}
		LOG.info("3D notification {} from {} to {}: {} {}", n.getString("appID"), n.getString("sender"), n.get("to"),
				n.getString("message"), n.get("values"));
		return Response.ok("{\"status\":\"sent\"}").build();
	}

	/** Takes an application's notification settings and texts: items with notifications and nls. */
	@POST
	@Path("notification/settings")
	@Produces(MediaType.TEXT_PLAIN)
	public Response settings(String body) {
		JsonObject item = Beans.parse(body).getJsonArray("items").getJsonObject(0);
		if (item.getJsonArray("notifications") == null || item.getJsonArray("nls") == null)
			return Response.status(470).entity("470 incomplete settings").build();
		return Response.ok("200 settings of " + item.getString("appID") + " stored").build();
	}

	/** The notifications recorded so far. */
	@GET
	@Path("notification")
	@Produces(MediaType.APPLICATION_JSON)
	public String notifications() {
		JsonArrayBuilder all = Json.createArrayBuilder();
		synchronized (NOTIFICATIONS) {
			NOTIFICATIONS.forEach(all::add);
		}
		return all.build().toString();
	}
}
