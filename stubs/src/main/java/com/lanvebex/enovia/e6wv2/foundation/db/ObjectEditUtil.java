// Stand-in for the platform's service framework ObjectEditUtil: creates, modifies, connects, revises
// and deletes business objects in the kernel, firing their triggers.
package com.lanvebex.enovia.e6wv2.foundation.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.kernel.Kernel;
import matrix.kernel.KernelException;

public class ObjectEditUtil {
	private static String text(Object value) {
		if (value instanceof List)
			return String.join(ServiceConstants.VALUE_SEPARATOR, (List<String>) value);
		return value == null ? null : value.toString();
	}

	/** Attribute values as the kernel takes them, keyed by attribute name. */
	private static Map<String, String> texts(Map attributes) {
		Map<String, String> out = new LinkedHashMap<>();
		if (attributes != null)
			for (Object key : attributes.keySet())
				out.put(key.toString(), text(attributes.get(key)));
		return out;
	}

	/**
	 * The vault, owner vault and the two flags are ignored in this stub, whereas the platform
	 * creates the business object in the vault it is given.
	 */
	public static String create(Context context, String type, String name, String revision, String policy,
			String vault, String ownerVault, boolean a, boolean b, Map attributes) throws FoundationException {
		try {
			synchronized (Kernel.get()) {
				return Kernel.get().createObject(context, type, name, revision, policy, texts(attributes), true).id;
			}
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}

	public static void modify(Context context, String objectId, Map attributes, boolean updateModified)
			throws FoundationException {
		try {
			synchronized (Kernel.get()) {
				Kernel k = Kernel.get();
				Kernel.Bus bus = k.bus(objectId);
				if (attributes != null)
					for (Object key : attributes.keySet()) {
						String value = text(attributes.get(key));
						if (value != null)
							k.setAttribute(context, bus, key.toString(), value);
					}
			}
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}

	public static void delete(Context context, String objectId) throws FoundationException {
		try {
			synchronized (Kernel.get()) {
				Kernel.get().delete(context, Kernel.get().bus(objectId));
			}
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}

	public static String connect(Context context, String fromId, String relType, String toId, Map attributes,
			boolean b) throws FoundationException {
		try {
			synchronized (Kernel.get()) {
				Kernel k = Kernel.get();
				return k.connect(context, relType, k.bus(fromId), k.bus(toId), texts(attributes)).id;
			}
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}

	public static void disconnect(Context context, String relId) throws FoundationException {
		try {
			synchronized (Kernel.get()) {
				Kernel.get().disconnect(context, Kernel.get().rel(relId));
			}
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}

	/** Removes the connections of that type between the two objects. */
	public static void disconnect(Context context, String fromId, String toId, String relType)
			throws FoundationException {
		try {
			synchronized (Kernel.get()) {
				Kernel k = Kernel.get();
				boolean found = false;
				for (Kernel.Rel r : new java.util.ArrayList<>(k.rels.values()))
					if (r.from.equals(fromId) && r.to.equals(toId) && (r.type.equals(relType) || r.id.equals(relType))) {
						k.disconnect(context, r);
						found = true;
					}
				if (!found)
					throw new KernelException("No connection '" + relType + "' between the objects");
			}
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}

	public static void modifyConnection(Context context, String relId, Map attributes, boolean b)
			throws FoundationException {
		try {
			synchronized (Kernel.get()) {
				Kernel.Rel r = Kernel.get().rel(relId);
				if (attributes != null)
					for (Object key : attributes.keySet())
						if (attributes.get(key) != null)
							Kernel.get().setRelAttribute(r, key.toString(), text(attributes.get(key)));
			}
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}

	public static String revise(Context context, String objectId, String policy, boolean copy)
			throws FoundationException {
		try {
			synchronized (Kernel.get()) {
				return Kernel.get().revise(context, Kernel.get().bus(objectId)).id;
			}
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}
}
