/*
 * Exposes type-hierarchy lookups as JAX-RS GET endpoints. The endpoints pass work on to the
 * platform's service dispatcher by service name rather than calling the service classes directly.
 */
package com.lanvebex.dssourcing.services.type;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiClassInfo;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiMethodInfo;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiMethodInfo.Visibility;
import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

@ApiClassInfo(title = "Type Hierarchy REST Services", schema="dssourcing.typehierarchy", version="1.0.0", description = "REST Services for managing the Type definition.")
@ApplicationPath("/resources/v1/modeler/dssourcing/type_hierarchy")
@Path("/")
public class TypeModeler extends ModelerBase {
	
	/**
	 * The trailing slash lets the request's relative path be appended to form the dispatched
	 * service name.
	 */
	public static final String E6W_Service = "dssourcing.typehierarchy/";
	public static final String E6W_ServiceName = "dssourcing.typehierarchy";
	public static final String MODELER_PATH = "/v1/modeler/dssourcing/type_hierarchy";
	
	@Override
	public Class<?>[] getServices() {
		// Only this class is registered as a resource under the application path.
		return new Class<?>[]{
		        TypeModeler.class
		    };
	}

	@GET
	@Path("")
	@ApiMethodInfo(summary="Get details of specific type." ,schema = E6W_ServiceName,exposition = Visibility.Internal)
	@Produces({MediaType.APPLICATION_JSON})
	public static Response getTypeHierarchyDetails( @Context HttpServletRequest request,  @Context UriInfo uriInfo ) throws FoundationException {
		// The HTTP request is forwarded with its relative path appended to
		// "dssourcing.typehierarchy/", and the dispatcher resolves which service handles it.
		return ServiceResource.processServiceRequest(request, E6W_Service + uriInfo.getPath(), null, null);
	}
 
	@GET
	@Path("/help")
	@Produces({MediaType.APPLICATION_JSON})
	public static Response generateHelpDocumentationPayload( @Context HttpServletRequest request,  @Context UriInfo uriInfo ) throws FoundationException {
		// This endpoint returns help documentation built from this class's annotations under the
		// service name.
		return ServiceResource.processServiceHelpRequest(request,TypeModeler.class, E6W_ServiceName);
	}
}
