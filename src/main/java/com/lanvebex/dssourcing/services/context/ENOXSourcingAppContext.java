/*
 * Supplies authenticated database contexts to the sourcing REST services and fills in a role when
 * a context has none. getAuthenticatedContext takes the framework context and, if its role is
 * empty, resets it from the SecurityContext header or from the session's main context.
 * setDefaultSecurityContext(request) reuses the logged-in session's context, or else connects a
 * new one from Basic credentials, and then applies the user's stored default security context.
 * When no context can be had it throws a 401 error, whose body is JSON only if the client accepts
 * JSON.
 */
package com.lanvebex.dssourcing.services.context;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;
import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.lanvebex.platform.restServices.RestService;
import com.matrixone.servlet.Framework;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.Mime64;

/**
 * Extends RestService and overrides getAuthenticatedContext so that a missing role
 * is taken from the request header or from the session context.
 */
public class ENOXSourcingAppContext extends RestService {
	/**
	 * Splits the user part of Basic credentials into user name and security context, as in
	 * "user1@SC@ctxvalue".
	 */
	private static final String SECURITY_CONTEXT_SEPARATOR = "@SC@";

    /**
    * Get an authenticated context. If it has no role, the role is taken from the
    * "SecurityContext" request header, or else from the main context of the session.
    * @param   request the incoming request
    * @return  The authenticated context get from the request headers or from the session
    * @exception FoundationException if an exception occurs
    */
	@Override
    public Context getAuthenticatedContext(HttpServletRequest request)
        throws FoundationException {
		Context ctx = super.getAuthenticatedContext(request,false);
        try{

        // A role that is already set is kept; only a null or empty role goes through the fallbacks
        // below.
        if (ctx.getRole() == null || ctx.getRole().equals("")) {
            String sRole=null;
            //Change context with the security context value from the request header if exist
            if ( sRole == null){
                sRole = request.getHeader("SecurityContext");
            }
             //Still Security context is null then use the role of the main context of the session

            if( sRole == null){
                // Reached only when the header is absent; an empty header value skips this lookup
                // and then fails the check below, so no reset happens.
                sRole = Framework.getMainContext(request.getSession()).getRole();
            }
            if(sRole != null && !sRole.equals("")){
                ctx.resetRole(sRole);
            }
        }
        return ctx;
        }catch (MatrixException e) {
        throw new FoundationException(e);
    }
    }

    /**
    * Get an authenticated context.
    * @param request is the incoming request
    * @return the authenticated context
    */
    public Context getContext(HttpServletRequest request) {
    	return super.getAuthenticatedContext(request,false);
    }
    
    /**
     * Reads the user's preference_DefaultSecurityContext property with an MQL print of the person,
     * where $1 and $2 bind the user name and the select expression. A non-empty value becomes the
     * role with a "ctx::" prefix; otherwise the context is returned unchanged.
     */
    public static Context setDefaultSecurityContext(Context context) throws FoundationException, MatrixException {
    	String username = context.getUser();
    	String roleSelector = "print person $1 select $2 dump";
    	String propertySelector = "property[preference_DefaultSecurityContext].value";
    	String defaultSecurityContext = MqlUtil.mqlCommand(context, roleSelector, new String[] { username, propertySelector });

    	if (UIUtil.isNotNullAndNotEmpty(defaultSecurityContext)) {
    		context.resetRole("ctx::" + defaultSecurityContext);
    	}
    	return context;
    }
    
    public Context setDefaultSecurityContext(HttpServletRequest request) throws IOException, FoundationException, MatrixException {
        Context context = null;
        if (Framework.isLoggedIn(request)) {
            // The application name is "Rest:" plus the runtime class's simple name, with
            // "|ODT:<odtName>" appended when that header is present.
            String applicationName = "Rest:" + this.getClass().getSimpleName();
            String odtName = request.getHeader("odtName");
            if (odtName != null) {
                applicationName += "|ODT:" + odtName;
            }
            context = Framework.getContext(request.getSession(false), applicationName);
        }
        if (context == null) {
            Locale locale = Locale.forLanguageTag("en-US");
            String acceptLanguage = request.getHeader("Accept-Language");
            if (acceptLanguage != null && !"".equals(acceptLanguage)) {
                // Only the first Accept-Language entry is used, so "fr-FR,en;q=0.8" gives fr-FR;
                // without the header the locale stays en-US.
                locale = Locale.forLanguageTag(acceptLanguage.split(",")[0]);
            }
            String auth = request.getHeader("authorization");
            // A header no longer than "Basic " (six characters) leaves the context null. The token
            // is base64-decoded and split at the first colon only, so a password may contain
            // colons.
            if (auth != null && auth.length() > "Basic ".length()) {
                String token = auth.substring("Basic ".length());
                String[] credentials = new String(Mime64.decode(token)).split(":", 2);
                // Encoded colons ("%3A") are restored before the split at "@SC@";
                // "user1@SC@ctxvalue" gives user "user1" and role "ctx::ctxvalue", while no
                // separator gives an empty role.
                String[] userandrole = credentials[0].replaceAll("%3A", ":").split(SECURITY_CONTEXT_SEPARATOR);
                String username = userandrole[0];
                String role = "";
                if (userandrole.length > 1) {
                    String securityContext = userandrole[1];
                    role = securityContext.startsWith("ctx::") ? securityContext : "ctx::" + securityContext;
                }
                String password = "";
                if (credentials.length > 1) {
                    password = credentials[1];
                }
                try {
                    context = new Context("");
                    context.setUser(username);
                    context.setPassword(password);
                    context.setLocale(locale);
                    context.setRole(role);
                    context.connect();
                } catch (MatrixException e) {
                    // A failed connect leaves the context null, which leads to the unauthorized
                    // error below.
                    context = null;
                }
            }
        }
        // Unable to create or retrieve the user context
        if (context == null) {
            String errMsg = null;
            MatrixException me = Framework.getError(request);
            if (me != null) {
                errMsg = me.getMessage();
            }
            if (errMsg == null) {
                HttpSession session = request.getSession();
                if (session != null && session.getAttribute("error.message") != null) {
                    errMsg = (String) session.getAttribute("error.message");
                    session.removeAttribute("error.message");
                }
            }
            // Each throwSourcingException call throws, so only one of these runs: the framework
            // error first, then the session's error.message, else INF100.
            if (me != null) {
                throwSourcingException(Response.Status.UNAUTHORIZED, "INF105", "Error when trying to retrieve the context: " + me.getMessage(),request);
            } else if (errMsg != null) {
                throwSourcingException(Response.Status.UNAUTHORIZED, "INF105", "Error when trying to retrieve the context: " + errMsg,request);
            }
            throwSourcingException(Response.Status.UNAUTHORIZED, "INF100", "Unknown or expired session",request);

        }else{
        	// A stored default security context, when present, replaces any role taken from the
        	// credentials.
        	setDefaultSecurityContext(context);
        }

        return context;

    }
    
    private static boolean isMediaTypeAccepted(String mediaType, HttpServletRequest request) {
		Enumeration<String> acceptHeaders = request.getHeaders("Accept");
		if (acceptHeaders == null || !acceptHeaders.hasMoreElements()) {
			return true;
		}
		while (acceptHeaders.hasMoreElements()) {
			String nextAccept = acceptHeaders.nextElement().trim();
			String[] requestTypes = nextAccept.split("[ ,]");
			for (String requestType : requestTypes) {
				String[] requestTypeAttr = requestType.trim().split("[ ;]");
				if (requestTypeAttr[0].equals(mediaType) || requestTypeAttr[0].equals("*/*")) {
					return requestTypeAttr.length < 2 || !requestTypeAttr[1].equals("q=0");
				}
			}
		}
		return false;
	}
    
    /**
     * A client that accepts JSON gets a JsonWebApplicationException with the code and message; any
     * other client gets a WebApplicationException carrying the status alone.
     */
    private static void throwSourcingException(Response.Status status, String errorCode, String mess,HttpServletRequest request) {
		Throwable result;
		if (isMediaTypeAccepted("application/json", request)) {
			result = new JsonWebApplicationException(status, errorCode, mess);
		} else {
			result = new WebApplicationException(status);
		}
		throw sneakyThrow(result);
	}

	// Throws the given throwable without having to declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		// The cast to the type parameter is unchecked and erased, and the RuntimeException return
		// type lets callers write "throw sneakyThrow(...)".
		throw (T) throwable;
	}
    
}
