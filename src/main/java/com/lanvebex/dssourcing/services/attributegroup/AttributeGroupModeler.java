/*
 * JAX-RS resource for attribute groups whose handlers do no work of their own. Each handler
 * forwards the servlet request to ServiceResource.processServiceRequest, naming the target as the
 * service prefix plus the request path relative to the application base. GET handlers pass no
 * body, while POST, PATCH and DELETE pass the raw request body string through unchanged. No
 * handler passes query arguments explicitly. The help endpoint instead builds the service's help
 * payload from this class and the service name, then passes it through RestRequestHelper.
 */
package com.lanvebex.dssourcing.services.attributegroup;

import com.lanvebex.dssourcing.services.helper.RestRequestHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiClassInfo;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiMethodInfo;
import com.lanvebex.platform.restServices.ModelerBase;
import com.lanvebex.platform.restServices.PATCH;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

@ApiClassInfo(title = "Attribute Group REST Services", schema = "dssourcing.attributegroups", version = "1.0.0", description = "REST Services for managing the Attribute Groups.")
@ApplicationPath("/resources/v1/modeler/dssourcing/attributes_groups")
@Path("/")
public class AttributeGroupModeler extends ModelerBase {
	/**
	 * Ends with a slash, so appending a relative request path such as abc/whereused yields
	 * dssourcing.attributegroups/abc/whereused.
	 */
	public static final String E6W_Service = "dssourcing.attributegroups/";
    /**
     * The same service name without the slash, used as the API schema and for the help payload.
     */
    public static final String E6W_ServiceName = "dssourcing.attributegroups";

	
	public static final String MODELER_PATH = "/v1/modeler/dssourcing/attributes_groups";

	/**
	 * Returns only this class as the set of service classes.
	 */
	public Class<?>[] getServices() {
		return new Class<?>[] {AttributeGroupModeler.class};
	}

	/** GET method implementation
	 * @param httpRequest
	 * @param httpUriInfo
	 * @return
	 * @throws FoundationException
	 */
	@GET
	@Path("")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiMethodInfo(summary = "Get all the Attribute Groups.", schema = E6W_ServiceName, exposition = ApiMethodInfo.Visibility.Internal)
	static public Response getAttributeGroups(@Context HttpServletRequest httpRequest, @Context UriInfo httpUriInfo)
			throws FoundationException {

		// For the collection URL the relative path is empty, so the target is the prefix alone.
		return ServiceResource.processServiceRequest(httpRequest, E6W_Service + httpUriInfo.getPath(),
				null /*url query args*/, null /*body object*/);
	}

	@GET
	@Path("{id}")
	@ApiMethodInfo(summary = "Get details of specific attribute group.", schema = E6W_ServiceName, exposition = ApiMethodInfo.Visibility.Internal)
	@Produces({MediaType.APPLICATION_JSON})
	static public Response getAttributeGroupDetails(@Context HttpServletRequest httpRequest, @Context UriInfo httpUriInfo)
			throws FoundationException {

		// The id segment is not read here; it reaches the service only as part of the forwarded
		// path, so abc becomes dssourcing.attributegroups/abc.
		return ServiceResource.processServiceRequest(httpRequest, E6W_Service + httpUriInfo.getPath(),
				null /*url query args*/, null /*body object*/);
	}

	/**
	 * Which of Add, Remove, Promote, Edit or MassUpdate runs is decided downstream from the action
	 * parameter, not in this handler.
	 */
	@PATCH
	@Path("")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiMethodInfo(summary = "Modify the Attribute Groups. 'action' perameter accepts 'Add/Remove/Promote/Edit/MassUpdate' as value ", schema = E6W_ServiceName, schemaBody = E6W_ServiceName  , exposition = ApiMethodInfo.Visibility.Internal)
	static public Response modifyAttributeGroups(@Context HttpServletRequest httpRequest, @Context UriInfo httpUriInfo, String body)
			throws FoundationException {

		return ServiceResource.processServiceRequest(httpRequest, E6W_Service + httpUriInfo.getPath(), null, body /*body object*/);
	}

	/**
	 * Create shares the collection path with GET and PATCH; JAX-RS picks among them by HTTP
	 * method.
	 */
	@POST
	@Path("")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiMethodInfo(summary = "Create the Attribute Groups.", schema = E6W_ServiceName, schemaBody = E6W_ServiceName  , exposition = ApiMethodInfo.Visibility.Internal)
	static public Response createAttributeGroups(@Context HttpServletRequest httpRequest, @Context UriInfo httpUriInfo, String body)
			throws FoundationException {

		return ServiceResource.processServiceRequest(httpRequest, E6W_Service + httpUriInfo.getPath(),
				null, body /*body object*/);
	}

	/**
	 * Both the id in the path and any request body are forwarded.
	 */
	@DELETE
	@Path("{id}")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiMethodInfo(summary = "Delete the Attribute Groups.", schema = E6W_ServiceName, schemaBody = E6W_ServiceName  , exposition = ApiMethodInfo.Visibility.Internal)
	static public Response deleteAttributeGroups(@Context HttpServletRequest httpRequest, @Context UriInfo httpUriInfo, String body)
			throws FoundationException {

		return ServiceResource.processServiceRequest(httpRequest,
		                                             E6W_Service + httpUriInfo.getPath(),
		                                             null /*optional url query args*/, body /*body object*/);
	}

	/**
	 * Sub-resource paths keep their suffix in the forwarded name, so the service sees the id
	 * followed by /attributes rather than a bare id.
	 */
	@GET
	@Path("{id}/attributes")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiMethodInfo(summary = "Get attributes of the Attribute Groups.", schema = E6W_ServiceName, exposition = ApiMethodInfo.Visibility.Internal)
	static public Response getAttributesOfAttributeGroup(@Context HttpServletRequest httpRequest, @Context UriInfo httpUriInfo)
			throws FoundationException {

		return ServiceResource.processServiceRequest(httpRequest, E6W_Service + httpUriInfo.getPath(),
				null /*url query args*/, null /*body object*/);
	}

	/**
	 * Forwarded the same way as the attributes path, with whereused as the suffix.
	 */
	@GET
	@Path("{id}/whereused")
	@Produces({MediaType.APPLICATION_JSON})
	@ApiMethodInfo(summary = "Get where used of the Attribute Groups.", schema = E6W_ServiceName, schemaBody = E6W_ServiceName  , exposition = ApiMethodInfo.Visibility.Internal)
	static public Response getAttributeGroupWhereUsed(@Context HttpServletRequest httpRequest, @Context UriInfo httpUriInfo)
			throws FoundationException {

		return ServiceResource.processServiceRequest(httpRequest, E6W_Service + httpUriInfo.getPath(),
				null /*url query args*/, null /*body object*/);
	}

	/**
	 * A request to help is matched here rather than by the {id} templates, because JAX-RS prefers
	 * the template with more literal characters.
	 */
	@GET
	@Path("/help")
	@Produces({MediaType.APPLICATION_JSON})
	static public Response generateHelpDocumentationPayload(@Context HttpServletRequest httpRequest, @Context UriInfo httpUriInfo)
			throws FoundationException {

		// The help payload is generated from this class under the service name, then handed to
		// appendActionPerameter before it is returned.
		return RestRequestHelper.appendActionPerameter(ServiceResource.processServiceHelpRequest(httpRequest, AttributeGroupModeler.class, E6W_ServiceName));


	}
}
