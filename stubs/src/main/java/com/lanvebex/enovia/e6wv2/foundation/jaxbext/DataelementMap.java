// Stand-in for the platform's service framework map DataelementMap: an object's named values.
package com.lanvebex.enovia.e6wv2.foundation.jaxbext;

import java.util.LinkedHashMap;

public class DataelementMap extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
