// Stand-in for the platform's service framework enum Format: how a field is shown; REMOVE hides it.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public enum Format {
	REMOVE;

	public static Format fromValue(String value) {
		return valueOf(value.toUpperCase(java.util.Locale.ROOT));
	}
}
