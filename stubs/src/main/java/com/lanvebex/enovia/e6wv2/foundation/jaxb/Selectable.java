// Stand-in for the platform's service framework bean Selectable: a named select of a service field.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.io.Serializable;

public class Selectable implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String name, expression;
	protected ExpressionType type;
	protected Format format;
	protected boolean multiple;
	protected Range range;

	public String getName() {
		return name;
	}

	public String getExpression() {
		return expression;
	}

	public ExpressionType getType() {
		return type;
	}

	public Format getFormat() {
		return format;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public Range getRange() {
		return range;
	}

	public void setRange(Range range) {
		this.range = range;
	}
}
