/*
 * Exposes attribute REST endpoints that only forward work. Each handler passes the servlet request
 * to ServiceResource.processServiceRequest, together with a service path made of E6W_Service plus
 * the request's relative path. Writes also pass the request body, and reads pass null. A separate
 * help endpoint builds documentation from this class and passes the result through
 * RestRequestHelper.
 */
package com.lanvebex.dssourcing.services.attribute;

import com.lanvebex.dssourcing.services.helper.RestRequestHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiClassInfo;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiMethodInfo;
import com.lanvebex.platform.restServices.ModelerBase;
import com.lanvebex.platform.restServices.PATCH;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

@ApiClassInfo(title = "Attribute REST Services", schema = AttributeModeler.E6W_ServiceName, version = "1.0.0", description = "REST Services for managing the Attribute.")
@ApplicationPath("/resources/v1/modeler/dssourcing/attributes")
@Path("/")
public class AttributeModeler extends ModelerBase {
	/**
	 * The trailing slash separates the service name from uriInfo.getPath() in the concatenated
	 * service path. E6W_ServiceName, without the slash, is the schema name used by the documentation
	 * annotations.
	 */
	public static final String E6W_Service = "dssourcing.attributes/";
	public static final String E6W_ServiceName = "dssourcing.attributes";

	/**
	 * Reports this class as the only resource class for its application path.
	 */
	public Class<?>[] getServices() {
		return new Class[] { AttributeModeler.class };
	}

	@GET
	@Path("")
	@Produces({ "application/json" })
	@ApiMethodInfo(summary = "Get all the Attributes.", schema = AttributeModeler.E6W_ServiceName, exposition = ApiMethodInfo.Visibility.Internal)
	public static Response getAllAttributes(@Context HttpServletRequest request, @Context UriInfo uriInfo)
			throws FoundationException {

		// Passes null as the body; only the concatenated path distinguishes this call from
		// getAttributeDetails.
		return ServiceResource.processServiceRequest(request, E6W_Service + uriInfo.getPath(), null, null);
	}
	
	/**
	 * The {name} segment is not bound to a parameter; it reaches the service only as part of
	 * uriInfo.getPath().
	 */
	@GET
	@Path("{name}")
	@Produces({ "application/json" })
	@ApiMethodInfo(summary = "Get Attribute Details.", schema = AttributeModeler.E6W_ServiceName, exposition = ApiMethodInfo.Visibility.Internal)
	public static Response getAttributeDetails(@Context HttpServletRequest request, @Context UriInfo uriInfo)
			throws FoundationException {

		return ServiceResource.processServiceRequest(request, E6W_Service + uriInfo.getPath(), null, null);
	}
	
	/**
	 * PATCH and POST share the empty path and differ only in HTTP method; both forward the raw
	 * JSON body string without parsing it.
	 */
	@PATCH
	@Path("")	
    @Produces("application/json")
    @ApiMethodInfo(summary = "Modify attribute.",schema = AttributeModeler.E6W_ServiceName, schemaBody = AttributeModeler.E6W_ServiceName,exposition =  ApiMethodInfo.Visibility.Internal)
	public static Response modifyAttribute(
            @Context HttpServletRequest request
            , @Context UriInfo info
            , String jsonObject) throws FoundationException {
		
		 return ServiceResource.processServiceRequest(request,E6W_Service + info.getPath(), null, jsonObject);
	}
	
	@POST
	@Path("")
	@ApiMethodInfo(summary = "Create the Attribute.", schema = AttributeModeler.E6W_ServiceName, schemaBody = AttributeModeler.E6W_ServiceName, exposition = ApiMethodInfo.Visibility.Internal)
	@Produces({ "application/json" })
	public static Response createAttribute(@Context HttpServletRequest request, @Context UriInfo info, String jsonObject)
			throws FoundationException {

		return ServiceResource.processServiceRequest(request, E6W_Service + info.getPath(), null, jsonObject);
	}

	
	@GET
	@Path("/help")
	@Produces({ "application/json" })
	public static Response generateHelpDocumentationPayload(@Context HttpServletRequest request,
			@Context UriInfo info)
			throws FoundationException {
		return RestRequestHelper.appendActionPerameter(
				ServiceResource.processServiceHelpRequest(request, AttributeModeler.class, E6W_ServiceName));
	}
}
