/*
 * Serves a JSON POST that, for each attribute name in the request's "attributes" array, returns
 * its type, its default value and, when the attribute has choices, a list of localized choices
 * plus the raw range details. Each name is resolved through an AttributeType and DBHelper under
 * the caller's authenticated context. Choice labels come from XSourcingResourceBundle, falling
 * back to the choice text itself when no translation exists. The response is one JSON object keyed
 * by the requested names.
 */
package com.lanvebex.dssourcing.services.helper;

import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.context.ENOXSourcingAppContext;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.platform.restServices.ModelerBase;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;

import matrix.db.AttributeType;
import matrix.util.MatrixException;
import matrix.util.StringList;

@ApplicationPath("/resources/dssourcing/getAttributeRange")
@Path("/")
public class AttributeRange extends ModelerBase {
    /**
     * Regex for one whitespace character; replaceAll swaps each match for an underscore when
     * resource keys are built.
     */
    private static final String BACKSLASH_S = "\\s";
    private static final String RANGE = "range";

    public AttributeRange() {
        super();
    }

    @Override
    public Class<?>[] getServices() {
        return new Class[] { AttributeRange.class };
    }

    /**
     * Expects a body such as {"attributes":["Color"]} and answers
     * {"Color":{"type":…,"default":…,"rangeMap":[…],"range":…}}; the "attributes" array must be
     * present and hold strings.
     */
    @POST
    @Produces("application/json")
    @Consumes("application/json")
    public static Response getAttributeMap(@Context HttpServletRequest request, 
            @Context UriInfo uriInfo, String inputJsonStr) throws MatrixException, FoundationException {

        // create the json object for the response
        JsonObjectBuilder jsonResponse = Json.createObjectBuilder();
        matrix.db.Context ctx = new ENOXSourcingAppContext().getAuthenticatedContext(request);

        // read the request payload
        JsonReader jsonReader = Json.createReader(new StringReader(inputJsonStr));
        JsonObject inputJson = jsonReader.readObject();
        jsonReader.close();
        JsonArray jsonArrayAttributeName = inputJson.getJsonArray("attributes"); //requested attributes into an array
        for (int index= 0; index< jsonArrayAttributeName.size(); index++) {
            AttributeType attributeTypeObject = new AttributeType(jsonArrayAttributeName.getString(index));
            // The map supplies the "type", "default" and "range" entries copied into the response.
            Map<String, String> attributeDetails = new DBHelper().getAttributeMap(ctx, attributeTypeObject);

            JsonObjectBuilder attributeRange = Json.createObjectBuilder();
            attributeRange.add("type", attributeDetails.get("type"));
            attributeRange.add("default", attributeDetails.get("default"));
            StringList attributeRangeList = attributeTypeObject.getChoices(ctx);
            // localized range map when the attribute has choices
            if(attributeRangeList != null && !attributeRangeList.isEmpty()) {
                JsonArrayBuilder rangeMap = Json.createArrayBuilder();
                for (Iterator iterator = attributeRangeList.iterator(); iterator.hasNext();) {
                    String rangeName = (String) iterator.next();
                    // The unmodified choice is kept for "key"; only the lookup and the fallback
                    // label use the form with dashes turned into underscores.
                    String rangeKey = rangeName;
                    rangeName = rangeName.replaceAll("-", "_");

                    JsonObjectBuilder rangeObj = Json.createObjectBuilder();
                    // Example: attribute "Unit Of Measure" with choice "a-b c" gives
                    // emxFramework.Range.Unit_Of_Measure.a_b_c.
                    String i18KeyForProperties = "emxFramework.Range."+jsonArrayAttributeName.getString(index).replaceAll(BACKSLASH_S, "_")+ "." + rangeName.replaceAll(BACKSLASH_S, "_");
                    String rangeValueFromNLS = XSourcingResourceBundle.getNLSString(ctx, i18KeyForProperties);
                    // A lookup that returns the key itself, ignoring case, means no translation
                    // exists, so the label falls back to rangeName, e.g. "a_b c" for the choice
                    // above, with its spaces kept.
                    if(i18KeyForProperties.equalsIgnoreCase(rangeValueFromNLS)) {
                        rangeValueFromNLS = rangeName;
                    }
                    rangeObj.add("value", rangeValueFromNLS);
                    rangeObj.add("key", rangeKey);

                    rangeMap.add(rangeObj);
                }
                attributeRange.add("rangeMap", rangeMap);
                // "range" is added only here, so attributes without choices carry just type and
                // default.
                attributeRange.add(RANGE, attributeDetails.get(RANGE));
                
            }
            // A name requested twice yields one entry, because the later add replaces the earlier
            // one.
            jsonResponse.add(jsonArrayAttributeName.getString(index), attributeRange);
        }

        return Response.ok(jsonResponse.build().toString()).build();
    }
}
