// Stand-in for the platform's framework UI utilities: empty-string tests.
package com.matrixone.apps.framework.ui;

public class UIUtil {
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.trim().isEmpty() || "null".equalsIgnoreCase(value);
	}

	public static boolean isNotNullAndNotEmpty(String value) {
		return !isNullOrEmpty(value);
	}
}
