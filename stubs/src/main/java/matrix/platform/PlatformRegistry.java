// Stand-in for the platform registry, served under /platform/registry on this machine: the services
// of the kernel's tenant, each a name and a URL (setting "platform.registry.services", by default this
// machine's web app as the 3dspace service).
package matrix.platform;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Application;
import jakarta.ws.rs.core.MediaType;

import java.util.Set;

import matrix.kernel.Kernel;

@ApplicationPath("/platform/registry")
@Path("/")
public class PlatformRegistry extends Application {
	@Override
	public Set<Class<?>> getClasses() {
		return Set.of(PlatformRegistry.class);
	}

	/** The platform of that tenant with its services; none when the kernel does not know the tenant. */
	@GET
	@Path("platforms/{tenant}")
	@Produces(MediaType.APPLICATION_JSON)
	public String platforms(@PathParam("tenant") String tenant) {
		JsonArrayBuilder platforms = Json.createArrayBuilder();
		if (tenant.equals(Kernel.get().tenant)) {
			JsonArrayBuilder services = Json.createArrayBuilder();
			for (String entry : System.getProperty("platform.registry.services", "3dspace=" + Http.base()).split(",")) {
				String[] nameUrl = entry.trim().split("=", 2);
				services.add(Json.createObjectBuilder().add("name", nameUrl[0]).add("url", nameUrl[1]));
			}
			platforms.add(Json.createObjectBuilder().add("id", tenant).add("services", services));
		}
		return Json.createObjectBuilder().add("platforms", platforms).build().toString();
	}
}
