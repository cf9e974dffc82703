/*
 * Exposes a GET endpoint that evaluates a named expression through MQL and returns the result as
 * JSON. The request's authenticated context is pushed to User Agent for the MQL call and popped in
 * finally. The response is one JSON object whose key is the path segment and whose value is the
 * printed expression value, or an empty string when the MQL call fails.
 */
package com.lanvebex.dssourcing.common;

import com.lanvebex.dssourcing.services.context.ENOXSourcingAppContext;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.ContextUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;
import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.json.Json;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

@ApplicationPath("/resources/dssourcing/expressiondetails")
@Path("/")
public class ExpressionModeler extends ModelerBase {
    /**
     * Lists the classes this modeler serves; ExpressionModeler is the only one registered.
     */
    public Class<?>[] getServices()
    {
    	return new Class[] { ExpressionModeler.class , };
    }
    
	@GET
    @Path("{expression}")
	@Produces(MediaType.APPLICATION_JSON)
    public static Response getExpressionValue(@Context HttpServletRequest request, @Context UriInfo pathParams) throws FoundationException{
		ENOXSourcingAppContext service = new ENOXSourcingAppContext();
		matrix.db.Context context = service.getAuthenticatedContext(request);
		String expression = pathParams.getPathParameters().getFirst("expression");
		String expressionValue = "";
		try {
			ContextUtil.pushContext(context, "User Agent", "", "");
			// Bound as $1 and $2, so the expression name from the path is passed as a parameter
			// rather than spliced into the command text.
			String [] args = { expression ,  "value" };
			expressionValue = MqlUtil.mqlCommand(context, "print expression $1 select $2 dump", args);
		}catch(Exception e) {
			// Any failure, such as an unknown expression, yields an empty value, so a caller
			// cannot tell a failure from an expression whose value is empty.
			expressionValue = "";
		}finally {
			ContextUtil.popContext(context);
		}
        JsonObjectBuilder schemaResponse = Json.createObjectBuilder();
        // For a request ending in expressiondetails/abc whose expression prints 42, the body is
        // {"abc":"42"}.
        schemaResponse.add(expression, expressionValue);
        return Response.ok(schemaResponse.build().toString()).build();
    }
}
