/*
 * Describes engineering item proxy objects to ENOXSourcingProxyAbstract. It supplies the
 * engineering item proxy type, the shared proxy-item interface and policy, and the VPMReference
 * relative path from settings. It matches MEIProxy in everything except the type it reports.
 * Linking delegates to the base class helper.
 */
package com.lanvebex.enovia.dssourcing.proxy;

import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.implementations.ENOXSourcingProxyAbstract;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import matrix.db.Context;

public class EnginneringItemProxy extends ENOXSourcingProxyAbstract {

	@Override
	public String getProxyType() {
		return ENOComponentSourcingConstants.TYPE_SRC_ENGINEERING_ITEM_PROXY_ITEM;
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
		// Arguments, including injectedParams, go to the helper as received, and a
		// FoundationException from it propagates to the caller.
		getHelper().connect(ctx, sourceId, relationshipName, targetId, injectedParams);
	}

	@Override
	public void disconnect(Context ctx, String sourceId, String relationshipName, String targetId) {
		// does nothing
	}

	@Override
	public String getRelativePath() throws UnsupportedEncodingException {
		// Read from settings on every call; no value is cached in this class.
		return XSourcingResourceBundle.getSetting("emxXSourcing.type.VPMReference.relativePath");
	}
}
