// Stand-in for the platform's service framework bean Field: one field of a service definition.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.io.Serializable;

public class Field implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Selectable selectable;
	private Range range;

	public Field(Selectable selectable) {
		this.selectable = selectable;
	}

	public Selectable getSelectable() {
		return selectable;
	}

	public Range getRange() {
		return range;
	}

	/** The service definitions here declare no image fields. */
	public Image getImage() {
		return null;
	}
}
