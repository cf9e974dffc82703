// Stand-in for the platform's service framework map RelateddataMap: related objects by relation name.
package com.lanvebex.enovia.e6wv2.foundation.jaxbext;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;

import java.util.LinkedHashMap;
import java.util.List;

public class RelateddataMap extends LinkedHashMap<String, List<Dataobject>> {
	private static final long serialVersionUID = 1L;
}
