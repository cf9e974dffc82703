/*
 * Fallback proxy built by ProxyServices.getProxyObject for any type name without a more specific
 * branch. It reports the qualified-item proxy type together with the shared proxy-item interface
 * and policy.
 */
package com.lanvebex.enovia.dssourcing.proxy;

import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.implementations.ENOXSourcingProxyAbstract;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import matrix.db.Context;

public class QualifiedItemProxy extends ENOXSourcingProxyAbstract {

	public QualifiedItemProxy() {
		
	}

	@Override
	public String getProxyType() {
		return ENOComponentSourcingConstants.TYPE_SRC_QUALIFIED_ITEM_PROXY_ITEM;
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
    // Passes every argument to the helper's connect in the same order; disconnect below does
    // nothing.
    getHelper().connect(context, toObjectId, relName, fromObjectId, attrMap);

	}

	@Override
	public void disconnect(Context context, String toObjectId, String relName, String fromObjectId) {

	}

	@Override
	public String getRelativePath() throws UnsupportedEncodingException {
		
		// The relative path comes from the VPMReference setting in the resource bundle.
		return XSourcingResourceBundle.getSetting("emxXSourcing.type.VPMReference.relativePath");
	}

}
