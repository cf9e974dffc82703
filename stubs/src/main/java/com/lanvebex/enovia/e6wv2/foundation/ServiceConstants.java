// Stand-in for the platform's service framework constants.
package com.lanvebex.enovia.e6wv2.foundation;

public interface ServiceConstants {
	/** Separates the values of a multi-valued attribute in one string. */
	String VALUE_SEPARATOR = "\u0007";
}
