// Stand-in for the platform's service framework map ArgMap: named service arguments.
package com.lanvebex.enovia.e6wv2.foundation.jaxbext;

import java.util.LinkedHashMap;

public class ArgMap extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;
}
