// Stand-in for the platform's licence server: it grants no licence, whatever is asked.
package com.lanvebex.enovia.e6wv2.foundation.util;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.License;

import jakarta.servlet.http.HttpServletRequest;

import matrix.db.Context;

public class LicenseUtil {
	public static boolean hasLicense(Context context, License license, HttpServletRequest request)
			throws FoundationException {
		return false;
	}
}
