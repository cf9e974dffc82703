/*
 * Generic proxy description for ENOXSourcingProxyAbstract whose type can be changed after
 * construction. Its interface, policy and relative path stay fixed at the proxy-item and
 * Classification values. Until setProxyType is called, getProxyType returns the generic proxy-item
 * type. Linking goes through the base class helper, and unlinking makes no call.
 */
package com.lanvebex.enovia.dssourcing.proxy;

import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.implementations.ENOXSourcingProxyAbstract;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import matrix.db.Context;

public class DefaultProxy extends ENOXSourcingProxyAbstract {

	/**
	 * Mutable per instance, unlike the constant types reported by the other proxies in this
	 * package.
	 */
	private String proxyType = ENOComponentSourcingConstants.TYPE_PROXY_ITEM;

	@Override
	public String getProxyType() {
		return proxyType;
	}

	/**
	 * Stores the value as given with no check, so a null passed here is later returned by
	 * getProxyType.
	 */
	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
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
	public void connect(Context ctx, String sourceId, String relationshipName, String targetId, Map injectedParams)
			throws FoundationException {
		getHelper().connect(ctx, sourceId, relationshipName, targetId, injectedParams);
	}

	@Override
	public void disconnect(Context ctx, String fromId, String relationshipName, String toId) {
		// does nothing
	}

	@Override
	public String getRelativePath() throws UnsupportedEncodingException {
		return XSourcingResourceBundle.getSetting("emxXSourcing.type.Classification.relativePath");
	}
}
