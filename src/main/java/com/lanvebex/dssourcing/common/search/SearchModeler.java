/*
 * Exposes two GET endpoints for the typeahead search service. The root path hands the request to
 * ServiceResource under the dssourcing.typeaheadsearch/ prefix. The /help path returns that
 * service's generated help after passing it through RestRequestHelper.appendActionPerameter.
 */
package com.lanvebex.dssourcing.common.search;

import com.lanvebex.dssourcing.services.helper.RestRequestHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiClassInfo;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiMethodInfo;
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

@ApiClassInfo(
        title = "Member access REST Services",
        schema = SearchModeler.E6W_ServiceName,
        version = "1.0.0",
        description = "REST Services for managing the member access.")
@ApplicationPath("/resources/v1/modeler/dssourcing/search")
@Path("/")
public class SearchModeler extends ModelerBase {
	/**
	 * The trailing slash matters, because the request path is appended directly to this prefix.
	 */
	public static final String E6W_Service = "dssourcing.typeaheadsearch/";
	public static final String E6W_ServiceName = "dssourcing.typeaheadsearch";
	public static final String MEMBERS = "{id}/members";

    /**
     * Registers only this class as the service set for the application path.
     */
    public Class<?>[] getServices() {
    	return new Class[] { SearchModeler.class };
    }
    @GET
    @Path("")
    @Produces(MediaType.APPLICATION_JSON)
    @ApiMethodInfo(
            summary = "Search Objects",
            schema = E6W_ServiceName,
            exposition = ApiMethodInfo.Visibility.Internal)
    public static Response getMemberDetails(
            @Context HttpServletRequest request,
            @Context UriInfo info) throws FoundationException {
		// For example, a request path of "abc" is dispatched as "dssourcing.typeaheadsearch/abc".
		return ServiceResource.processServiceRequest(request, E6W_Service + info.getPath(), null, null);
    }

    @GET
    @Path("/help")
    @Produces(MediaType.APPLICATION_JSON)
    public static Response generateHelpDocumentationPayload(
            @Context HttpServletRequest request, 
            @Context UriInfo info) throws FoundationException {
    	// The help is looked up with the name that has no slash, unlike the dispatch prefix above.
    	return RestRequestHelper.appendActionPerameter(ServiceResource.processServiceHelpRequest(request, SearchModeler.class, E6W_ServiceName));
    }
}
