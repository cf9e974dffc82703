/*
 * Base for services whose objects are proxy items; subclasses supply the proxy type and the
 * connect and disconnect logic. On premise, a proxy is read directly by object id through the
 * database helper. On cloud, it is found by matching the stored proxy id attribute within the
 * subclass's proxy type. getProxyDetails unpacks title, source object, relationship and attribute
 * map from a Dataobject, then reuses an existing object on premise or otherwise creates a new
 * proxy through ProxyObject. It then connects the result to the source object when both a source
 * id and a relationship name are given.
 */
package com.lanvebex.dssourcing.services.implementations;

import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.helper.APIHelper;
import com.lanvebex.dssourcing.services.helper.DBHelper;
import com.lanvebex.enovia.e6wproxy.ProxyObject;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.framework.ui.UIUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public abstract class ENOXSourcingProxyAbstract {

	/**
	 * Both helpers are created on first use by their getters unless a setter supplies them first.
	 */
	private DBHelper helper;
	private APIHelper apiHelper;
	/**
	 * When set through setSixWProxy, this instance is returned by getSixWProxy instead of a newly
	 * built ProxyObject.
	 */
	private ProxyObject sixWProxy;

	public static final String ID = "Proxy_Id";
	/**
	 * Attribute keys used in the cloud lookup clause and as keys of the attribute map handed to
	 * ProxyObject when a proxy is created.
	 */
	public static final String attribute_proxy_id = "ProxyItem.Proxy_Id";
	public static final String attribute_proxy_title = "ProxyItem.Proxy_Title";
	public static final String attribute_proxy_service = "ProxyItem.Proxy_Service";
	public static final String attribute_proxy_modified = "ProxyItem.Proxy_Modified";
	public static final String attribute_proxy_state = "ProxyItem.Proxy_State";
	public static final String attribute_proxy_tenant = "ProxyItem.Proxy_Tenant";
	public static final String attribute_proxy_url = "ProxyItem.Proxy_URL";

	public DBHelper getHelper() {
		if (helper == null)
			helper = new DBHelper();
		return helper;
	}

	public APIHelper getApiHelper() {
		if (apiHelper == null)
			apiHelper = new APIHelper();
		return apiHelper;
	}

	public void setApiHelper(APIHelper apiHelper) {
		this.apiHelper = apiHelper;
	}

	public void setHelper(DBHelper helper) {
		this.helper = helper;
	}

	/**
	 * Returns the first match only, or null when nothing matches. On premise, the result is
	 * whatever the helper's print returns for that id.
	 */
	public Dataobject getProxy(Context context, String id,
			List<Selectable> selects) throws FoundationException {
		if (!getApiHelper().isCloud(context))
			return getHelper().print(context, id, selects);

		// On cloud, look the proxy up by its id attribute; an id that cannot
		// be written as a quoted literal cannot match any proxy
		if (id == null || id.indexOf('\'') >= 0)
			return null;
		// For id abc the clause becomes attribute[ProxyItem.Proxy_Id]=='abc'.
		String where = "attribute[" + attribute_proxy_id + "]=='" + id + "'";
		Datacollection datacollection = getHelper().findElements(context,
				getProxyType(), null, where, selects);

		if (datacollection.getDataobjects().size() > 0) {
			return datacollection.getDataobjects().get(0);
		}

		return null;
	}

	/**
	 * Used as the search type for the cloud lookup and as the type passed to
	 * ProxyObject.createProxy.
	 */
	public abstract String getProxyType();

	/**
	 * Gets the service name from the settings.
	 * 
	 * @return the service name
	 * @throws UnsupportedEncodingException
	 */
	public String getServiceName() throws UnsupportedEncodingException {
		/* The Service Name Key */
		final String SERVICE_NAME = "emxXSourcing.service.3dspace";

		/* The Value for the corresponding Key */
		return XSourcingResourceBundle
				.getSetting(SERVICE_NAME);
	}

	/**
	 * Gets the Relative Path for the API.
	 * 
	 * @return the relative path
	 * @throws UnsupportedEncodingException
	 */
	public abstract String getRelativePath() throws UnsupportedEncodingException;

	/**
	 * Convenience form that reads with the selects of the "default" mask.
	 */
	public Dataobject getProxy(Context context, String id) throws IOException,
			FoundationException {
		return getProxy(context, id, getApiHelper().getSelectsFromMask("default"));
	}

	/**
	 * Missing keys default to empty strings and a new empty attribute map. When the Dataobject has
	 * no data elements at all, the map stays null, but fromObjectId is then empty, so connect is
	 * never reached with it. A null or empty tenant falls back to the context's tenant.
	 */
	public Dataobject getProxyDetails(Context context,
			Dataobject dataobject, List<? extends Selectable> selects) throws FoundationException,
			IOException, FrameworkException {
		String id = dataobject.getId();
		String title = "", fromObjectId = "", relName = "";
		HashMap map = null;
		if(dataobject.getDataelements() != null) {
			title = dataobject.getDataelements().containsKey("title")? (String)dataobject.getDataelements().get("title"):"";
			fromObjectId = dataobject.getDataelements().containsKey("fromObjId")? (String)dataobject.getDataelements().get("fromObjId"):"";
			relName = dataobject.getDataelements().containsKey("relName")? (String)dataobject.getDataelements().get("relName"):"";
			map = dataobject.getDataelements().containsKey("attrMap")? (HashMap)dataobject.getDataelements().get("attrMap"):new HashMap();
		}
		
		String service = dataobject.getService();
		String tenant = dataobject.getTenant();

		if (UIUtil.isNullOrEmpty(tenant)) {
			tenant = context.getTenant();
		}
		return getProxyDetails(context, id,fromObjectId,relName,title,map,service,tenant, selects);
	}
	
	private Dataobject getProxyDetails(Context context, String id, String fromObjectId,
			String relName, String title, Map attrMap, String service, String tenant, List<? extends Selectable> selects) throws FoundationException, IOException,
			FrameworkException {
		// On cloud, print is never called, so object stays null and a new proxy is created on
		// every call.
		Dataobject object = null;
		// On premise the object is read directly
		if (!getApiHelper().isCloud(context)) {
			object = getHelper().print(context, id, selects);
		}

		if (object == null) {
			object = new Dataobject();
			
			Map<String, String> mProxyAttributes = new HashMap<>(7);
			mProxyAttributes.put(attribute_proxy_id, id);
			// A null service becomes "3dspace"; an empty string is stored as given.
			mProxyAttributes.put(attribute_proxy_service,
					service == null ? "3dspace" : service);
			mProxyAttributes.put(attribute_proxy_tenant, tenant);
			// For id abc the stored URL is /abc.
			mProxyAttributes.put(attribute_proxy_url, "/" + id); // relative
			// path contains '/' at begin
			mProxyAttributes.put(attribute_proxy_title, title);

			// The id returned to the caller is the proxy's native id, not the input id.
			ProxyObject proxyObj = getSixWProxy(mProxyAttributes);
			proxyObj.createProxy(context, getProxyType());

			object.setId(proxyObj.getNativeId());

		} 
		// Connecting needs a non-null id plus a non-empty source id and relationship name;
		// otherwise the proxy is returned unconnected.
		if(object != null && object.getId() != null && UIUtil.isNotNullAndNotEmpty(fromObjectId) && UIUtil.isNotNullAndNotEmpty(relName)) {
			connect(context, fromObjectId, object.getId(), relName, attrMap);
		}
		return object;
	}

	public abstract String getInterface();
	
	public abstract String getPolicy();
	
	/**
	 * getProxyDetails calls this with the source object id as releaseId and the new or existing
	 * proxy id as proxyId.
	 */
	public abstract void connect(Context context, String releaseId, String proxyId, String relName,Map<String, String> attrMap) throws FoundationException;
	
	public abstract void disconnect(Context context, String releaseId, String proxyId, String relName);

	/**
	 * A null select list is replaced by the "default" mask, while an empty list is passed through
	 * as given.
	 */
	public Dataobject getInfo(Context context, String id,
			List<Selectable> selects) throws FoundationException,
			FrameworkException, ClassNotFoundException,
			IllegalArgumentException, IllegalAccessException,
			NoSuchFieldException, SecurityException, InstantiationException,
			IOException {

		if (selects == null) {
			selects = getApiHelper().getSelectsFromMask("default");
		}
		return getProxy(context, id, selects);
	}

	
	/**
	 * Without an injected proxy, each call builds a new ProxyObject from the given attributes and
	 * does not keep it. With one injected, the attributes are ignored.
	 */
	public ProxyObject getSixWProxy(Map<String,String> proxyAttributes)
	{
		if ( sixWProxy == null ){
			return new ProxyObject(proxyAttributes);
		}
		return sixWProxy;
	}

	public void setSixWProxy(ProxyObject sixWProxy) {
		this.sixWProxy = sixWProxy;
	}

}
