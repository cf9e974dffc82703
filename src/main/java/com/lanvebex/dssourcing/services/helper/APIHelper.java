/*
 * Links the sourcing REST resources to the foundation service layer. The request-level
 * processServiceRequest variants authenticate through ENOXSourcingAppContext unless the request
 * already holds an "$odt_context" attribute, check licenses, and then either forward to
 * ServiceResource or build a no-access error response. A FoundationException becomes a generic 500
 * JSON response. Other static helpers reshape responses: they buffer streamed entities, replace
 * error texts by error code from the resource bundle, and convert federated search JSON into
 * Dataobjects keyed by id. The instance methods check incoming attribute names against a type's
 * attributes through a lazily created DBHelper.
 */
package com.lanvebex.dssourcing.services.helper;

import com.lanvebex.dssourcing.common.XSourcingConstants;
import com.lanvebex.dssourcing.common.util.ConfigurationUtil;
import com.lanvebex.dssourcing.common.util.StringUtil;
import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.context.ENOXSourcingAppContext;
import com.lanvebex.dssourcing.services.license.LicenseCheck;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUserException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.lanvebex.enovia.e6wv2.foundation.ServiceJson;
import com.lanvebex.enovia.e6wv2.foundation.db.ContextUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Servicedata;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.RelateddataMap;
import com.lanvebex.enovia.e6wv2.foundation.service.ServiceResource;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.servlet.Framework;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.CacheControl;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.StreamingOutput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class APIHelper {
	
	private static final String TYPE = "type";
	private static final String STATUS = "status";
	
	private static final String INTERNAL_ERROR = "internalError";
	/**
	 * Data element key holding the linked proxy object id, read by getProxyObjectsIds.
	 */
	private static final String PROXYID = "Proxy_Id";
	private static final String ERROR = "error";
	
	/**
	 * Created on the first getHelper call unless supplied earlier through setHelper.
	 */
	private DBHelper helper;
	
	
	/**
	 * Key of the per-object result array whose entries modifyErrorMessage rewrites one by one.
	 */
	public static final String REPORT = "report";

	
	public static final String FAILURE = "failure";

	
	
	/**
	 * Builds a new list on each call, so callers may change it. Keys in this list are left out of
	 * the attribute map.
	 */
	public List<String> getNonAttributeKeys()
	{
		List<String> nonAttributeKeys = new ArrayList<String>();
		nonAttributeKeys.add("name");
		nonAttributeKeys.add("description");
		nonAttributeKeys.add("revision");
		nonAttributeKeys.add(XSourcingConstants.KEY_PART_REQ_DOCUMENT_ID);
		return nonAttributeKeys;
	}
	
	/**
	 * Each data element key outside getNonAttributeKeys must map through
	 * PropertyUtil.getSchemaName to a non-empty schema name that is among objectType's attributes
	 * from DBHelper. Otherwise a FrameworkException with the invalid-attribute message ends the
	 * whole call. Values are cast to String, and two keys that map to the same schema name keep
	 * the later value in iteration order.
	 */
	public Map<String, String> getAttributeMap(Context context,Dataobject dataobject,String objectType) throws MatrixException{
		
		Map<String,String> attributeMap=new HashMap<String,String>();
		
		DataelementMap dataelementMap=dataobject.getDataelements();
		
		List<String> nonAttributeKeys=this.getNonAttributeKeys();
		
		List<String> attributeList = this.getHelper().getAttributeList(context, objectType);
		
		//separating all attribute data and getting their names
		for(String key: dataelementMap.keySet())
		{
			if(nonAttributeKeys.contains(key))
				continue;
			
			String propertyKey =PropertyUtil.getSchemaName(context, key);
			
			if(UIUtil.isNullOrEmpty(propertyKey))
			{
				throw new FrameworkException(XSourcingResourceBundle.getProperty(context,"emxXSourcing.Error.Invalid.Attribute.Name"));
			}
			
			if(!attributeList.contains(propertyKey))
			{
				throw new FrameworkException(XSourcingResourceBundle.getProperty(context,"emxXSourcing.Error.Invalid.Attribute.Name"));
			}
			
			
			attributeMap.put(propertyKey,(String) dataelementMap.get(key));
		}
		
		return attributeMap;
	}
	



	public List<Selectable> getSelectsFromMask(String maskName) throws IOException
	{
		return ConfigurationUtil.getSelectablesFromMask_ReuseMask(maskName);	
	}
	
	
	
	public boolean isCloud(Context context) throws FoundationException
	{
		return UIUtil.isCloud(context);
	}
	
	
	public DBHelper getHelper() {
		if(helper==null) {
			helper= new DBHelper();
		}
		return helper;
	}

	public void setHelper(DBHelper helper) {
		this.helper = helper;
	}
	
	public String getMessage(Context context,String key) {
		return XSourcingResourceBundle.getProperty(context, key);
	}
	
	
	/**
	 * The license check runs first; only a licensed caller reaches ServiceResource, and every
	 * other caller gets noLicenseResponse. The start time is used only on that no-license path.
	 */
	public static Response processServiceRequest(Context ctx, HttpServletRequest request, String path,
			MultivaluedMap<String, String> inParams, String method, String licenseDereference, boolean getAllObjectType) throws FoundationException {

		// Start time used for the debug trace of the response
		long startResponseTime = System.currentTimeMillis();
		if(hasLicense(ctx, request, licenseDereference)) {
			return  ServiceResource.processServiceRequest( request,  path,	 inParams,  method,  getAllObjectType);
		}
		return noLicenseResponse(ctx, request, startResponseTime);
	}
	
	public static Response processServiceRequest(Context ctx, HttpServletRequest request, String path,
			MultivaluedMap<String, String> inParams, String method, String licenseDereference) throws FoundationException {
		return  processServiceRequest(ctx, request, path, inParams, method,licenseDereference, false);
	}
	
	public static Response processServiceRequestOnCloud(Context ctx, HttpServletRequest request, 
			String servicePath, MultivaluedMap<String, String> requestParams, String method, String licenseDereference) throws FoundationException {
		// Start time used for the debug trace of the response
		long startResponseTime = System.currentTimeMillis();
		if(hasLicense(ctx, request, licenseDereference)) {
			// Unlike the overload above, this passes ctx itself on to ServiceResource.
			return  ServiceResource.processServiceRequest(ctx, request, servicePath, requestParams, method, false, false);
		}
		
		return noLicenseResponse(ctx, request, startResponseTime);
	}
	
	
	/**
	 * Builds a failed Servicedata with the translated no-access text. handleRequestError sees a
	 * FoundationUserException with no cause, so it takes that exception's status and message. The
	 * status is copied into the body only when none is set, and the debug trace reports the
	 * elapsed time.
	 */
	public static Response noLicenseResponse(Context ctx, HttpServletRequest request, long startResponseTime) throws FoundationException {
		Servicedata response = new Servicedata();
		String errMessage = PropertyUtil.getTranslatedValue(ctx, "Foundation", "emxFoundation.Widget.Error.WidgetNoAccess");
		Exception ex = new FoundationUserException(errMessage);
		int respStatus = handleRequestError(request, ctx, response, ctx.getLocale(), ex);
		//Avoiding cache
		CacheControl cacheControl = new CacheControl();
		cacheControl.setNoCache(true);
		cacheControl.setNoStore(true);
		cacheControl.setMaxAge(0);
		cacheControl.setMustRevalidate(true);
		if(null == response.getStatusCode()){
			response.setStatusCode(respStatus);
		}
		String jsonString = ServiceJson.generateJsonStringfromJAXB(response, startResponseTime);
		
		Response returnJson = Response.status(respStatus).entity(jsonString).header("Content-Type", "application/json").cacheControl(cacheControl).build();
		FoundationUtil.debug("End of Service Request:("+response.getStatusCode()+")", startResponseTime);
		return returnJson; 
    }
	
	public static Boolean hasLicense(Context ctx, HttpServletRequest request, String licenseDereference) throws FoundationException {
		// A comma-separated value such as "A,B" is split and checked by LicenseCheck as a list; a
		// single name is checked alone.
		if(licenseDereference.contains(",")) {
			return LicenseCheck.hasLicense(ctx, StringUtil.split(licenseDereference, ","), request);
		}
		return LicenseCheck.hasLicense(ctx, licenseDereference,request);
	}
	
	/**
	 * Examines the cause when there is one, else the exception itself. A null context gives 401
	 * with that message; a FoundationUserException supplies message, status and internal error; a
	 * FoundationException supplies only the status; anything else stays 500. With no message yet,
	 * the translated system-error text is shown and the raw message goes to internalError. A 401
	 * or 403 with a context also renews the CSRF token.
	 */
	private static int handleRequestError(HttpServletRequest request, Context ctx, Servicedata response, Locale locale, Exception e) throws FoundationException {
    	
    	int respStatus = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
    	String errMsg;
    	String internalError = null;
    	
    	if (null == locale) {
			locale = APIHelper.getLocale(request);
		}
		Throwable exToCheck = e.getCause();
		if (exToCheck == null) {
			exToCheck = e;
		}
		if (ctx == null) {
			respStatus = HttpServletResponse.SC_UNAUTHORIZED;
			errMsg = exToCheck.getMessage().trim();
		}else if(exToCheck instanceof FoundationUserException) {
			errMsg = exToCheck.getMessage().trim();
			respStatus = ((FoundationUserException)exToCheck).getStatusCode();
			internalError = ((FoundationUserException)exToCheck).getInternalError();
		}else if(exToCheck instanceof FoundationException) {
			respStatus = ((FoundationException)exToCheck).getStatusCode();
			errMsg = null;
		}else  {
			errMsg = null;
    	}
    	
    	if (errMsg == null) {
			errMsg = PropertyUtil.getTranslatedValue(ctx, "Foundation", "emxFoundation.Widget.Error.SystemError", locale);
			internalError = exToCheck.getMessage().trim();
		}
    	
		if ((respStatus == HttpServletResponse.SC_UNAUTHORIZED || respStatus == HttpServletResponse.SC_FORBIDDEN) && null != ctx) {
			// Renew the csrfToken
			response.setCsrf(ContextUtil.getCSRFKey(ctx, request));
		}
		
		
		response.setSuccess(false);
		response.setError(errMsg);
		//Data to log, and debug.
		response.setInternalError(internalError);
		return respStatus;
	}
	
	/**
	 * Order of precedence: the $language parameter, with "zh" mapped to zh_CN and underscores
	 * turned into hyphens for the tag; then Accept-Language through Framework.getLocale; then the
	 * request locale; then en-US.
	 */
	private static Locale getLocale(HttpServletRequest request) {
		Locale out_locale = null;
		String requestLocale = request.getParameter("$language");
		if(requestLocale!=null) {
			if("zh".equals(requestLocale))
					requestLocale="zh_CN";	
			out_locale = Locale.forLanguageTag(requestLocale.replace('_', '-'));
		}else {
			String acceptLanguage = request.getHeader("Accept-Language");
			if (acceptLanguage != null) {
				out_locale = Framework.getLocale(acceptLanguage);
			}
			else {
				out_locale = request.getLocale();
				if (null == out_locale) {
					out_locale = Locale.forLanguageTag("en-US");
				}
			}
		}
		return out_locale;
	}
	
	public static String getJsonString( JsonObjectBuilder job){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		jakarta.json.JsonWriter jsonWriter = Json.createWriter(out);
		JsonObject jsonObject = job.build();
		jsonWriter.writeObject(jsonObject);
		// The bytes are turned back into text with the platform default charset.
		return out.toString();
	}
	
	public static CacheControl getCacheControl(){
		//Avoiding cache
		CacheControl cacheControl = new CacheControl();
		cacheControl.setNoCache(true);
		cacheControl.setNoStore(true);
		cacheControl.setMaxAge(0);
		cacheControl.setMustRevalidate(true);
		return cacheControl;
	}
	
	/**
	 * Body is {"error": <exception message>, "status": "failure"}, sent with status 500 and
	 * caching disabled.
	 */
	public static Response getGenericErrorResponse(Exception ex) {
		JsonObjectBuilder job = Json.createObjectBuilder();
		job.add("error", ex.getMessage());
		job.add("status", "failure");
		

		return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(getJsonString(job))
				.header("Content-Type", "application/json").cacheControl(getCacheControl()).build();
	}
	
	public static Map<String, Dataobject> getVPMRefrenceFedsearchResults(HttpServletRequest request, Context context) throws FoundationException
	{
		// Runs a federated search for VPMReference objects and keys the results by id through
		// convert.
		List<JsonObject> fedSearchResultsJSON = ClientRestRequestUtil.getFederatedSearchResult(context, request, "search", null, "VPMReference");

		return convert(fedSearchResultsJSON);
	}
	
	public static Response processServiceRequest(final HttpServletRequest request, final String path
			, final MultivaluedMap<String, String> inParams, final String method) throws FoundationException {
		return processServiceRequest(request,  path,   inParams,   method, false);
	}
	
	public static Response processServiceRequest(final HttpServletRequest request, final String path
			, final MultivaluedMap<String, String> inParams, final String method, boolean getAllObjectType) throws FoundationException {
		try {
			// A request that already holds "$odt_context" goes straight to ServiceResource with no
			// authentication or license check. Otherwise the configured part-request license
			// setting is checked.
			if(null == request.getAttribute("$odt_context")) {
				Context context = new ENOXSourcingAppContext().getAuthenticatedContext(request);
				return processServiceRequest(context, request, path, inParams, method,XSourcingResourceBundle.getSetting("emxXSourcing.license.config.part_request"),getAllObjectType);
			}
			else {
				return ServiceResource.processServiceRequest(request, path, inParams, method,getAllObjectType);
			}
		}catch(FoundationException fwe) {
			return getGenericErrorResponse(fwe);
		}
	}
	
	public static Response processServiceRequest(final HttpServletRequest request, final String path
			, final MultivaluedMap<String, String> inParams, final String method, String licenseDereference, boolean getAllObjectType) throws FoundationException {
		try {
			if(null == request.getAttribute("$odt_context")) {
				Context context = new ENOXSourcingAppContext().getAuthenticatedContext(request);
				return processServiceRequest(context, request, path, inParams, method,licenseDereference,getAllObjectType);
			}
			else {
				return ServiceResource.processServiceRequest(request, path, inParams, method,getAllObjectType);
			}
		}catch(FoundationException fwe) {
			return getGenericErrorResponse(fwe);
		}
	}

	public static Response processServiceRequest(final HttpServletRequest request, final String path
			, final MultivaluedMap<String, String> inParams, final String method, String licenseDereference) throws FoundationException {
		return processServiceRequest(request, path, inParams, method,licenseDereference,false);
	}
	
	public static Response processServiceRequestOnCloud(final HttpServletRequest request, final String path
			, final MultivaluedMap<String, String> inParams, final String method, String licenseDereference) throws FoundationException, IOException, MatrixException {
		try {
			if(null == request.getAttribute("$odt_context")) {
				// setDefaultSecurityContext(request) throws a WebApplicationException when no
				// context can be found, and the catch below does not handle it.
				Context context = new ENOXSourcingAppContext().setDefaultSecurityContext(request);
				return processServiceRequestOnCloud(context, request, path, inParams, method,licenseDereference);
			}
			else {
				return ServiceResource.processServiceRequest(request, path, inParams, method);
			}
		}catch(FoundationException fwe) {
			return getGenericErrorResponse(fwe);
		}
		
	}

	/**
	 * Fetch list of proxy parts ids from the part request
	 * 
	 * @param relatedDataMap data map containing a list of related objects.
	 * @return the non-empty proxy ids of the related objects
	 */
	public static List<String> getProxyObjectsIds(RelateddataMap relatedDataMap) {
		// Flattens the related lists under every key, skipping missing or empty Proxy_Id values
		// and keeping duplicates.
		List<String> proxyIds = new ArrayList<>();
		for (String key : relatedDataMap.keySet()) {
			List<Dataobject> objects = relatedDataMap.get(key);
			for (Dataobject o : objects) {
				String linkedObjectId = (String) o.getDataelements().get(PROXYID);
				if (UIUtil.isNotNullAndNotEmpty(linkedObjectId)) {
					proxyIds.add(linkedObjectId);
				}
			}
		}
		return proxyIds;
	}
	
	/**
	 * convert a list of json objects to a map of dataobjects keyed by id
	 * 
	 * @param jsonArray
	 * @return map of dataobject
	 */
	public static Map<String, Dataobject> convert(List<JsonObject> jsonArray)
	{
		Map<String, Dataobject> listOfDataobject = new HashMap<String, Dataobject>();

		List<String> idList = new ArrayList<String>();

		for (JsonObject jsonObject : jsonArray)
		{
			// Each element needs a string "id" and a "dataelements" object. Type comes from the
			// top-level "type", else from dataelements, else stays empty. Each data element value
			// is read with getString, so it must be a JSON string, and an id seen twice keeps the
			// later object.
			JsonObject dataElement = jsonObject.getJsonObject("dataelements");
			String id = jsonObject.getString("id");
			String type = "";
			if (jsonObject.containsKey(TYPE))
			{
				type = jsonObject.getString(TYPE);
			} else if (dataElement.containsKey(TYPE))
			{
				type = dataElement.getString(TYPE);
			}

			Dataobject dataobject = new Dataobject();
			dataobject.setId(id);
			dataobject.setType(type);
			idList.add(id);

			DataelementMap dataelementMap = new DataelementMap();
			for (String key : dataElement.keySet())
			{
				dataelementMap.put(key, dataElement.getString(key));
			}

			dataobject.setDataelements(dataelementMap);

			listOfDataobject.put(id, dataobject);
		}

		return listOfDataobject;

	}
	
	/**
	 * Rebuild the response with the streamed entity written out as a JSON string
	 * 
	 * @param response
	 * @return response with the same status and the entity as a string
	 * @throws FoundationException 
	 * @throws IOException 
	 * @throws WebApplicationException 
	 */
	public static Response modifyResponse(Response response) throws FoundationException, WebApplicationException, IOException
	{
		
		// The entity must be a StreamingOutput. It is written fully into memory and decoded as
		// UTF-8, so the rebuilt response carries a plain string with the original status.
		StreamingOutput stream=(StreamingOutput)response.getEntity();

		ByteArrayOutputStream byteArray=new ByteArrayOutputStream();

		stream.write(byteArray);
		
		String json=new String(byteArray.toByteArray(),"UTF-8");

		return Response.status(response.getStatus())
				.entity(json)
				.header("Content-Type", "application/json").cacheControl(APIHelper.getCacheControl())
				.build();	
	}
	
	/**
	 * this method replaces error messages based on the error code found in the internal error,
	 * either in each entry of the report or in the response itself.
	 * @param requestObject
	 * @param response
	 * @param operation
	 * @return response object 
	 * @throws FoundationException 
	 * 
	 */
	public static Response modifyErrorMessage(HttpServletRequest requestObject, Response response, String operation) throws FoundationException {
		// Parses the entity's string form as JSON. The context is authenticated only for the
		// resource bundle lookups.
		JsonObject json = ConfigurationUtil.jsonUsingReaderFactory(response.getEntity().toString(), "APIHelper:modifyErrorMessage");
		JsonObjectBuilder modifyResponse = null;
		JsonArray report;
		// Fallback code used when the internal error contains none of the listed codes.
		String defaultErrorCode = "1500101";
		Context context = new ENOXSourcingAppContext().getAuthenticatedContext(requestObject);
		String internalError = "";
		report = json.getJsonArray(REPORT);
		JsonObjectBuilder modifiedEntry = Json.createObjectBuilder();
		// With a non-empty report, each entry that has internalError is rewritten and the others
		// are copied, and the top-level object is rebuilt with the new report. Without a report,
		// only a top-level internalError causes a rewrite; otherwise the original response is
		// returned untouched.
		if(null != report && !report.isEmpty()) {
			JsonArrayBuilder modifyResponseArray = Json.createArrayBuilder();
			for(int i=0;i<report.size(); i++) {
				JsonObject reportEntry = report.getJsonObject(i);
				if(reportEntry.containsKey(INTERNAL_ERROR)) {
					internalError = reportEntry.getString(INTERNAL_ERROR);
					modifiedEntry = manipulateErrorMessage(operation,reportEntry,defaultErrorCode,context,internalError);
				} else {
					modifiedEntry = Json.createObjectBuilder(reportEntry);
				}
				modifyResponseArray.add(modifiedEntry);
			}
			modifyResponse = Json.createObjectBuilder();
			for(String key: json.keySet()) {
				if(key.equalsIgnoreCase(REPORT)) {
					modifyResponse.add(key, modifyResponseArray);
				}else {
					modifyResponse.add(key, json.get(key));
				}
			}
		}else {
			if(json.containsKey(INTERNAL_ERROR)) {
				internalError = json.getString(INTERNAL_ERROR);
				modifyResponse = manipulateErrorMessage(operation,json,defaultErrorCode,context,internalError);
			}else {
				return response;
			}
		}
		CacheControl cacheControl = new CacheControl();
		cacheControl.setNoCache(true);
		cacheControl.setNoStore(true);
		cacheControl.setMaxAge(0);
		cacheControl.setMustRevalidate(true);
		return Response.status(response.getStatus())
				.entity(modifyResponse.build().toString()).header("Content-Type", "application/json")
				.cacheControl(cacheControl).build();
	}

	/**
	 * Picks the first code in XSourcingErrorCodeConstants.errorCodeList that occurs in
	 * internalError, else the default code. The message is looked up under
	 * "emxXSourcing.Error.<code>.<operation>" and falls back to "emxXSourcing.Error.<code>" when
	 * that lookup is empty or still contains the code. For example, code C with operation update
	 * tries "emxXSourcing.Error.C.update" first.
	 */
	private static JsonObjectBuilder manipulateErrorMessage(String operation, JsonObject json, String defaultErrorCode, Context context,
			String internalError) {
		JsonObjectBuilder modifyResponse;
		String errorCode = defaultErrorCode;
		for(String errorcode:XSourcingErrorCodeConstants.errorCodeList) {
			if(internalError.contains(errorcode)) {
				errorCode = errorcode;
				break;
			}
		}
		modifyResponse = Json.createObjectBuilder();
		String errorKey = "emxXSourcing.Error."+errorCode+"."+operation;
		String errorMessage = XSourcingResourceBundle.getProperty(context,errorKey);
		if(UIUtil.isNullOrEmpty(errorMessage) || errorMessage.contains(errorCode)) {
			errorKey = "emxXSourcing.Error."+errorCode;
			errorMessage = XSourcingResourceBundle.getProperty(context,errorKey);
		}
		for(String key:json.keySet()) {
			// The error and internalError values are replaced only when the lookup did not return
			// its own key; every other field is copied unchanged.
			if((INTERNAL_ERROR.equalsIgnoreCase(key) || ERROR.equalsIgnoreCase(key)) && !errorKey.equals(errorMessage)) {
				modifyResponse.add(key, errorMessage);
			}else {
				modifyResponse.add(key, json.get(key));
			}
		}
		return modifyResponse;
	}

	/**
	 * Thin wrappers over ContextUtil; pair each startTransaction with one commitTransaction or
	 * abortTransaction on the same context.
	 */
	public static void startTransaction(Context context, Boolean update) throws FoundationException
	{
		ContextUtil.startTransaction(context, update);
	}
	public static void abortTransaction(Context context) throws FoundationException
	{
		ContextUtil.abortTransaction(context);
	}
	public static void commitTransaction(Context context) throws FoundationException
	{
		ContextUtil.commitTransaction(context);
	}
}
