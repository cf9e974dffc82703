// Stand-in for the platform's service framework bean Select: a named select expression.
package com.lanvebex.enovia.e6wv2.foundation.jaxbext;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;

public class Select extends Selectable {
	private static final long serialVersionUID = 1L;

	public Select(String name, String expression, ExpressionType type, Format format, boolean multiple) {
		this.name = name;
		this.expression = expression;
		this.type = type;
		this.format = format;
		this.multiple = multiple;
	}
}
