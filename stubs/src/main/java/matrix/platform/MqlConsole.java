// Stand-in for the platform's MQL command line: POST /mql with one MQL command as the text body, run
// as the signed-in person; the answer is the command's output.
package matrix.platform;

import com.lanvebex.platform.restServices.RestService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Application;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.List;
import java.util.Set;

import matrix.kernel.KernelException;
import matrix.kernel.Mql;

@ApplicationPath("/mql")
@Path("/")
public class MqlConsole extends Application {
	@Override
	public Set<Class<?>> getClasses() {
		return Set.of(MqlConsole.class);
	}

	@POST
	@Produces(MediaType.TEXT_PLAIN)
	public Response run(@Context HttpServletRequest request, String command) {
		try {
			matrix.db.Context context = new RestService().getAuthenticatedContext(request, false);
			return Response.ok(Mql.run(context, command, List.of()) + "\n").build();
		} catch (WebApplicationException e) {
			return e.getResponse();
		} catch (KernelException e) {
			return Response.status(400).type(MediaType.TEXT_PLAIN).entity("Error: " + e.getMessage() + "\n").build();
		}
	}
}
