// Stand-in for the platform's framework EnoviaResourceBundle: string resources by bundle and locale,
// and the labels of admin objects and attribute ranges (their key when no label exists).
package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import matrix.db.Context;

public class EnoviaResourceBundle {
	public static String getProperty(Context context, String bundle, Locale locale, String key) {
		try {
			return ResourceBundle.getBundle(bundle, locale == null ? Locale.US : locale).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	private static Locale locale(String language) {
		return language == null ? Locale.US : Locale.forLanguageTag(language.replace('_', '-'));
	}

	public static String getAdminI18NString(Context context, String kind, String name, String language) {
		return getProperty(context, "emxFrameworkStringResource", locale(language),
				"emxFramework." + kind + "." + name.replace(" ", "_"));
	}

	public static List<String> getAttrRangeI18NStringList(Context context, String attribute, List<String> ranges,
			String language) {
		List<String> out = new ArrayList<>();
		for (String range : ranges)
			out.add(getProperty(context, "emxFrameworkStringResource", locale(language),
					"emxFramework.Range." + attribute.replace(" ", "_") + "." + range.replace(" ", "_")));
		return out;
	}
}
