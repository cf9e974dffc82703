// Stand-in for the platform's service framework MqlUtil: runs one MQL command on the kernel.
package com.lanvebex.enovia.e6wv2.foundation.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.util.Arrays;
import java.util.List;

import matrix.db.Context;
import matrix.kernel.KernelException;
import matrix.kernel.Mql;

public class MqlUtil {
	public static String mqlCommand(Context context, String command, String... args) throws FoundationException {
		return mqlCommand(context, command, true, args == null ? null : Arrays.asList(args));
	}

	/**
	 * bindArgs is ignored in this stub and the arguments always go to Mql.run; the platform binds
	 * them into the command's $1, $2 placeholders only when bindArgs is true.
	 */
	public static String mqlCommand(Context context, String command, boolean bindArgs, List<String> args)
			throws FoundationException {
		try {
			return Mql.run(context, command, args);
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}
}
