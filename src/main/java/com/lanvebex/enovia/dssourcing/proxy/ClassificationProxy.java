/*
 * Describes classification proxy objects to the shared proxy logic in ENOXSourcingProxyAbstract.
 * It supplies the classification proxy type, the generic proxy-item interface and policy, and a
 * relative path read from settings. Linking is handed to the base class helper, and unlinking
 * makes no call.
 */
package com.lanvebex.enovia.dssourcing.proxy;

import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.implementations.ENOXSourcingProxyAbstract;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import matrix.db.Context;

public class ClassificationProxy extends ENOXSourcingProxyAbstract {

	@Override
	public String getProxyType() {
		return ENOComponentSourcingConstants.TYPE_CLASSIFICATION_PROXY;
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
		// Every argument, including injectedParams, goes to the helper unchanged, so any
		// FoundationException from the helper reaches the caller.
		getHelper().connect(ctx, sourceId, relationshipName, targetId, injectedParams);
	}

	@Override
	public void disconnect(Context ctx, String fromId, String relationshipName, String toId) {
		// does nothing
	}

	@Override
	public String getRelativePath() throws UnsupportedEncodingException {
		// Read under the Classification key on each call; nothing is cached in this class.
		return XSourcingResourceBundle.getSetting("emxXSourcing.type.Classification.relativePath");
	}
}
