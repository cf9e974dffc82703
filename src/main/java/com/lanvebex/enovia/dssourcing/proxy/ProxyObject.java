/*
 * Exposes a JSON POST endpoint that turns incoming data objects into proxy business objects and
 * answers, for each input id, with the id of the proxy that stands for it. The request body is
 * read into Servicedata and each Dataobject goes through createProxy. createProxy fills missing
 * data elements from getProxyPayload and returns the input id unchanged outside the cloud or for
 * sourcing-service objects. Otherwise it reuses or creates a company proxy through super-user
 * calls, or hands other types to the e6wproxy ProxyObject. The DB helper, API helper and
 * super-user objects sit in static fields shared by every caller and can be replaced through
 * setters, and updateProxy rewrites an existing proxy's attributes from a data object's elements.
 */
package com.lanvebex.enovia.dssourcing.proxy;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.context.ENOXSourcingAppContext;
import com.lanvebex.dssourcing.services.helper.APIHelper;
import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;
import com.lanvebex.dssourcing.services.helper.DBHelper;
import com.lanvebex.dssourcing.services.helper.SuperUserOperations;
import com.lanvebex.dssourcing.services.implementations.ENOXSourcingProxyAbstract;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUserException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceJson;
import com.lanvebex.enovia.e6wv2.foundation.db.ContextUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Servicedata;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;
import com.lanvebex.platform.restServices.ModelerBase;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.servlet.Framework;

import jakarta.json.Json;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * REST resource mounted under the dssourcing ProxyObject path; getServices registers only this
 * class.
 */
@ApplicationPath("/resources/dssourcing/ProxyObject")
@Path("/")
public class ProxyObject extends ModelerBase {

	private static XLogger LOGGER = XLoggerFactory.getXLogger(ProxyObject.class);

	/**
	 * Shared by all requests; it resolves https service values to a tenant-specific service and
	 * supplies the proxy implementation for a given object type.
	 */
	static ProxyServices proxyServices = new ProxyServices();

	/**
	 * Attribute names written on proxy objects; they are also the keys read from a Dataobject's
	 * data elements, so payload keys must match them exactly.
	 */
	public static final String attribute_proxy_id = "ProxyItem.Proxy_Id";
	public static final String attribute_proxy_title = "ProxyItem.Proxy_Title";
	public static final String attribute_proxy_service = "ProxyItem.Proxy_Service";
	public static final String attribute_proxy_modified = "ProxyItem.Proxy_Modified";
	public static final String attribute_proxy_state = "ProxyItem.Proxy_State";
	public static final String attribute_proxy_tenant = "ProxyItem.Proxy_Tenant";
	public static final String attribute_proxy_url = "ProxyItem.Proxy_URL";

	public static final String attribute_proxy_type = "ProxyItem.Proxy_Type";

	/**
	 * Created lazily in synchronized getters, so all threads share one instance; the setters
	 * replace it for every caller, not just one instance.
	 */
	private static DBHelper helper;
	private static APIHelper apiHelper;
	/**
	 * Created eagerly; only getProxyType uses it, to map an actual type to its proxy type.
	 */
	private static CommonAPIHelper commonApiHelper = new CommonAPIHelper();

	public synchronized static DBHelper getHelper() {
		if (helper == null) {
			helper = new DBHelper();
		}
		return helper;
	}

	public synchronized static APIHelper getApiHelper() {
		if (apiHelper == null) {
			apiHelper = new APIHelper();
		}
		return apiHelper;
	}

	/**
	 * Assigns the static field through this, so the new helper is seen by every instance and by
	 * all static methods.
	 */
	public void setApiHelper(APIHelper apiHelper) {
		this.apiHelper = apiHelper;
	}

	public void setHelper(DBHelper aHelper) {
		helper = aHelper;
	}

	public Class<?>[] getServices() {
		return new Class<?>[] { ProxyObject.class };
	}

	/**
	 * Being static and synchronized on the class, only one proxy request runs at a time. The
	 * response maps each input id to the id createProxy returns, for example ids A and B give
	 * {"A":idA,"B":idB}; a repeated input id keeps the value from its last occurrence, since the
	 * builder replaces an existing name.
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public synchronized static Response getProxyDetails(@Context HttpServletRequest request,
			@Context UriInfo uriInfo, String ajson) throws MatrixException, FoundationException {

		JsonObjectBuilder returnValue = Json.createObjectBuilder();
		try {
			matrix.db.Context context = getMatrixContext(request);
			Servicedata serviceData = new Servicedata();
			serviceData = ServiceJson.readServicedatafromJson(ajson);
			List<Dataobject> dataobjects = serviceData.getData();
			for (Dataobject dataobject : dataobjects) {
				String proxId = createProxy(context, dataobject);
				returnValue.add(dataobject.getId(), proxId);
			}
			return Response.ok(returnValue.build().toString()).build();
		} catch (Exception e) {
			LOGGER.catching(e);
			returnValue.add("Result", e.getMessage());
			returnValue.add("internalError", e.getMessage());
			return Response
					.status(Response.Status.INTERNAL_SERVER_ERROR).entity(returnValue.build().toString())
					.header("Content-Type", MediaType.APPLICATION_JSON).build();
		}
	}

	/**
	 * Returns the id that represents the data object: the input id when no proxy is made, an
	 * existing company proxy's id, a newly created company proxy's id, or the native id of a proxy
	 * created by the e6wproxy library.
	 */
	public static String createProxy(matrix.db.Context context, Dataobject dataobject)
			throws FoundationException, FrameworkException {
		String proxyId = dataobject.getId();
		// process dataobject DataElements
		if (null == dataobject.getDataelements()) {
			// Only the derived data elements are copied onto the input object; its type stays the
			// actual type, which getProxy below uses. getProxyPayload throws if the type has no
			// proxy mapping.
			dataobject.setDataelements(getProxyPayload(context,dataobject.getType(),dataobject).getDataelements());
		}

		String proxyServiceAttr = DataelementMapAdapter.getDataelementValue(dataobject, ProxyObject.attribute_proxy_service);
		LOGGER.info(" ProxyObject: createProxy proxyServiceAttr = " + proxyServiceAttr);
		// Outside the cloud nothing is created and the input id comes back unchanged; in the cloud
		// a service value containing "sourcing" short-circuits the same way.
		if (getApiHelper().isCloud(context)) {
			/** No proxy is created for objects of the sourcing service itself **/
			if (proxyServiceAttr != null && proxyServiceAttr.contains("sourcing")) {
				return proxyId;
			}
		} else {
			return proxyId;
		}
			String sType=dataobject.getType();
			if(dataobject.getDataelements()!=null) {
				// A missing or empty URL defaults to the id as a path, so id X1 becomes "/X1".
				if(dataobject.getDataelements().get(ProxyObject.attribute_proxy_url)==null || dataobject.getDataelements().get(ProxyObject.attribute_proxy_url).toString().isEmpty()) {
					//Default the proxy url when it is missing
					dataobject.getDataelements().put(ProxyObject.attribute_proxy_url, "/"+proxyId);
				}
				
				String proxyTenant=DataelementMapAdapter.getDataelementValue(dataobject, ProxyObject.attribute_proxy_tenant);
				// An empty tenant falls back to the tenant of the caller's context.
				if(UIUtil.isNullOrEmpty(proxyTenant)) {
					proxyTenant=context.getTenant();
				}
				// Only a service value holding an https URL is replaced by the service derived
				// from the tenant; other values are stored as given.
				if(proxyServiceAttr != null && proxyServiceAttr.contains("https://")) {
					//Derive the proxy service from the proxy tenant value.
					proxyServiceAttr=proxyServices.determineProxyService(context,proxyTenant,proxyServiceAttr);
					LOGGER.info(" ProxyObject: createProxy updated service from RegistryClient proxyServiceAttr = " + proxyServiceAttr);
				}
				
				
			ENOXSourcingProxyAbstract proxy = proxyServices.getProxy(context, sType);
			// The proxy implementation's type is resolved to its schema name; comparing it with
			// the company proxy type chooses between the two creation paths.
			String proxyType = PropertyUtil.getSchemaName(context, proxy.getProxyType());
			LOGGER.info("Proxy Type Created: " + proxyType);
			if (proxyType.equalsIgnoreCase(CompanyProxyService.TYPE)) {
			
			List<Selectable> selects = new ArrayList<Selectable>(1);
			// The only select reads physicalid under the name ID, which the existence check below
			// relies on.
			selects.add(new Select("ID", "physicalid", ExpressionType.BUS,
					null, false));
			// Next Check if one proxy already exists
			Dataobject existingProxy = getProxy(context, proxyId, proxyType,
					selects);
			String title = (String) dataobject.getDataelements().get(
					ProxyObject.attribute_proxy_title);

				// When a company proxy with this proxy id already exists, only its title is
				// refreshed, the other attributes are left as they are, and its id is returned.
				if (existingProxy != null && existingProxy.getId() != null) {
					Map<String, String> attributes = new HashMap<String, String>();
					attributes.put(ProxyObject.attribute_proxy_title, title);
					getSuperUser().setAttributeValues(context, existingProxy.getId(),
							attributes);
					return existingProxy.getId();
				}
			
			String proxyPolicy = proxy.getPolicy();
			String proxyInterface = proxy.getInterface();

			String name = getProxyName(dataobject, proxyId,	proxyType);
			// The placeholder name "Company Name", in any letter case, means no supplier company
			// was chosen and stops creation.
			if("Company Name".equalsIgnoreCase(name))
				throw new FoundationException("Please select supplier company");
			// Creates the business object in its own transaction, falling back to a lookup when
			// creation returns no id.
			String companyProxyId = getProxyId(context, selects, proxyId,
					proxyType, proxyPolicy, name);
			
			
			String proxyModified = (String) dataobject.getDataelements()
					.get(ProxyObject.attribute_proxy_modified);
			// A present modified date is converted to the Matrix date format; an absent one is
			// stored as null.
			if (UIUtil.isNotNullAndNotEmpty(proxyModified)) {
				proxyModified = getHelper().getMatrixDateFormat(context,
						proxyModified);
			}
			String proxyState = (String) dataobject.getDataelements().get(
					ProxyObject.attribute_proxy_state);
			String proxyURL = (String) dataobject.getDataelements().get(
					ProxyObject.attribute_proxy_url);

			Map<String, String> properties = new HashMap<String, String>();
			properties.put(ProxyObject.attribute_proxy_id, proxyId);
			properties.put(ProxyObject.attribute_proxy_title, title);
			properties.put(ProxyObject.attribute_proxy_modified, proxyModified);
			properties.put(ProxyObject.attribute_proxy_state, proxyState);
			properties.put(ProxyObject.attribute_proxy_url, proxyURL);
			properties.put(ProxyObject.attribute_proxy_service,
					proxyServiceAttr);
			properties.put(ProxyObject.attribute_proxy_tenant, proxyTenant);
			properties.put(
					ProxyObject.attribute_proxy_type,
					DataelementMapAdapter.getDataelementValue(dataobject,
							ProxyObject.attribute_proxy_type));

			// The interface is attached before the ProxyItem attributes are written, both through
			// super-user operations.
			getSuperUser().addInterface(context, companyProxyId,
					proxyInterface);
			getSuperUser().setAttributeValues(context, companyProxyId,
					properties);
			return companyProxyId;
		}else {
			// Values here are read through DataelementMapAdapter rather than straight from the
			// map.
			Map<String, String> properties = new HashMap<String, String>(8);
			properties.put(ProxyObject.attribute_proxy_id, proxyId);
			properties.put(ProxyObject.attribute_proxy_service,
					proxyServiceAttr);
			properties.put(ProxyObject.attribute_proxy_tenant, proxyTenant);
			properties.put(ProxyObject.attribute_proxy_url,
					DataelementMapAdapter.getDataelementValue(dataobject,
							ProxyObject.attribute_proxy_url));
			properties.put(ProxyObject.attribute_proxy_title,
					DataelementMapAdapter.getDataelementValue(dataobject,
							ProxyObject.attribute_proxy_title));
			properties.put(ProxyObject.attribute_proxy_state,
					DataelementMapAdapter.getDataelementValue(dataobject,
							ProxyObject.attribute_proxy_state));
			
			String proxyTypeAttr=DataelementMapAdapter.getDataelementValue(dataobject,
					ProxyObject.attribute_proxy_type);
			properties.put(ProxyObject.attribute_proxy_type,
					proxyTypeAttr);

			String proxyModified = DataelementMapAdapter.getDataelementValue(
					dataobject, ProxyObject.attribute_proxy_modified);
			// Unlike the company path, the modified attribute is put only when a value is present.
			if (UIUtil.isNotNullAndNotEmpty(proxyModified)) {
				properties.put(ProxyObject.attribute_proxy_modified,
						getHelper().getMatrixDateFormat(context, proxyModified));
			}
		 
		// The library object creates the proxy; its native id then replaces the input id as the
		// method's result.
		com.lanvebex.enovia.e6wproxy.ProxyObject proxyObj = new com.lanvebex.enovia.e6wproxy.ProxyObject(
				properties);
		proxyObj.setProxyId(properties.get(ProxyObject.attribute_proxy_id));
		proxyObj.createProxy(context, proxyType);
		proxyId = proxyObj.getNativeId();
		// The proxy type attribute is written again on the new object through the DB helper.
		setQualifiedItemProxyType(context, proxyTypeAttr,proxyId);

		}
	 } else {
		// Reached only when the data elements are still null after the payload step above.
		throw new FoundationException("Dataelements not provided");
	 }
		return proxyId;
	}
	/**
	 * Builds the minimal payload for a data object sent without data elements: its id, the context
	 * tenant, its source as service, its relative path as URL, and its actual type. The returned
	 * object carries the proxy type, while Proxy_Type keeps the actual type.
	 */
	public static Dataobject getProxyPayload(matrix.db.Context context,String type,
			Dataobject dataobject) throws FoundationUserException {
		// process dataobject DataElements
		Dataobject returnValue= new Dataobject();
		returnValue.setId(dataobject.getId());
		returnValue.setType(getProxyType(context, type));
		DataelementMap dataelements = new DataelementMap();
		dataelements.put(ProxyObject.attribute_proxy_id, dataobject.getId());
		dataelements.put(ProxyObject.attribute_proxy_tenant, context.getTenant());
		dataelements.put(ProxyObject.attribute_proxy_service, dataobject.getSource());
		dataelements.put(ProxyObject.attribute_proxy_url, dataobject.getRelativePath());
		dataelements.put(ProxyObject.attribute_proxy_type, type);
		returnValue.setDataelements(dataelements);
		return returnValue;
	}
	/**
	 * Find the Proxy Type corresponding to the Actual Type
	 *
	 * @throws FoundationUserException
	 */
	protected static String getProxyType(matrix.db.Context context, String actualType) throws FoundationUserException {
		// A blank result, or one equal to the actual type, means no mapping exists; the error text
		// then has $1 replaced with the configured list of allowed types.
		String proxyType = commonApiHelper.determineProxyType(actualType);
		LOGGER.info("Actual Type >> " + actualType + ": Proxy Type Determined >> " + proxyType);

		if(UIUtil.isNullOrEmpty(proxyType) || proxyType.equals(actualType) ){
			String sErrorMessage = XSourcingResourceBundle.getProperty(context,
				"emxXSourcingStringResource",
				"emxXSourcing.Error.Proxy.DetermineProxyType");
		sErrorMessage = sErrorMessage.replace("$1",
				XSourcingResourceBundle.getSetting("emxXSourcing.ActualToProxy.AllowedType"));
		throw new FoundationUserException(sErrorMessage);
		}

		return proxyType;
	}

	/**
	 * Writes through the DB helper with its boolean flag set, not through the super-user
	 * operations.
	 */
	private static void setQualifiedItemProxyType(matrix.db.Context context, String proxyType, String proxyObjectId) throws FoundationException {
		// Store the proxy type attribute on the created proxy
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put(ProxyObject.attribute_proxy_type, proxyType);
		getHelper().setAttributeValues(context, proxyObjectId, attributes,true);

	}

	/**
	 * Runs creation inside a transaction. If createProxyObject returns a null or empty id, the
	 * existing proxy is looked up by proxy id instead. A FoundationException or RuntimeException
	 * aborts the transaction and is rethrown unchanged.
	 */
	private static String getProxyId(matrix.db.Context context, List<Selectable> selects, String proxyId, String proxyType, String proxyPolicy, String name)
			throws FoundationException {
		String proxyObjectId = null;
		
		try {
		ContextUtil.startTransaction(context, true);
		proxyObjectId = getSuperUser().createProxyObject(context,
					proxyType,
					proxyPolicy,
					name,
					"", null);

		if (proxyObjectId == null || proxyObjectId.isEmpty()) {
			proxyObjectId = getProxy(context, proxyId, proxyType, selects).getId();
		}
			ContextUtil.commitTransaction(context);
		} catch (FoundationException | RuntimeException e) {
			LOGGER.catching(e);
			ContextUtil.abortTransaction(context);
			throw e;
		}

		return proxyObjectId;
	}

	/**
	 * Non-company proxies are named by their proxy id; company proxies take the "name" element, or
	 * the title when that is empty.
	 */
	private static String getProxyName(Dataobject dataobject, String proxyId, String proxyType) {
		String name = proxyId;
		if (proxyType.equalsIgnoreCase(CompanyProxyService.TYPE)) {
			name =  (String) dataobject.getDataelements().get("name");
			if (UIUtil.isNullOrEmpty(name)) {
				name = (String) dataobject.getDataelements().get(ProxyObject.attribute_proxy_title);
			}
		}
		return name;
	}

	public static Dataobject getProxy(matrix.db.Context context,
			String proxyId, String proxyType, List<Selectable> selects)
			throws FoundationException {
		// A quote would break out of the quoted value in the where clause
		if (proxyId != null && proxyId.indexOf('\'') >= 0) {
			return null;
		}
		// For id abc the clause reads policy=='<organization policy>' &&
		// attribute[ProxyItem.Proxy_Id]=='abc'; a null id is concatenated as the text null.
		String whereClause = "policy=='" + ENOComponentSourcingConstants.POLICY_ORGANIZATION + "' && attribute[" + ProxyObject.attribute_proxy_id + "]=='" + proxyId + "'";
		Datacollection datacollection = getHelper().findElements(context, proxyType, null,
				whereClause, selects);
		// Only the first match is returned; with no match the result is null, which callers treat
		// as "no proxy yet".
		if (datacollection.getDataobjects().size() > 0) {
			return datacollection.getDataobjects().get(0);
		}
		return null;
	}

	/**
	 * Tries the authenticated application context first; on failure it uses the context stored in
	 * the existing HTTP session, and rethrows the original exception only when that is null as
	 * well.
	 */
	private static matrix.db.Context getMatrixContext(HttpServletRequest request)
			throws FoundationException {
		matrix.db.Context context = null;
		try {
			ENOXSourcingAppContext appContext = new ENOXSourcingAppContext();
			context = appContext.getAuthenticatedContext(request);
		} catch (Exception exception) {
			// Fall back to the context of the servlet session
			context = Framework.getContext(request.getSession(false),
					"Rest:ProxyObject");
			if (context == null) {
				throw exception;
			}
		}
		return context;
	}

	/**
	 * Copies every data element onto the proxy's attributes, converting the modified date and
	 * skipping a "name" key in any letter case. Null elements leave the proxy untouched, and any
	 * failure is rethrown as a FoundationException carrying only the message.
	 */
	public static void updateProxy(matrix.db.Context context, String aProxyId,
			Dataobject dataObject) throws FoundationException, MatrixException {
		try {
			DataelementMap dataelements = dataObject.getDataelements();
			if (null != dataelements) {
				Map<String, String> properties = new HashMap<String, String>();
				Iterator<String> ittr = dataelements.keySet().iterator();
				while (ittr.hasNext()) {
					String key = ittr.next();
					if (ProxyObject.attribute_proxy_modified.equals(key)) {
						properties.put(key, getHelper().getMatrixDateFormat(context, (String) dataelements.get(key)));
					} else if (!"name".equalsIgnoreCase(key)) {
						properties.put(key, (String) dataelements.get(key));
					}
				}
				getSuperUser().setAttributeValues(context, aProxyId, properties);
			}
		} catch (Exception ex) {
			LOGGER.catching(ex);
			throw new FoundationException(ex.getMessage());
		}
	}
	
	private static SuperUserOperations superUser;
	
	/**
	 * Returns the injected instance when one was set; otherwise each call builds a new
	 * SuperUserOperations, which is never cached.
	 */
	public synchronized static SuperUserOperations getSuperUser() {
		return superUser == null ? new SuperUserOperations() : superUser;
	}

	/**
	 * Replaces the super-user operations for all callers; passing null goes back to a new instance
	 * per call.
	 */
	public static void setSuperUser( SuperUserOperations aSuperUser ) {
		superUser = aSuperUser;
	}
}
