// Stand-in for the platform's framework StringUtil: splits text at a separator, empty fields kept.
package com.matrixone.apps.domain.util;

import java.util.Arrays;
import java.util.regex.Pattern;

import matrix.util.StringList;

public class StringUtil {
	public static StringList split(String value, String separator) {
		StringList out = new StringList();
		if (value != null)
			out.addAll(Arrays.asList(value.split(Pattern.quote(separator), -1)));
		return out;
	}
}
