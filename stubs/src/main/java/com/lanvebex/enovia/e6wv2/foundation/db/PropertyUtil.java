// Stand-in for the platform's service framework PropertyUtil: symbolic name to real name.
package com.lanvebex.enovia.e6wv2.foundation.db;

import matrix.db.Context;
import matrix.kernel.Kernel;

public class PropertyUtil {
	/** A symbolic name gives its real name, a real name itself, an unknown symbolic name "". */
	public static String getSchemaName(Context context, String name) {
		return Kernel.get().schemaName(name);
	}

	public static String getTranslatedValue(Context context, String bundle, String key) {
		return com.matrixone.apps.domain.util.EnoviaResourceBundle.getProperty(context,
				"emx" + bundle + "StringResource", context.getLocale(), key);
	}

	public static String getTranslatedValue(Context context, String bundle, String key, java.util.Locale locale) {
		return com.matrixone.apps.domain.util.EnoviaResourceBundle.getProperty(context,
				"emx" + bundle + "StringResource", locale, key);
	}
}
