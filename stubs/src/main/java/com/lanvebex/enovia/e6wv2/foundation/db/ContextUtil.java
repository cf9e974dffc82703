// Stand-in for the platform's service framework ContextUtil: pushes and pops the super user or another
// user, opens, commits and aborts transactions, and runs jobs after a transaction commits.
package com.lanvebex.enovia.e6wv2.foundation.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.CSRFToken;

import jakarta.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.kernel.Kernel;
import matrix.kernel.KernelException;
import matrix.kernel.Sessions;

public class ContextUtil {
	public static void pushContext(Context context) throws FoundationException {
		Sessions.push(context, Kernel.SUPER_USER);
	}

	public static void pushContext(Context context, String user, String password, String vault)
			throws FoundationException {
		try {
			Sessions.push(context, user);
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}

	public static void popContext(Context context) throws FoundationException {
		try {
			Sessions.pop(context);
		} catch (KernelException e) {
			throw new FoundationException(e.getMessage());
		}
	}

	/**
	 * The update flag is ignored here, so every transaction starts the same way, whereas on the
	 * platform false starts a read-only transaction.
	 */
	public static void startTransaction(Context context, boolean update) throws FoundationException {
		Sessions.start(context);
	}

	public static void commitTransaction(Context context) throws FoundationException {
		Sessions.commit(context);
	}

	public static void abortTransaction(Context context) throws FoundationException {
		Sessions.abort(context);
	}

	public static CSRFToken getCSRFKey(Context context, HttpServletRequest request) {
		Object token = request.getSession(true).getAttribute("ENO_CSRF_TOKEN");
		if (token == null) {
			token = matrix.util.UUID.getNewUUIDString();
			request.getSession().setAttribute("ENO_CSRF_TOKEN", token);
		}
		return new CSRFToken("ENO_CSRF_TOKEN", token.toString());
	}

	public static void submitPostTransactionJob(Context context, Object target, String method, Object[] args) {
		Sessions.submit(context, target, method, args);
	}

	public static void processPostTransactionJob(Context context, boolean background) {
		Sessions.runJobs(context);
	}
}
