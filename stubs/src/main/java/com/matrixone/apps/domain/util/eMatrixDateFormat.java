// Stand-in for the platform's framework eMatrixDateFormat: the kernel's date format.
package com.matrixone.apps.domain.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import matrix.kernel.Kernel;

public class eMatrixDateFormat {
	public static String getEMatrixDateFormat() {
		return Kernel.DATE_FORMAT;
	}

	public static Date getJavaDate(String value) {
		try {
			return new SimpleDateFormat(Kernel.DATE_FORMAT, Locale.US).parse(value);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Not a date in the format " + Kernel.DATE_FORMAT + ": " + value);
		}
	}
}
