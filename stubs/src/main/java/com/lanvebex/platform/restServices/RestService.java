// Stand-in for the platform's REST sign-in RestService: HTTP Basic "user[@SC@securitycontext]:password"
// checked against the kernel's persons; the signed-in context is kept in the web session.
package com.lanvebex.platform.restServices;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.matrixone.servlet.Framework;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Response;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import matrix.db.Context;
import matrix.kernel.Kernel;
import matrix.util.MatrixException;

public class RestService {
	public Context getAuthenticatedContext(HttpServletRequest request) throws FoundationException {
		return getAuthenticatedContext(request, false);
	}

	/** The signed-in context; a request without valid credentials is answered 401. */
	public Context getAuthenticatedContext(HttpServletRequest request, boolean elevated) {
		String auth = request.getHeader("Authorization");
		if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
			Context main = Framework.getMainContext(request.getSession(false));
			if (main != null)
				return main;
			throw new JsonWebApplicationException(Response.Status.UNAUTHORIZED, "INF100", "Unknown or expired session");
		}
		String[] credentials = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()),
				StandardCharsets.UTF_8).split(":", 2);
		String[] userAndRole = credentials[0].split("@SC@", 2);
		Context context = new Context("");
		context.setUser(userAndRole[0]);
		context.setPassword(credentials.length > 1 ? credentials[1] : "");
		String language = request.getHeader("Accept-Language");
		context.setLocale(language == null || language.isEmpty() ? Locale.US : Framework.getLocale(language));
		try {
			context.connect();
		} catch (MatrixException e) {
			throw new JsonWebApplicationException(Response.Status.UNAUTHORIZED, "INF105", e.getMessage());
		}
		String role = userAndRole.length > 1 ? userAndRole[1] : request.getHeader("SecurityContext");
		if (role == null || role.isEmpty())
			role = Kernel.get().persons.get(userAndRole[0]).properties.getOrDefault("preference_DefaultSecurityContext", "");
		if (!role.isEmpty() && !role.startsWith("ctx::"))
			role = "ctx::" + role;
		context.setRole(role);
		request.getSession(true).setAttribute(Framework.MAIN_CONTEXT, context);
		return context;
	}
}
