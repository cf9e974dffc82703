/*
 * Exposes a PATCH endpoint under /resources/v1/modeler/dssourcing/extensions that forwards the raw
 * request body to the framework's service dispatcher. The dispatch key is E6W_Service followed by
 * the request path. The class holds no state; its two constants name the schema and the key
 * prefix.
 */
package com.lanvebex.dssourcing.common.extension;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiClassInfo;
import com.lanvebex.enovia.openapi.documentation.annotation.ApiMethodInfo;
import com.lanvebex.platform.restServices.ModelerBase;
import com.lanvebex.platform.restServices.PATCH;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

@ApiClassInfo(
		title = "Extension REST Services",
		schema = ExtensionModeler.E6W_ServiceName,
		version = "1.0.0",
		description = "REST Services for managing the extensions.")
@ApplicationPath("/resources/v1/modeler/dssourcing/extensions")
@Path("/")
public class ExtensionModeler extends ModelerBase {

	public static final String E6W_ServiceName = "dssourcing.extensions";
	public static final String E6W_Service = "dssourcing.extensions/";
	
	@Override
	public Class<?>[] getServices() {
		// Lists this class as the only resource class it exposes.
		return new Class<?>[] { ExtensionModeler.class };
	}
	
	
	
	@PATCH
	@Path("{id}")
    @Produces("application/json")
	@ApiMethodInfo(
            summary = "Update extenions applied to an object.",
            schema = E6W_ServiceName,
            exposition = ApiMethodInfo.Visibility.Internal)
	public static Response updateExtenions(	@Context  HttpServletRequest request, @Context UriInfo uriinfo,String serviceParams ) throws FoundationException {
        return ServiceResource.processServiceRequest(request, E6W_Service+uriinfo.getPath(), null, serviceParams);
    }

}
