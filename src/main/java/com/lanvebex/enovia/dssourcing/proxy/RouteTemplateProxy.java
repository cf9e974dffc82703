/*
 * Proxy built by ProxyServices.getProxyObject when the type name matches the API helper's route
 * template type, ignoring case. It reports the route template proxy type together with the shared
 * proxy-item interface and policy.
 */
package com.lanvebex.enovia.dssourcing.proxy;

import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.implementations.ENOXSourcingProxyAbstract;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import matrix.db.Context;

public class RouteTemplateProxy extends ENOXSourcingProxyAbstract{
	


	@Override
	public String getProxyType() {
		return ENOComponentSourcingConstants.TYPE_ROUTE_TEMPLATE_PROXY;
	}

	@Override
	public String getInterface() {
		return ENOComponentSourcingConstants.INTERFACE_PROXY_ITEM;
	}

	@Override
	public String getPolicy() {
		return ENOComponentSourcingConstants.POLICY_PROXY_ITEM;
	}

	@Override
	public void connect(Context context, String toObjectId, String relName, String fromObjectId, Map<String, String> attrMap) throws FoundationException {

		// Passes every argument to the helper's connect in the same order.
		getHelper().connect(context, toObjectId, relName, fromObjectId, attrMap);
	}

	/**
	 * Does nothing, so disconnecting has no effect for route template proxies.
	 */
	@Override
	public void disconnect(Context context, String toObjectId, String relName, String fromObjectId) {

	}

	/**
	 * The relative path comes from the Route_Template setting in the resource bundle.
	 */
	public String getRelativePath() throws UnsupportedEncodingException {
		return XSourcingResourceBundle.getSetting("emxXSourcing.type.Route_Template.relativePath");
		
	}

}
