// Stand-in for the platform's framework ContextUtil: pushes and pops the super user or another user,
// and runs code in an anonymous context (the super user's) while classes load.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.kernel.Kernel;
import matrix.kernel.KernelException;
import matrix.kernel.Sessions;

public class ContextUtil {
	public interface Callable {
		Object call(Context context) throws Exception;
	}

	public static Object runInAnonymousContext(Callable callable) throws Exception {
		return callable.call(Kernel.system());
	}

	public static void pushContext(Context context) throws FrameworkException {
		Sessions.push(context, Kernel.SUPER_USER);
	}

	public static void pushContext(Context context, String user, String password, String vault)
			throws FrameworkException {
		try {
			Sessions.push(context, user);
		} catch (KernelException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	public static void popContext(Context context) throws FrameworkException {
		try {
			Sessions.pop(context);
		} catch (KernelException e) {
			throw new FrameworkException(e.getMessage());
		}
	}
}
