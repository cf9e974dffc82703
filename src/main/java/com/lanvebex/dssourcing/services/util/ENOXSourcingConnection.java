/*
 * Builds a service URL with an authentication ticket appended, starting from a base URL, a service
 * name and a path. prepareURL drives the flow: it splits the base URL, picks the host through
 * getHostURL, reuses or fetches a cookie string through getTicketAndCookies, takes a CAS proxy
 * ticket through getServiceTicket, then joins host, path, query and ticket. Session data comes
 * from the servlet session, or from the odtRequestParam map under an ODT_SESSION_ATTR_ prefix when
 * that map is given, in which case session writes are skipped. The static getSeverRealPath
 * separately rebuilds the server root URL from forwarding headers.
 */
package com.lanvebex.dssourcing.services.util;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.matrixone.apps.domain.util.FrameworkException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.UriInfo;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jasig.cas.client.authentication.AttributePrincipal;
import org.jasig.cas.client.validation.Assertion;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOXSourcingConnection{

	private HttpServletRequest servletRequest;

	/**
	 * logger instance.
	 */
	static final XLogger LOGGER = XLoggerFactory.getXLogger(ENOXSourcingConnection.class);

	/*
	 * Attribute for request information in case of ODT application 
	 */
	private Map<String,Object> odtRequestParam = null;


	public ENOXSourcingConnection(UriInfo uriInfo, HttpServletRequest servletRequest, HttpHeaders headers,
			Map<String, Object> odtRequestParam) {
		
		this.servletRequest = servletRequest;
		this.odtRequestParam = odtRequestParam;
	}

	/**
	 * When an ODT map is present, attribute X is read as key ODT_SESSION_ATTR_X and servletRequest
	 * is never dereferenced.
	 */
	private Object getSessionAttribute(String attrName) {

		if (null != odtRequestParam) {
			return odtRequestParam.get("ODT_SESSION_ATTR_" + attrName);
		} else
			return servletRequest.getSession().getAttribute(attrName);
	}


	/**
	 * In ODT mode the value is dropped, so unless the map already holds the cookie, every call
	 * refetches it.
	 */
	private void setSessionAttribute(String attrName, Object attrValue) {

		if (null == odtRequestParam) {
			servletRequest.getSession().setAttribute(attrName, attrValue);
		}
	}

	public String prepareURL(String baseURL,String serviceName, String pathinfo, String hoststring) {
		String hostStr="";
		try {
			String baseURLFromUX = baseURL.contains(serviceName)? baseURL.split("/"+serviceName+"/")[0]:baseURL.split("/3DSpace/")[0].replaceAll("3DSpace", "/federated");
			String xserviceURL = baseURL.contains(serviceName)?baseURL.split("/"+serviceName+"/")[1]:"";
			String httpURLHost=getHostURL(serviceName,hoststring,baseURLFromUX);
			String forTicketHttpHost = httpURLHost + "/" + xserviceURL;
			// With a cached cookie the returned map has no ticket, so the ticket then comes only
			// from the CAS assertion.
			String serviceTicket = getServiceTicket(forTicketHttpHost,getTicketAndCookies(forTicketHttpHost, false));
			String ticket = getTicketParam(xserviceURL,serviceTicket);
			// Only the query part of xserviceURL survives, and only when '?' is past index 0; for
			// example, api/x?y=1 gives ?y=1.
			String param = xserviceURL.indexOf('?')>0?xserviceURL.substring(xserviceURL.indexOf('?'), xserviceURL.length()):"";
			hostStr = httpURLHost + pathinfo+param + ticket; 
		} catch (Exception e) {
			LOGGER.info(e.getMessage());
			LOGGER.error("Failed with exception:", e);
		}
		
		return hostStr;
	}

	
	/**
	 * Starts from the map's ticket, which is null when the cookie was cached, and replaces it with
	 * a proxy ticket whenever the session holds a CAS assertion with a principal.
	 */
	private String getServiceTicket(String forTicketHttpHost, Map<String, String> mcsCommentsCookiesMap) {
		String ticket = mcsCommentsCookiesMap.get("ticket"); 
		Assertion assertionObj = (Assertion) getSessionAttribute("_const_cas_assertion_");
		if (assertionObj != null) {
			AttributePrincipal principal = assertionObj.getPrincipal();
			if (null != principal) {
				ticket = principal.getProxyTicketFor(forTicketHttpHost);
			}
		}
		return ticket;
	}

	private String getHostURL(String serviceName,String hoststring,String baseURLFromUX) {
		String httpURLHost=hoststring;
		if(null==hoststring || hoststring.length()==0) {
			httpURLHost=baseURLFromUX.contains(serviceName)?baseURLFromUX.substring(0, baseURLFromUX.indexOf("/"+serviceName)):baseURLFromUX;
		}
		if(httpURLHost.startsWith("http://")) {
			httpURLHost = "https://"+httpURLHost.substring(7);
		}
		return httpURLHost;
	}

	/**
	 * The separator follows xserviceURL: ? when it has no query and & when it does. A null or
	 * empty ticket adds nothing.
	 */
	private String getTicketParam(String xserviceURL, String commentsTicket) {
		String ticket="";
		if(UIUtil.isNotNullAndNotEmpty(commentsTicket)) {
			if(xserviceURL.indexOf('?')<0) {
				ticket="?"+"ticket="+commentsTicket;
			}else {
				ticket="&"+"ticket="+commentsTicket;
			}
		}
		return ticket;
	}

	/**
	 * get Ticket and cookie
	 * @param forTicketHttpHost
	 * @param forceRefresh
	 * @return map holding the cookies and, when refreshed, the ticket
	 * @throws FrameworkException 
	 * @throws InterruptedException 
	 * @throws IOException 
	 * @throws ProtocolException 
	 * @throws MalformedURLException 
	 */
	private  Map<String, String> getTicketAndCookies(String forTicketHttpHost,boolean forceRefresh) throws FrameworkException, MalformedURLException, ProtocolException, IOException, InterruptedException{
		Map<String, String> returnMap = new HashMap<String, String>();
		String mcsCommentsCookie = (String) getSessionAttribute("COMMENT_SERVICE_SESSION_ID");
		// The cookie and ticket are fetched only when no cookie is cached or forceRefresh is set,
		// and the caller is then blocked for one second before the map is returned.
		if(null==mcsCommentsCookie || forceRefresh){
			mcsCommentsCookie = getSocialCookie(forTicketHttpHost);
			setSessionAttribute("COMMENT_SERVICE_SESSION_ID", mcsCommentsCookie);
			String ticket = getTicket(forTicketHttpHost);
			returnMap.put("Cookies", mcsCommentsCookie);
			returnMap.put("ticket", ticket);
			Thread.sleep(1000);
		} else {
			returnMap.put("Cookies", mcsCommentsCookie);
		}
		return returnMap;
	}
	/**
	 * This method will fetch cookies
	 * @param forTicketHttpHost
	 * @return cookies joined with "; "
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ProtocolException
	 */
	private String getSocialCookie(String forTicketHttpHost) throws MalformedURLException, IOException, ProtocolException {
		// setDefault installs this manager JVM-wide, so later HttpURLConnections in the process
		// also store their cookies in it until it is replaced.
		CookieManager manager = new CookieManager();
		CookieHandler.setDefault(manager);
		HttpURLConnection connection = null;

		connection = (HttpURLConnection)new URL(forTicketHttpHost).openConnection();

		connection.setRequestMethod("GET");
		connection.setDoInput(true);
		connection.setInstanceFollowRedirects(true);
		// Reading the response code sends the request, so the manager stores the cookies it sets.
		connection.getResponseCode();
		connection.disconnect();

		List<HttpCookie> cookies = manager.getCookieStore().getCookies();
		Iterator<HttpCookie> iter = cookies.iterator();
		String cookieString="";
		HttpCookie cookie =null;
		while(iter.hasNext()){
			cookie=iter.next();
			// Every cookie gets a trailing '; ', so cookies a=1 and b=2 give 'a=1; b=2; ' and no
			// cookies give the empty string.
			cookieString = cookieString + cookie.toString()+"; ";
		}
		return cookieString;
	}

	/**
	 * The lookup matches getServiceTicket, but the result defaults to the empty string when there
	 * is no assertion or principal.
	 */
	private String  getTicket(String forTicketHttpHost) {
		String ticket = "";
		Assertion assertionObj = (Assertion)getSessionAttribute("_const_cas_assertion_");
		if(assertionObj!=null){
			AttributePrincipal principal = assertionObj.getPrincipal();
			if(null!=principal) {
				ticket = principal.getProxyTicketFor(forTicketHttpHost);
			}
		}
		return ticket;
	}	
	
	public  static String getSeverRealPath(HttpServletRequest request, String federatedTenantUrl)
			throws  FrameworkException, MalformedURLException {

		String xForwardedProto = request.getHeader("X-Forwarded-Proto");
		// A non-null federatedTenantUrl takes the place of the X-Forwarded-Host header as the
		// host.
		String serverName = federatedTenantUrl!=null?federatedTenantUrl:request.getHeader("X-Forwarded-Host");
		String portString = request.getHeader("X-Forwarded-Port");

		URL url = null;

		// With no host known, the request's own scheme, server name and port are used.
		if (null == serverName) {
			xForwardedProto = request.getScheme();
			serverName = request.getServerName();
			portString = request.getServerPort() + "";

		} else {
			int pos = 0;

			// A port inside the host value overrides X-Forwarded-Port; for example, h:8443 gives
			// server h and port 8443.
			pos = serverName.indexOf(':');

			if (-1 != pos) {
				portString = serverName.substring(pos + 1);

				serverName = serverName.substring(0, pos);
			}

		}

		int port = 0;
		// With no forwarded protocol, it is inferred: 443 gives https, 80 or an empty port gives
		// http, and any other port takes the request scheme, or http if that is null.
		if (null == xForwardedProto) {
			if ("443".equals(portString)) {
				xForwardedProto = "https";
			} else if ("80".equals(portString) || "".equals(portString)) {
				xForwardedProto = "http";
			} else {
				if (null != request.getScheme()) {
					xForwardedProto = request.getScheme();
				} else {
					xForwardedProto = "http";
				}
			}

		}

		String context = request.getContextPath();

		if (null == portString) {
			url = new URL(xForwardedProto, serverName, context);
		} else {
			port = Integer.parseInt(portString);
			url = new URL(xForwardedProto, serverName, port, context);

		}

		return url.toString();
	}
}
