// Stand-in for the platform's servlet Framework: the context a web session signed in with.
package com.matrixone.servlet;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.Locale;

import matrix.db.Context;
import matrix.util.MatrixException;

public class Framework {
	/** Session attribute under which the platform stand-in keeps the signed-in context. */
	public static final String MAIN_CONTEXT = "platform.mainContext";

	public static Context getMainContext(HttpSession session) {
		return session == null ? null : (Context) session.getAttribute(MAIN_CONTEXT);
	}

	public static Context getContext(HttpSession session, String application) {
		return getMainContext(session);
	}

	public static boolean isLoggedIn(HttpServletRequest request) {
		return getMainContext(request.getSession(false)) != null;
	}

	public static MatrixException getError(HttpServletRequest request) {
		return null;
	}

	public static Locale getLocale(String acceptLanguage) {
		String first = acceptLanguage.split(",")[0].split(";")[0].trim();
		return first.isEmpty() ? Locale.US : Locale.forLanguageTag(first);
	}
}
