/*
 * Exposes the vendor item REST endpoints under /resources/v1/modeler/dssourcing/vendoritems and
 * forwards each call to ServiceResource.processServiceRequest. The service path is built from
 * E6W_Service plus the relative request path. Listing and single-item reads forward no body and
 * pass an extra true argument. Create, update and delete all sit on the root path and go through
 * processServiceRequestCall, which forwards the raw JSON body without that flag. Those three
 * therefore reach the service under the same path and are told apart only by HTTP method. Help is
 * served at /help1.
 */
package com.lanvebex.dssourcing.common.VendorItem;

import com.lanvebex.dssourcing.services.helper.RestRequestHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiClassInfo;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiMethodInfo;
import com.lanvebex.platform.restServices.ModelerBase;
import com.lanvebex.platform.restServices.PATCH;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

/**
 * Class serving VendorItems related Model OpenAPI functionality
 *
 */
@ApiClassInfo(title = "VendorItem REST Services" , schema = "dssourcing.vendoritem" , version = "1.0.0", description = "REST Services for managing the Vendor Item.")
@ApplicationPath("/resources/v1/modeler/dssourcing/vendoritems")
@Path("/")
public class ENOXSourcingVendorItemModeler extends ModelerBase{
	// Service
	public static final String MODELER_PATH = "/v1/modeler/dssourcing/vendoritems" ;
	/**
	 * Joined directly to the relative request path, so the trailing slash is what separates the
	 * schema name from an item id in the forwarded path.
	 */
	public static final String E6W_Service = "dssourcing.vendoritem/";
	/**
	 * The slash-free form, used as the schema and body schema in the annotations below and for the
	 * help request.
	 */
	public static final String E6W_ServiceName = "dssourcing.vendoritem";
	
	@Context
	HttpHeaders headers;
	
	public Class<?>[] getServices() {
		Class<?>[] cls = { ENOXSourcingVendorItemModeler.class };
		return cls;
	}

	/**
	 * Both reads pass true as a fifth argument, which the write handlers do not.
	 */
	@GET @Path("")
	@Produces("application/json")
	@ApiMethodInfo(summary = "Get all Vendor Items.", schema = E6W_ServiceName, exposition = ApiMethodInfo.Visibility.Public)	
	static public Response getVendorItems( @Context HttpServletRequest request,
							@Context UriInfo info ) throws FoundationException       
	{
		return ServiceResource.processServiceRequest( request, E6W_Service+info.getPath(),null,null,true );
	}
	
	/**
	 * Reads one item; its id stays in the forwarded path, e.g. dssourcing.vendoritem/42.
	 */
	@GET @Path("{id}")
	@ApiMethodInfo(summary = "Get details of specific Vendor Item.", schema = E6W_ServiceName, exposition = ApiMethodInfo.Visibility.Public)	
	@Produces("application/json")
	static public Response getVendorItemDetails( @Context HttpServletRequest request,
							@Context UriInfo info ) throws FoundationException       
	{
		return ServiceResource.processServiceRequest( request, E6W_Service+info.getPath(),null,null,true );
	}
	
	/**
	 * Consumes JSON, and the body is forwarded unparsed as a string.
	 */
	@POST @Path("")
	@Produces("application/json")
	@Consumes("application/json")
	@ApiMethodInfo(summary = "Create the Vendor Item. ", schema = E6W_ServiceName,schemaBody = E6W_ServiceName , exposition = ApiMethodInfo.Visibility.Public)	
	static public Response createVendorItems( @Context HttpServletRequest request,
							@Context UriInfo info ,String requestBody) throws FoundationException       
	{
		return processServiceRequestCall(request, info, requestBody);
	}
	
	/**
	 * PATCH comes from the platform package; no query parameter is read here, so the action
	 * parameter named in the summary is not handled in this class.
	 */
	@PATCH @Path("")
	@Produces("application/json")
	@Consumes("application/json")
	@ApiMethodInfo(summary = "Update the Vendor Item. \'action\' perameter accepts \'MassUpdate\' as value ", schema = E6W_ServiceName,schemaBody = E6W_ServiceName , exposition = ApiMethodInfo.Visibility.Public)	
	static public Response updateVendorItem( @Context HttpServletRequest request,
							@Context UriInfo info, String requestBody ) throws FoundationException       
	{
		return processServiceRequestCall(request, info, requestBody);
	}
	
	/**
	 * The path carries no id, so the items to delete are given by the JSON body.
	 */
	@DELETE @Path("")
	@Produces("application/json")
	@ApiMethodInfo(summary = "Delete the Vendor Item.", schema = E6W_ServiceName,schemaBody = E6W_ServiceName, exposition = ApiMethodInfo.Visibility.Public)	
	static public Response deleteVendorItem(@Context HttpServletRequest request, @Context UriInfo info, String requestBody ) throws FoundationException {
		return processServiceRequestCall(request, info, requestBody);
	}
	
	/**
	 * Shared by the three write handlers so they forward identically; unlike the reads, it passes
	 * the body and no fifth argument.
	 */
	private static Response processServiceRequestCall(@Context HttpServletRequest request, @Context UriInfo info,
			String requestBody) throws FoundationException {
		return ServiceResource.processServiceRequest( request, E6W_Service+info.getPath(),null,requestBody );
	}

	@GET @Path("/help1")
	@Produces("application/json")	
	static public Response generateHelpDocumentationPayload(@Context HttpServletRequest request , @Context UriInfo info) throws FoundationException
	{	     		     
	    // Help lives at /help1; the payload is generated for this class under E6W_ServiceName and
	    // passed through appendActionPerameter.
	    return  RestRequestHelper.appendActionPerameter(ServiceResource.processServiceHelpRequest( request,ENOXSourcingVendorItemModeler.class,E6W_ServiceName));
	}

}
