// Stand-in for the platform's service framework bean DataobjectDefinition: the fields of a service.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.util.ArrayList;
import java.util.List;

public class DataobjectDefinition {
	private final List<Field> fields = new ArrayList<>();

	public List<Field> getFields() {
		return fields;
	}
}
