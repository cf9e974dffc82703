/*
 * Exposes a JAX-RS GET endpoint that returns an object's history as JSON. A request for /{id}
 * first goes through the service framework's request processing. It then gets a matrix database
 * context and passes the id to a new ObjectHistoryServices, whose ResponseBean becomes the
 * response. The context is the authenticated user's when that works, otherwise a proxy context
 * held in the HTTP session.
 */
package com.lanvebex.dssourcing.services.objectHistory;

import com.lanvebex.dssourcing.services.context.ENOXSourcingAppContext;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiClassInfo;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiMethodInfo;
import com.lanvebex.platform.restServices.ModelerBase;
import com.matrixone.servlet.Framework;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import matrix.util.MatrixException;

@ApiClassInfo(title="Object History REST Services", schema="dssourcing.objecthistory", version="1.0.0", description="REST Services for managing the object history.")
@ApplicationPath("/resources/dssourcing/objecthistory")
@Path("/")
public class ObjectHistoryModeler extends ModelerBase{

	/**
	 * Ends with a slash so that adding the request path, relative to the application base, gives
	 * "dssourcing.objecthistory/123" for id 123.
	 */
	public static final String E6W_Service = "dssourcing.objecthistory/";
	public static final String E6W_ServiceName = "dssourcing.objecthistory";

	@Override
	public Class<?>[] getServices() {
		return new Class<?>[] { ObjectHistoryModeler.class };

	}

	@GET
	@Path("{id}")
	@ApiMethodInfo(summary="Get object history", schema="dssourcing.objecthistory", exposition=ApiMethodInfo.Visibility.Public)
	@Produces(MediaType.APPLICATION_JSON)
	public Response getObjectHistory(@Context HttpServletRequest request , @Context UriInfo uriInfo, @PathParam("id") String id) throws FoundationException, MatrixException {

		// Runs before the context lookup; if it throws FoundationException, no context is fetched
		// and no history is read.
		processServiceRequest(request, E6W_Service + uriInfo.getPath(), null, null);

		matrix.db.Context matrixContext = getMatrixContext(request);

		// A new services object is built on each request, so its lazily created history
		// implementation is not shared between requests.
		return getResponse(getObjectHistoryServices().getObjectHistory(request,matrixContext,id));
	}

	/** This method gets the authenticated context of the user, falling back to the
	 * proxy context stored in the session.
	 *
	 * @param request the HTTP request
	 * @return the matrix context
	 * @throws FoundationException if no context could be obtained
	 */
	public matrix.db.Context getMatrixContext(HttpServletRequest request) throws FoundationException{
		matrix.db.Context context = null;
		try {
			ENOXSourcingAppContext enoxAppContext = new ENOXSourcingAppContext();
			context = enoxAppContext.getAuthenticatedContext(request);
		} catch (Exception e) {
			// Reached on any exception from the authenticated lookup; getSession(false) does not
			// create a session when none exists.
			context = Framework.getContext(request.getSession(false),"Rest:ProxyObject");
			if(context == null) {
				// With no proxy context either, the exception from the authenticated lookup is
				// rethrown; precise rethrow lets it pass as FoundationException or an unchecked
				// type.
				throw e;
			}
		}
		return context;
	}

	public void processServiceRequest(HttpServletRequest request, String path, MultivaluedMap<String, String> modifiableHeaders, String itemPreference) throws FoundationException{
		// Only the request and path are forwarded; headers and preference go on as null.
		ServiceResource.processServiceRequest(request, path, null, null);
	}

	/** This method is to get instance of the object services class.
	 *
	 * @return a new object history services instance
	 */
	public ObjectHistoryServices getObjectHistoryServices(){
		return new ObjectHistoryServices();
	}

	public Response getResponse(ResponseBean responseBean) {
		// A null bean becomes a 500 with no entity; any other bean is sent as a 200 body, whatever
		// its success field holds.
		if(responseBean == null) {
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).type(MediaType.APPLICATION_JSON).build();
		}else {
			return Response.status(Response.Status.OK).entity(responseBean).type(MediaType.APPLICATION_JSON).build();
		}
	}
}
