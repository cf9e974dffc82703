// Stand-in for the platform's service framework enum SortType.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public enum SortType {
	STRING, INTEGER, REAL, DATE;
}
