// Stand-in for the platform's service framework enum SortDirection.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public enum SortDirection {
	ASCENDING, DESCENDING;
}
