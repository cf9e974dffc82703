/*
 * Holds a fixed list of six error code strings, built once when the class loads and shared
 * read-only through a static field.
 */
package com.lanvebex.dssourcing.services.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XSourcingErrorCodeConstants {

	/**
	 * Any attempt to add or remove through this list throws UnsupportedOperationException.
	 */
	public static final List<String> errorCodeList = Collections.unmodifiableList(getErrorCodes());

	static List<String> getErrorCodes(){

		List<String> errorCodes = new ArrayList<>();

		errorCodes.add("1500306");
		errorCodes.add("1500101");
		errorCodes.add("1500028");
		errorCodes.add("5000001");
		errorCodes.add("1500019");
		errorCodes.add("Specification");

		return errorCodes;
	}

}
