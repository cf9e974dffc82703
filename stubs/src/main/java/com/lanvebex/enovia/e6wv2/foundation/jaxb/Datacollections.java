// Stand-in for the platform's service framework bean Datacollections: several object lists.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Datacollections implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<Datacollection> datacollections = new ArrayList<>();

	public List<Datacollection> getDatacollections() {
		return datacollections;
	}
}
