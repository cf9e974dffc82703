// Stand-in for the platform's service framework enum ExpressionType: what a select applies to.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public enum ExpressionType {
	BUS, REL;

	public static ExpressionType fromValue(String value) {
		return valueOf(value.toUpperCase(java.util.Locale.ROOT));
	}
}
