package com.lanvebex.dssourcing.services.helper;

import com.lanvebex.dssourcing.common.util.ConfigurationUtil;
import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;
import com.lanvebex.registry.client.RegistryClient;
import com.lanvebex.registry.client.ServiceDTO;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.jdom.Element;
import com.matrixone.jdom.input.SAXBuilder;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ClientRestRequestUtil {
    static final XLogger LOGGER = XLoggerFactory.getXLogger(ClientRestRequestUtil.class);

    private final static String SEARCH = "search";
    private final static String RECENT = "recent";
    private final static String NULL = "null";
    private final static String ONPREMISE = "OnPremise";
    private final static String _3DSEARCH = "3DSearch";
    public final static String _3DSPACE ="3DSpace";
    public final static String _ticket = "?ticket=";
    public final static String APPJSON = "application/json";
    public final static String _EXPAND_ENG_ITEM_SERVICE = "/resources/enopad/lwc/expand";
    private static String CONST_CAS_ASSERTION = null;
    private static Method _assertionGetPrincipal = null;
    private static Method _attributePrincipalGetProxyTicketFor = null;

    private static final ThreadLocal<String> _tenant = ThreadLocal.withInitial(() -> ONPREMISE);

    static {
        try {
            Class assertionClass = Class.forName ("org.jasig.cas.client.validation.Assertion");
            Class abstractFilterClass  = Class.forName ("org.jasig.cas.client.util.AbstractCasFilter");
            Class principalClass      = Class.forName ("org.jasig.cas.client.authentication.AttributePrincipal");
            // AbstractCasFilter.CONST_CAS_ASSERTION
            CONST_CAS_ASSERTION = abstractFilterClass.getDeclaredField("CONST_CAS_ASSERTION").get(null).toString();
            //Assertion.getPrincipal()
            _assertionGetPrincipal = assertionClass.getMethod("getPrincipal");
            //AttributePrincipal.getProxyTicketFor(String pservice)
            _attributePrincipalGetProxyTicketFor = principalClass.getMethod("getProxyTicketFor", String.class);
        } catch (Exception e) {
            LOGGER.catching(e);
        }
    }

    /**
     * Utility method to get search result based on passed search type i.e to get
     * results based on either general search or recent search
     *
     * @param context
     *            used to interact with the matrix Database
     * @param request
     *            used to get requested parameters in string array
     * @param searchType
     *            Search type string i.e Search or recent
     * @param nextStart
     *            if needed to get next set of data
     * @param query
     *            query of the search
     * @return List of JsonObjects returned as response from CAA-3D experience
     *         search API
     */
    public static List<JsonObject> getFederatedSearchResult(Context context, HttpServletRequest request,
															String searchType, String nextStart, String query) throws FoundationException {
        // Each search method resolves the tenant, builds the 3DSearch URL, attaches a CAS proxy
        // ticket and POSTs the query; the search methods differ only in the query they send.
        StringBuilder searchServiceUrl = new StringBuilder();
        String tenant = context.getTenant();
        // _tenant holds the tenant of the request on this thread; getResponseList and
        // prepareInputsForFedSearch read it later, so it must be set before either runs. An
        // empty tenant or the literal "null" falls back to OnPremise.
        _tenant.set((tenant != null && !"".equals(tenant) && !"null".equalsIgnoreCase(tenant)) ? context.getTenant() : ONPREMISE);
        searchServiceUrl.append(get3DExpServiceURL(context,request, _3DSEARCH)).append('/');

        // A null searchType throws NullPointerException here; any value other than "recent" uses
        // the search endpoint.
        switch (searchType) {
            case SEARCH:
                searchServiceUrl.append(SEARCH);
                break;

            case RECENT:
                searchServiceUrl.append(RECENT);
                break;

            default:
                searchServiceUrl.append(SEARCH);
        }

        String searchURL = searchServiceUrl.toString();

        //Appending ticket with proxy
        StringBuilder sbTicketedURL = new StringBuilder();
        // The ticket is requested for the exact URL without the query string. If no ticket is
        // obtained, the URL ends in "?ticket=null".
        String ticket = getProxyTicket(request, searchURL);
        sbTicketedURL.append(searchURL);
        sbTicketedURL.append(_ticket);
        sbTicketedURL.append(ticket);

        //Prepare inputs
        JsonObjectBuilder inputs = prepareInputsForFedSearch(context, query, nextStart, null, null);

        // do POST REST call for the search
        String response = doHttpPOST(context, sbTicketedURL.toString(), APPJSON, null,null, inputs.build().toString());

        // prepare actual response
        return getResponseList(context,response);
    }

    public static List<JsonObject> getObjectDetails(Context context, HttpServletRequest request,
													List<String> resourceIds, String searchType, String securityCtx ) throws FoundationException {

        StringBuilder searchServiceUrl = new StringBuilder();
        String tenant = context.getTenant();
        _tenant.set((tenant != null && !"".equals(tenant) && !"null".equalsIgnoreCase(tenant)) ? context.getTenant() : ONPREMISE);
        searchServiceUrl.append(get3DExpServiceURL(context,request, _3DSEARCH)).append('/');

        switch (searchType) {
            case SEARCH:
                searchServiceUrl.append(SEARCH);
                break;

            case RECENT:
                searchServiceUrl.append(RECENT);
                break;

            default:
                searchServiceUrl.append(SEARCH);
        }

        String searchURL = searchServiceUrl.toString();

        //Appending ticket with proxy
        StringBuilder sbTicketedURL = new StringBuilder();
        String ticket = getProxyTicket(request, searchURL);
        sbTicketedURL.append(searchURL);
        sbTicketedURL.append(_ticket);
        sbTicketedURL.append(ticket);

        //Prepare inputs
        JsonObjectBuilder inputs = prepareInputsForFedSearch(context, "latestrevision:"+"\"TRUE\"", null, resourceIds, securityCtx);

        // do POST REST call for the search
        String response = doHttpPOST(context, sbTicketedURL.toString(), APPJSON, null,null, inputs.build().toString());
        // prepare actual response
        return getResponseList(context,response);
    }

    public static List<JsonObject> getPersonDetails(Context context, HttpServletRequest request,
													List<String> resourceIds, String searchType, StringList emailList, String securityCtx ) throws FoundationException {

        StringBuilder searchServiceUrl = new StringBuilder();
        String tenant = context.getTenant();
        _tenant.set((tenant != null && !"".equals(tenant) && !"null".equalsIgnoreCase(tenant)) ? context.getTenant() : ONPREMISE);
        searchServiceUrl.append(get3DExpServiceURL(context,request, _3DSEARCH)).append('/');

        switch (searchType) {
            case SEARCH:
                searchServiceUrl.append(SEARCH);
                break;

            case RECENT:
                searchServiceUrl.append(RECENT);
                break;

            default:
                searchServiceUrl.append(SEARCH);
        }

        String searchURL = searchServiceUrl.toString();

        //Appending ticket with proxy
        StringBuilder sbTicketedURL = new StringBuilder();
        String ticket = getProxyTicket(request, searchURL);
        sbTicketedURL.append(searchURL);
        sbTicketedURL.append(_ticket);
        sbTicketedURL.append(ticket);
        StringBuilder query = new StringBuilder();
        int queryCount = 0;
        String email;

        for (int i = 0; i < emailList.size(); i++) {
            email = emailList.get(i);
            if(!email.isEmpty() && email.contains("@")){
                // getBytes() uses the platform default charset, so non-ASCII addresses hash
                // according to the JVM setting.
                email = hashMD5(email.toLowerCase(context.getLocale()).getBytes());
            }
            query.append("identifier:\"");
            query.append(email);
            query.append('\"');
            queryCount++;

            if (queryCount != emailList.size()) {
                query.append(' ');
                query.append(("OR"));
                query.append(' ');
            }
        }
        //Prepare inputs
        JsonObjectBuilder inputs = prepareInputsForFedSearch(context, "latestrevision:"+"\"TRUE\""+" AND ("+query+")", null, resourceIds, securityCtx);
        // do POST REST call for the search
        String response = doHttpPOST(context, sbTicketedURL.toString(), APPJSON, null,null, inputs.build().toString());
        // prepare actual response
        return getResponseList(context,response);
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte, so 16 bytes give 32
     * characters.
     */
    protected static String hashMD5(byte message[]) {
        try {
            StringBuilder hashString = new StringBuilder();
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte digest[] = md.digest(message);
            for (int i = 0; i < digest.length; i++) {
                // Adding 0x100 forces three hex digits, and substring(1) keeps the last two, which
                // keeps a leading zero. Byte 0x0A gives 266, then "10a", then "0a". Byte -1 gives
                // 511, then "1ff", then "ff".
                hashString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            }
            return hashString.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required of every Java platform, so this branch is not expected to run.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Maps each search result to {tenant, name, type, id, dataelements:{...}}. Keys other than the
     * fixed ones are renamed through the SourcingIndexSelects settings. A response without
     * "results" gives an empty list.
     */
    private static List<JsonObject> getResponseList(Context context, String response) throws FoundationException {

        JsonObject jsonObject = ConfigurationUtil.jsonUsingReaderFactory(response,"ClientRestRequestUtil:getResponseList");

        // prepare return
        List<JsonObject> responseList = new ArrayList<>();

        JsonArray results = jsonObject.getJsonArray("results");

        if(results != null) {
            JsonObjectBuilder objectDetails;
            JsonObjectBuilder objectDataElements;
            Map<String, String> sixwsettings = ClientRestRequestUtil.readXMLSourcingIndexSelectsSettings(context, null);
            for (JsonValue result : results) {
                // A result with no attributes array throws NullPointerException. A result with an
                // empty attributes array is added without a "tenant" key.
                JsonArray attributes = ((JsonObject) result).getJsonArray("attributes");

                objectDetails = Json.createObjectBuilder();
                objectDataElements = Json.createObjectBuilder();
                for (JsonValue attributeEntry : attributes) {
                    // This is repeated for every attribute; the builder keeps a single "tenant"
                    // entry.
                    objectDetails.add("tenant", _tenant.get());
                    JsonObject attribute = (JsonObject) attributeEntry;
                    String key = attribute.getString("name");
                    String value = "";
                    // getString throws when the value is not a string. Multi-valued attributes are
                    // then stored as their JSON array text, for example ["a","b"].
                    try {
                        value = attribute.getString("value");
                    } catch (Exception ex) {
                        value = attribute.getJsonArray("value").toString();
                    }
                    if ("ds6w:name".equalsIgnoreCase(key)) {
                        objectDetails.add("name", value);
                    } else if ("ds6w:what/ds6w:type".equalsIgnoreCase(key)) {
                        objectDetails.add("type", value);
                    } else if ("ds6w:description".equalsIgnoreCase(key)) {
                        objectDataElements.add("description", value);
                    } else if ("resourceid".equalsIgnoreCase(key)) {
                        objectDetails.add("id", value);
                    } else if (("ds6w:when/ds6w:modified".equalsIgnoreCase(key))) {
                        objectDataElements.add("modified", value);
                    } else if (("ds6w:who/ds6w:responsible".equalsIgnoreCase(key))) {
                        objectDataElements.add("responsible", value);
                    } else if (("ds6w:what/ds6w:status".equalsIgnoreCase(key))) {
                        // Prefer the localized display value, which exists because with_nls is
                        // sent as true.
                        if (attribute.containsKey("dispValue"))
                            objectDataElements.add("Proxy_State", attribute.getString("dispValue"));
                        else
                            objectDataElements.add("Proxy_State", value);
                    } else if (("ds6w:responsibleUid".equalsIgnoreCase(key))) {
                        objectDataElements.add("responsibleUid", value);
                    } else if (("ds6w:where/ds6w:context/ds6w:project".equalsIgnoreCase(key))) {
                        objectDataElements.add("project", value);
                    } else if (("ds6w:dataSource".equalsIgnoreCase(key))) {
                        objectDataElements.add("source", value);
                    } else if (("ds6w:community".equalsIgnoreCase(key))) {
                        objectDataElements.add("community", value);
                    } else if (("ds6w:identifier".equalsIgnoreCase(key))) {
                        objectDataElements.add("identifier", value);
                    } else if (("firstname".equalsIgnoreCase(key))) {
                        objectDataElements.add("firstname", value);
                    } else if (("lastname".equalsIgnoreCase(key))) {
                        objectDataElements.add("lastname", value);
                    } else if (("emailaddress".equalsIgnoreCase(key))) {
                        objectDataElements.add("emailId", value);
                    } else {
                        // Setting keys match case-insensitively and are stored under the
                        // configured field name.
                        for (String keyTest : sixwsettings.keySet()) {
                            String val = sixwsettings.get(keyTest);
                            if (key.equalsIgnoreCase(keyTest))
                                objectDataElements.add(val, value);
                        }
                    }
                }

                objectDetails.add("dataelements", objectDataElements);
                responseList.add(objectDetails.build());
            }
        }

        return responseList;
    }

    /**
     * Utility method to find 3D experience url with help of FoundationUtil
     *
     * @param context
     *            used to interact with the matrix Database
     * @param request
     *            HttpServletRequest
     * @param serviceName
     *            service to find
     * @return valid url for service
     * @throws FoundationException
     *             if any error is occurred
     */
    public static String get3DExpServiceURL(Context context, HttpServletRequest request, String serviceName)
            throws FoundationException {

        LOGGER.info("serviceName=====>" + serviceName);
        String tenant = context.getTenant();
        if(UIUtil.isNullOrEmpty(tenant)) {
            tenant = _tenant.get();
        }
        String serviceURL = FoundationUtil.getPlatformServiceUrl(tenant, serviceName);

        LOGGER.info("serviceURL=====>" + serviceURL);

        return serviceURL;
    }

    /**
     * Utility method to find all 3D experience urls with help of RegistryClient found
     * in 3DSpace
     *
     * @param context
     *            used to interact with the matrix Database
     * @param tenant
     *            tenant
     * @return List of ServiceDTO
     * @throws FoundationException
     *             if any error is occurred
     */
    public static List<ServiceDTO> getAll3DExpServiceURL(Context context, String tenant)
            throws FoundationException {

        // Returns null when the registry has no compass URL. Any other failure is wrapped in
        // FoundationException.
        try {
            RegistryClient registryClient = RegistryClient.getInstance();

            String compassURL = registryClient.getCompassUrl();

            // No compass URL means no services can be looked up
            if (compassURL == null || compassURL.isEmpty()) {
                return null;
            }
            String platform = tenant;
            // An empty tenant maps to OnPremise, but a null tenant is passed on unchanged.
            if (platform != null && platform.isEmpty())
                platform = ONPREMISE;

            // Only the first platform returned is used.
            return registryClient.getServicesByPlatformNoAuth(platform).getPlatforms().get(0).getServices();

        } catch (Exception ex) {
            LOGGER.catching(ex);
            throw new FoundationException("Unable to retrieve services information");
        }
    }

    /**
     * Utility method to find Sourcing's 3D experience url with help of FoundationUtil
     *
     * @param context
     *            used to interact with the matrix Database
     * @param request
     *            HttpServletRequest
     * @param service
     *            kind of service URL to build
     * @return valid url for Sourcing service
     * @throws FoundationException
     *             if any error is occurred
     */
    public static String getSoucingServiceURL(Context context, HttpServletRequest request, String service) throws FoundationException {
        StringBuilder serviceURL = new StringBuilder();
        StringBuilder sbTicketedURL = new StringBuilder();

        try {
            String tenant = context.getTenant();
            // Only Person, UsersGroup and GroupProxyCreation produce a base URL. Any other value
            // yields a URL that starts directly with "?ticket=".
            if(UIUtil.isNotNullAndNotEmpty(service) && "Person".equals(service)){
                serviceURL.append(get3DExpServiceURL(context,request,"sourcing"));
                serviceURL.append("/resources/sourcing/synchro");
            } else if (UIUtil.isNotNullAndNotEmpty(service) && "UsersGroup".equals(service)){
                serviceURL.append(get3DExpServiceURL(context,request,"usersgroup"));
                serviceURL.append("/3drdfindex/resources/group/getGroupMembers");
            } else if (UIUtil.isNotNullAndNotEmpty(service) && "GroupProxyCreation".equals(service)){
                serviceURL.append(get3DExpServiceURL(context,request,"sourcing"));
                serviceURL.append("/resources/bps/uuids");
            }

            String veeva_searchURL = serviceURL.toString();

            //Appending ticket with proxy

            String tickeVeeva = getProxyTicket(request, veeva_searchURL);
            // The tenant is appended after the ticket was issued, so the ticket stays bound to the
            // bare service URL.
            sbTicketedURL.append(veeva_searchURL);
            sbTicketedURL.append(_ticket);
            sbTicketedURL.append(tickeVeeva);
            sbTicketedURL.append("&tenant=");
            sbTicketedURL.append(tenant);
        } catch (FoundationException fexp) {
            LOGGER.catching(fexp);
            throw fexp;
        }

        return sbTicketedURL.toString();
    }

    /**
     * Utility method to fetch proxy info from passed values
     *
     * @param request
     *            HttpServletRequest
     * @param serviceURL
     *            Service URL whose info has to be returned
     * @return value of proxy
     */
    public static String getProxyTicket(HttpServletRequest request, String serviceURL) {
        String proxyTicket = null;
        // getSession(false) returns null when there is no session; the NullPointerException that
        // follows is caught below and null is returned.
        HttpSession session = request.getSession(false);
        try {
            // The CAS names are resolved once by reflection in the static block. If the CAS client
            // is absent, these handles stay null and every call returns null.
            Object oAssertion = session.getAttribute(CONST_CAS_ASSERTION);
            if (oAssertion != null) {
                Object oPrincipal = _assertionGetPrincipal.invoke(oAssertion);
                if (oPrincipal != null) {
                    proxyTicket = (String) _attributePrincipalGetProxyTicketFor.invoke(oPrincipal, serviceURL);
                }
            }
        } catch (Exception ex) {
            LOGGER.info("getCASTicket failed: " + ex.getMessage());
        }
        return proxyTicket;
    }

    /**
     * Utility class to do GET call to passed servicePost url
     *
     * @param context
     *            used to for interacting with Matrix DB
     * @param acceptType
     *            Accept type to be set as header
     * @param servicePost
     *            url of service
     * @return response body of GET call
     * @throws FoundationException
     *             if any exception occurs
     */
    public static String doHttpGET(Context context, String acceptType, String servicePost) throws FoundationException {
        // return response
        String jsonResponse;

        // prepare the HTTPRequest
        HttpGet httpGet = new HttpGet(servicePost);
        httpGet.setHeader("Accept", acceptType);
        jsonResponse = ClientRestRequestUtil.executeWebService(httpGet);

        return jsonResponse;
    }

    /**
     * Utility Method used to execute passed HTTPRequest
     *
     * @param request
     *            used to pass in request
     * @return response body of passed request
     * @throws FoundationException
     *             if any error occurs while parsing request
     */
    public static String executeWebService(HttpUriRequest request) throws FoundationException {
        // return
        String jsonResponse = "";
        try (CloseableHttpClient httpclient = HttpClients.createDefault()) {
            // execute the HTTP Call
            // The response status is not examined; the body of any response is returned.
            HttpResponse response = httpclient.execute(request);

            jsonResponse = EntityUtils.toString(response.getEntity(), "UTF-8");
            // Line breaks are removed and the result is trimmed, so the body is returned as one
            // line.
            String formattedRes = jsonResponse.replaceAll("\r?\n", "");

            jsonResponse = formattedRes.trim();
        } catch (Exception e) {
            LOGGER.catching(e);
            throw new FoundationException(e.getMessage());
        }
        return jsonResponse;
    }

    /**
     * Private utility method to prepare inputs to be provided to federated search
     *
     * @param context
     *            used to interact with Matrix DB
     * @param query
     *            String query of the search
     * @param nextStart
     *            for getting next set of data
     * @param resourceIds
     *            List contains idsIn format for query
     * @param securityCtx
     *            security context for 3DSpace login, if any
     * @return JsonObjectBuilder containing inputs to be sent
     */
    private static JsonObjectBuilder prepareInputsForFedSearch(Context context, String query, String nextStart, List<String> resourceIds, String securityCtx) {
        JsonObjectBuilder inputs = Json.createObjectBuilder();

        // A query containing '_' is looked up as a schema property name and replaced by its value.
        // A null query throws NullPointerException here.
        if (query.indexOf('_') > -1){
            query = PropertyUtil.getSchemaProperty(context, query);
        }

        inputs.add("query", query);

        JsonArrayBuilder resourceId = Json.createArrayBuilder();
        // A null list omits resourceid_in; an empty list sends an empty array.
        if(resourceIds != null ){
            for (int i = 0; i < resourceIds.size(); i++) {
                resourceId.add(resourceIds.get(i));
            }
            inputs.add("resourceid_in",resourceId);
        }

        inputs.add("select_predicate", getSelectables(context, null));
        // At most 1000 results are requested per call; pass the next_start value from a previous
        // response to fetch the following page.
        inputs.add("nresults", 1000);

        if (nextStart != null) {
            inputs.add("next_start", nextStart);
        }

        // adding source
        JsonArrayBuilder source = Json.createArrayBuilder();
        source.add("3dSpace");
        inputs.add("list_source", source);

        // A login block is sent only when a non-empty security context is given, so the search
        // runs under that 3DSpace context.
        if (UIUtil.isNotNullAndNotEmpty(securityCtx)) {
            JsonObjectBuilder login = Json.createObjectBuilder();
            JsonObjectBuilder threeDProtocal = Json.createObjectBuilder();
            threeDProtocal.add("SecurityContext", securityCtx);
            login.add("3dspace", threeDProtocal);

            inputs.add("login", login);
        }

        // The label is made unique per user and millisecond, for example
        // Sourcing-jdoe-1700000000000.
        String label = "Sourcing";
        label += "-" + context.getUser();
        label += "-" + System.currentTimeMillis();
        // Add label
        inputs.add("label", label);
        // Add with_nls
        inputs.add("with_nls", true);

        // Tenant
        inputs.add("tenant", _tenant.get());
        return inputs;
    }
    /**
     * Utility method to do POST call with passed values
     *
     * @param context
     *            used for interacting with Matrix DB
     * @param servicePost
     *            url of service
     * @param contentType
     *            content type to be set in header
     * @param service
     *            kind of synchronization, selects the token header
     * @param token
     *            token to be sent as header
     * @param payLoad
     *            information to be sent with post
     * @return String
     * @throws FoundationException
     *             if any error occurs
     */
    public static String doHttpPOST(Context context, String servicePost, String contentType, String service, String token, String payLoad)
            throws FoundationException {
        // return response
        String jsonResponse;
        // prepare the HTTPRequest
        HttpPost httpPost = new HttpPost(servicePost);
        httpPost.setHeader("Content-Type", contentType);

        // A token header is sent only with a non-empty token and service PersonSync or
        // UsersGroupSync. Any other service sends no token.
        if(token != null && !token.isEmpty() && "PersonSync".equalsIgnoreCase(service)){
            httpPost.setHeader("X-3DCOMPASS", token);
        } else if(token != null && !token.isEmpty() && "UsersGroupSync".equalsIgnoreCase(service)){
            httpPost.setHeader("X-USERGROUP", token);
        }

        // The resulting header value is "application/json; charset=utf-8" when contentType is
        // APPJSON.
        httpPost.setHeader("Accept", contentType+"; charset=utf-8");
        // A null payLoad throws NullPointerException.
        httpPost.setEntity(new StringEntity(payLoad.trim(), "UTF-8"));
        jsonResponse = ClientRestRequestUtil.executeWebService(httpPost);

        return jsonResponse;
    }

    /**
     *
     * @param context
     *            context
     * @return JsonArrayBuilder
     */
    private static JsonArrayBuilder getSelectables(Context context, String setSettingObjName) {
        // Fixed 6W selects plus every sixw key from the SourcingIndexSelects page. A select
        // without a sixw attribute adds an empty selectable "".
        JsonArrayBuilder selects = Json.createArrayBuilder();
        selects.add("ds6w:description");
        selects.add("ds6w:modified");
        selects.add("ds6w:identifier");
        selects.add("ds6w:type");
        selects.add("ds6w:name");
        selects.add("DISPLAY_NAME");
        selects.add("ds6w:status");
        selects.add("ds6w:what/ds6w:status");
        selects.add("ds6w:responsible");
        selects.add("ds6w:responsibleUid");
        selects.add("ds6w:project");
        selects.add("ds6w:dataSource");
        selects.add("ds6w:community");
        Map<String, String> sixwsettings = ClientRestRequestUtil.readXMLSourcingIndexSelectsSettings(context, setSettingObjName);
        for (String keyTest : sixwsettings.keySet()) {
            selects.add(keyTest);
        }
        return selects;
    }
    /**
     * @param context
     *            context
     * @return map
     */
    public static Map<String, String> readXMLSourcingIndexSelectsSettings(Context context, String setSettingObjName) {

        // Reads sixw-to-fieldName pairs from type/select elements of the SourcingIndexSelects
        // page. Any failure is logged and returns an empty map, so callers fall back to the fixed
        // selects only.
        Map<String, String> settingsMap = new HashMap<>();

        try {
            String mql = MqlUtil.mqlCommand(context, "print page $1 select content dump", new String[]{"SourcingIndexSelects"});

            SAXBuilder xmlBuilder = new SAXBuilder();
            // DOCTYPE declarations and external entities are refused, so page content cannot make
            // the parser load external resources.
            xmlBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            xmlBuilder.setFeature("http://xml.org/sax/features/external-general-entities",false);
            xmlBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);

            StringReader sr = new StringReader(mql);

            Element rootElem = xmlBuilder.build(sr).getRootElement();
            List<Element> listElems = rootElem.getChildren("type");
            for (int i = 0; i < listElems.size(); i++) {
                Element elem = listElems.get(i);
                List<Element> selectElems = elem.getChildren("select");
                for (int j = 0; j < selectElems.size(); j++) {
                    Element selectElem = selectElems.get(j);
                    String value = selectElem.getAttributeValue("fieldName");
                    if (value == null)
                        value = "";
                    String key = null;
                    key = selectElem.getAttributeValue("sixw");
                    if (key == null)
                        key = "";
                    // Duplicate sixw keys keep the last fieldName; missing attributes are stored
                    // as "".
                    settingsMap.put(key, value);
                }
            }
        } catch (Exception e) {
            LOGGER.catching(e);
        }
        return settingsMap;
    }

}
