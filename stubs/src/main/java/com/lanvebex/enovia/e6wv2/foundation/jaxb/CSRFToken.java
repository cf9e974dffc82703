// Stand-in for the platform's service framework bean CSRFToken: the token a session's writes carry.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public class CSRFToken {
	private final String name, value;

	public CSRFToken(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
