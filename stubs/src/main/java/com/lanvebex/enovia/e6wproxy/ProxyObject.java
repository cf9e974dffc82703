// Stand-in for the platform's proxy objects: finds, or makes, the local object of a proxy type that
// stands for a platform object (its ProxyItem.Proxy_Id), carrying the given ProxyItem attributes.
package com.lanvebex.enovia.e6wproxy;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.util.LinkedHashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.kernel.Kernel;
import matrix.kernel.KernelException;

public class ProxyObject {
	private static final String PROXY_ID = "ProxyItem.Proxy_Id";
	private final Map<String, String> attributes;
	private String proxyId, nativeId;

	public ProxyObject(Map<String, String> attributes) {
		this.attributes = attributes;
		this.proxyId = attributes.get(PROXY_ID);
	}

	public void setProxyId(String proxyId) {
		this.proxyId = proxyId;
	}

	public void createProxy(Context context, String proxyType) throws FoundationException {
		try {
			synchronized (Kernel.get()) {
				Kernel k = Kernel.get();
				String type = k.schemaName(proxyType);
				for (Kernel.Bus b : k.objects.values())
					if (b.type.equals(type) && proxyId != null && proxyId.equals(k.attributeValue(b, PROXY_ID))) {
						nativeId = b.id;
						return;
					}
				Map<String, String> attrs = new LinkedHashMap<>(attributes);
				attrs.put(PROXY_ID, proxyId);
				attrs.values().removeIf(v -> v == null);
				nativeId = k.createObject(context, type, null, "-", null, attrs, true).id;
			}
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}

	public String getNativeId() {
		return nativeId;
	}
}
