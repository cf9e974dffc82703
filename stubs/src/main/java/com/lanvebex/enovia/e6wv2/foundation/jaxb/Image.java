// Stand-in for the platform's service framework bean Image: the image selects of a field.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.util.ArrayList;
import java.util.Collection;

public class Image {
	private final Collection<Selectable> imageSelects = new ArrayList<>();
	private Selectable typeSelect;

	public Collection<Selectable> getImageSelects() {
		return imageSelects;
	}

	public Selectable getTypeSelect() {
		return typeSelect;
	}
}
