/*
 * Exposes the member access REST endpoints under /resources/v1/modeler/dssourcing/memberaccess and
 * forwards every call to ServiceResource.processServiceRequest. Each handler builds the service
 * path by prefixing E6W_Service to the request path relative to the application. GET, POST, PUT
 * and DELETE on {id}/members therefore reach the service under the same path, and differ only by
 * HTTP method and by whether the raw body is passed on. The /help handler asks ServiceResource for
 * help on this class under E6W_ServiceName and passes the result through
 * RestRequestHelper.appendActionPerameter.
 */
package com.lanvebex.dssourcing.common.MemberAccess;

import com.lanvebex.dssourcing.services.helper.RestRequestHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiClassInfo;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiMethodInfo;
import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

/**
 * Class serving Model-logical type OpenAPI functionality
 *
 */
@ApiClassInfo(title = "Member access REST Services" , schema = "dssourcing.memberaccess" , version = "1.0.0", description = "REST Services for managing the member access.")
@ApplicationPath("/resources/v1/modeler/dssourcing/memberaccess")
@Path("/")
public class MemberAccessModeler extends ModelerBase{
	/**
	 * The trailing slash is needed because this is joined directly to the relative request path,
	 * so a call to 123/members is forwarded as dssourcing.memberaccess/123/members.
	 */
	public static final String E6W_Service = "dssourcing.memberaccess/";
	/**
	 * Schema name without the slash, used in the OpenAPI annotations and the help.
	 */
	public static final String E6W_ServiceName = "dssourcing.memberaccess";
	
	/**
	 * Returns a one-element array holding only this class.
	 */
	public Class<?>[] getServices() {
		Class<?>[] cls = { MemberAccessModeler.class };
		return cls;
	}

	/**
	 * {id} is the id of the context object whose members are handled; all four verb handlers share
	 * this template.
	 */
	public static final String MEMBERS = "{id}/members";
	
	@GET @Path(MEMBERS)
	@Produces("application/json")
	@ApiMethodInfo(summary = "Get mebers of the context object.", schema = E6W_ServiceName, exposition = ApiMethodInfo.Visibility.Internal)	
	static public Response getMemberDetails( @Context HttpServletRequest request,
							@Context UriInfo info ) throws FoundationException       
	{
		// GET sends no body, so both trailing arguments are null.
		return ServiceResource.processServiceRequest( request, E6W_Service+info.getPath(),null,null );
	}
	
	@POST @Path(MEMBERS)
	@Produces("application/json")
	@ApiMethodInfo(summary = "Update mebers of the context object.", schema = E6W_ServiceName, exposition = ApiMethodInfo.Visibility.Internal)	
	static public Response createMemberDetails( @Context HttpServletRequest request,
							@Context UriInfo info,String requestBody ) throws FoundationException       
	{
		// The JSON body is passed on as the raw string; PUT below forwards in exactly the same
		// way, so only the HTTP method tells the two apart.
		return ServiceResource.processServiceRequest( request, E6W_Service+info.getPath(),null,requestBody );
	}
	
	@PUT @Path(MEMBERS)
	@Produces("application/json")
	@ApiMethodInfo(summary = "Update mebers of the context object.", schema = E6W_ServiceName, exposition = ApiMethodInfo.Visibility.Internal)	
	static public Response UpdateMemberDetails( @Context HttpServletRequest request,
							@Context UriInfo info,String requestBody ) throws FoundationException       
	{
		return ServiceResource.processServiceRequest( request, E6W_Service+info.getPath(),null,requestBody );
	}
	
	@DELETE @Path(MEMBERS)
	@Produces("application/json")
	@ApiMethodInfo(summary = "Delete mebers of the context object.", schema = E6W_ServiceName, exposition = ApiMethodInfo.Visibility.Internal)	
	static public Response deleteMemberDetails( @Context HttpServletRequest request,
							@Context UriInfo info,String requestBody ) throws FoundationException       
	{
		// DELETE forwards its body too, unlike GET.
		return ServiceResource.processServiceRequest( request, E6W_Service+info.getPath(),null,requestBody );
	}
	
	@GET @Path("/help")
	@Produces("application/json")	
	static public Response generateHelpDocumentationPayload(@Context HttpServletRequest request , @Context UriInfo info) throws FoundationException
	{	     		     
	    // Served at /help; the payload comes from processServiceHelpRequest for this class and
	    // schema, then goes through appendActionPerameter before it is returned.
	    return  RestRequestHelper.appendActionPerameter(ServiceResource.processServiceHelpRequest( request,MemberAccessModeler.class,E6W_ServiceName));
	}
}
