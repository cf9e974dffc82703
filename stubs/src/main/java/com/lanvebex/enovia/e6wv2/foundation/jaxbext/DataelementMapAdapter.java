// Stand-in for the platform's service framework helper DataelementMapAdapter: reads and writes one
// named value of an object.
package com.lanvebex.enovia.e6wv2.foundation.jaxbext;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;

public class DataelementMapAdapter {
	public static String getDataelementValue(Dataobject dataobject, String name) {
		DataelementMap map = dataobject.getDataelements();
		Object value = map == null ? null : map.get(name);
		return value == null ? null : value.toString();
	}

	public static void setDataelementValue(Dataobject dataobject, String name, String value) {
		if (dataobject.getDataelements() == null)
			dataobject.setDataelements(new DataelementMap());
		dataobject.getDataelements().put(name, value);
	}
}
