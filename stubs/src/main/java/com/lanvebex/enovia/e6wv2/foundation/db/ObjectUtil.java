// Stand-in for the platform's service framework ObjectUtil: prints, queries and expands business
// objects with named selects; a select marked multiple gives a list, empty when there is nothing.
package com.lanvebex.enovia.e6wv2.foundation.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollections;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpandData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.IndexQueryData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.QueryData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.kernel.Kernel;
import matrix.kernel.KernelException;
import matrix.kernel.Mql;
import matrix.kernel.Selects;
import matrix.kernel.Where;

public class ObjectUtil {
	private static void fill(Context context, Dataobject dataobject, Kernel.Bus bus, List<? extends Selectable> selects) {
		dataobject.setType(bus.type);
		DataelementMap map = dataobject.getDataelements();
		if (map == null) {
			map = new DataelementMap();
			dataobject.setDataelements(map);
		}
		if (selects == null)
			return;
		for (Selectable s : selects) {
			if (s == null || s.getName() == null)
				continue;
			String expression = s.getExpression() == null ? "" : s.getExpression().trim();
			List<String> values = expression.isEmpty() ? new ArrayList<>() : Selects.eval(context, bus, expression);
			if (s.isMultiple())
				map.put(s.getName(), new ArrayList<>(values));
			else
				map.put(s.getName(), String.join(Kernel.VALUE_SEPARATOR, values));
		}
	}

	public static Dataobject print(Context context, String objectId, String relId, List<? extends Selectable> selects)
			throws FoundationException {
		try {
			synchronized (Kernel.get()) {
				Dataobject d = new Dataobject();
				d.setId(objectId);
				fill(context, d, Kernel.get().bus(objectId), selects);
				return d;
			}
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}

	/** Fills the collection's own objects in place and returns the collection. */
	public static Datacollection print(Context context, Datacollection collection, String relId,
			List<? extends Selectable> selects, boolean ignoreMissing) throws FoundationException {
		try {
			synchronized (Kernel.get()) {
				for (Dataobject d : collection.getDataobjects())
					fill(context, d, Kernel.get().bus(d.getId()), selects);
				return collection;
			}
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}

	public static Datacollection query(Context context, QueryData query, List<? extends Selectable> selects)
			throws FoundationException {
		try {
			synchronized (Kernel.get()) {
				if (query.getTypePattern() == null || query.getTypePattern().trim().isEmpty())
					throw new KernelException("A query needs a type pattern");
				String where = query.getWhereExpression();
				String revs = query.getRevPattern() == null || query.getRevPattern().isEmpty() ? "*"
						: query.getRevPattern();
				Datacollection out = new Datacollection();
				for (Kernel.Bus b : Mql.find(context, query.getTypePattern(), query.getNamePattern(), revs,
						where == null || where.trim().isEmpty() ? null : Where.parse(where), query.getLimit())) {
					Dataobject d = new Dataobject();
					d.setId(b.id);
					fill(context, d, b, selects);
					out.getDataobjects().add(d);
				}
				return out;
			}
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}

	public static Datacollection indexQuery(Context context, IndexQueryData query, List<? extends Selectable> selects)
			throws FoundationException {
		QueryData data = new QueryData();
		data.setTypePattern(query.getTypePattern());
		// The search text becomes a name pattern with a wildcard on each side, so it only matches
		// object names by substring; the platform's index query searches the full-text index
		// instead.
		if (query.getQuery() != null && !query.getQuery().trim().isEmpty())
			data.setNamePattern("*" + query.getQuery().trim() + "*");
		return query(context, data, selects);
	}

	public static Datacollection expand(Context context, Dataobject root, ExpandData expand,
			List<? extends Selectable> selects) throws FoundationException {
		try {
			synchronized (Kernel.get()) {
				Kernel k = Kernel.get();
				Kernel.Bus bus = k.bus(root.getId());
				Where where = expand.getObjectWhere() == null || expand.getObjectWhere().trim().isEmpty() ? null
						: Where.parse(expand.getObjectWhere());
				Datacollection out = new Datacollection();
				for (Kernel.Rel r : k.relsOf(bus)) {
					if (!Where.matches(expand.getRelationshipPattern(), r.type))
						continue;
					String otherId = null;
					if (expand.isGetFrom() && r.from.equals(bus.id))
						otherId = r.to;
					else if (expand.isGetTo() && r.to.equals(bus.id))
						otherId = r.from;
					if (otherId == null)
						continue;
					Kernel.Bus other = k.bus(otherId);
					boolean typeOk = false;
					for (String t : k.typeChain(other.type))
						typeOk |= Where.matches(expand.getTypePattern(), t);
					if (!typeOk || (where != null && !where.test(context, other)))
						continue;
					Dataobject d = new Dataobject();
					d.setId(other.id);
					fill(context, d, other, selects);
					out.getDataobjects().add(d);
				}
				return out;
			}
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}

	public static Datacollections expand(Context context, Datacollection roots, ExpandData expand,
			List<? extends Selectable> selects) throws FoundationException {
		Datacollections out = new Datacollections();
		for (Dataobject root : roots.getDataobjects())
			out.getDatacollections().add(expand(context, root, expand, selects));
		return out;
	}
}
