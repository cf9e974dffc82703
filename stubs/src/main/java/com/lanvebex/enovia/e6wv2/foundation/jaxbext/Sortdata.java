// Stand-in for the platform's service framework helper Sortdata: sorts objects by a named value.
package com.lanvebex.enovia.e6wv2.foundation.jaxbext;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.SortDirection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.SortType;

import java.util.Comparator;
import java.util.List;

public class Sortdata {
	private final String key;
	private final SortType type;
	private final SortDirection direction;

	private Sortdata(String key, SortType type, SortDirection direction) {
		this.key = key;
		this.type = type;
		this.direction = direction;
	}

	public static Sortdata newSortItem(String key, SortType type, SortDirection direction, ExpressionType expression) {
		return new Sortdata(key, type, direction);
	}

	private static String value(Dataobject d, String key) {
		if ("id".equals(key))
			return d.getId() == null ? "" : d.getId();
		if ("type".equals(key) && (d.getDataelements() == null || !d.getDataelements().containsKey(key)))
			return d.getType() == null ? "" : d.getType();
		String v = DataelementMapAdapter.getDataelementValue(d, key);
		return v == null ? "" : v;
	}

	public static void sortDataobjects(List<Dataobject> dataobjects, List<Sortdata> sorts) {
		Comparator<Dataobject> all = (a, b) -> 0;
		for (Sortdata s : sorts) {
			Comparator<Dataobject> one;
			if (s.type == SortType.STRING || s.type == SortType.DATE) {
				one = Comparator.comparing(d -> value(d, s.key));
			} else {
				one = Comparator.comparingDouble(d -> {
					try {
						return Double.parseDouble(value(d, s.key));
					} catch (NumberFormatException e) {
						return Double.NEGATIVE_INFINITY;
					}
				});
			}
			all = all.thenComparing(s.direction == SortDirection.DESCENDING ? one.reversed() : one);
		}
		dataobjects.sort(all);
	}
}
