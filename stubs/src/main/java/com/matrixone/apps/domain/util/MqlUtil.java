// Stand-in for the platform's framework MqlUtil: runs one MQL command on the kernel.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.kernel.KernelException;
import matrix.kernel.Mql;
import matrix.util.StringList;

public class MqlUtil {
	public static String mqlCommand(Context context, String command, StringList args) throws FrameworkException {
		try {
			return Mql.run(context, command, args);
		} catch (KernelException e) {
			throw new FrameworkException(e.getMessage());
		}
	}
}
