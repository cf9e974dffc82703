// Stand-in for the platform's framework PropertyUtil: symbolic name to real name.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.kernel.Kernel;

public class PropertyUtil {
	public static String getSchemaProperty(Context context, String name) {
		return Kernel.get().schemaName(name);
	}
}
