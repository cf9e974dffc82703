// Stand-in for the platform's service framework bean Datacollection: a list of objects.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Datacollection implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<Dataobject> dataobjects = new ArrayList<>();

	public List<Dataobject> getDataobjects() {
		return dataobjects;
	}
}
