/*
 * Picks the proxy implementation for an object type and asks it for proxy details, one dataobject
 * at a time. getInfos walks the request's dataobjects, resolves each type through getProxy, and
 * collects each getProxyDetails result keyed by dataobject id. getInfo and
 * createAndConnectProxyObject pack or unpack a request around that loop. getProxy first checks the
 * fixed type map from getProxyConfig and builds the matching subclass through getProxyObject;
 * otherwise it returns a DefaultProxy whose proxy type comes from the existing-type constants or
 * from determineProxyType. Separate helpers read a proxy item's Proxy_Id attribute and map a
 * collaborative space URL to a service name.
 */
package com.lanvebex.enovia.dssourcing.proxy;

import com.lanvebex.dssourcing.common.XSourcingConstants;
import com.lanvebex.dssourcing.common.util.StringUtil;
import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.helper.ClientRestRequestUtil;
import com.lanvebex.dssourcing.services.implementations.ENOXSourcingCommonBaseImpl;
import com.lanvebex.dssourcing.services.implementations.ENOXSourcingProxyAbstract;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUserException;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;
import com.lanvebex.registry.client.ServiceDTO;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
* Component Sourcing - Proxy Service
* creates proxy type objects and reduce duplicate codes
* 
*/
public class ProxyServices extends ENOXSourcingCommonBaseImpl{
	static final XLogger LOGGER = XLoggerFactory.getXLogger(ProxyServices.class);



	/**
	 * Runs getInfos over the whole unpacked collection but returns only the entry keyed by the
	 * first dataobject's id; the collection must hold at least one dataobject, since get(0) throws
	 * on an empty list.
	 */
	public Dataobject getInfo(Context context, String[] args) throws FoundationException {

		ServiceParameters servicePrms = (ServiceParameters) JPOUtil.unpackArgs(args);
		Datacollection dc = servicePrms.getDatacollection();
		// The other dataobjects in the collection are still processed, but their results are
		// dropped.
		String sourceId = (dc.getDataobjects().get(0)).getId();
		Map<String, Dataobject> responseMap = getInfos(context, servicePrms);

		return responseMap.get(sourceId);
	}
	/**
	 * Unpacks the packed JPO arguments into ServiceParameters and delegates to the overload below.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Dataobject> getInfos(Context context, String[] args) throws FoundationException {
		ServiceParameters servicePrms = (ServiceParameters) JPOUtil.unpackArgs(args);

		return getInfos(context, servicePrms);
	}



	/**
	 * Every dataobject shares the same select list, and the response map is keyed by each
	 * dataobject's own id, so a repeated id keeps only the last result.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Dataobject> getInfos(Context context, ServiceParameters servicePrms) throws FoundationException {

		Datacollection dc = servicePrms.getDatacollection();
		List<Select> selects =servicePrms.getSelects();
		Map<String, Dataobject> responseMap = new HashMap<>();
     
		List<Dataobject> dataobjList = dc.getDataobjects();
		ENOXSourcingProxyAbstract proxyService = null;
		
		for (Dataobject dataobject : dataobjList) {
			Dataobject dobj = new Dataobject();
			try {
				String dataobjectId = dataobject.getId();
				// getProxy throws when the type is null or empty, and that exception is rethrown
				// below, which ends the whole loop.
				proxyService = getProxy(context, dataobject.getType());
                if(proxyService != null) {
                	String source = null;
                	
                	// Reads the "source" element from a child whose id matches the parent id,
                	// ignoring case; when several children match, the last one wins.
                	for (Dataobject child : dataobject.getChildren()) {
                		if (child.getId().equalsIgnoreCase(dataobjectId)) {
                			source = (String) child.getDataelements().get("source");
                		}
                	}
                	
                	// The service is set to the proxy's service name only when no source is given;
                	// a non-empty source leaves the caller's service as it was.
                	if(UIUtil.isNullOrEmpty(source)) {
                	dataobject.setService(proxyService.getServiceName());
                	}
                	dobj = proxyService.getProxyDetails(context, dataobject, selects);
                	responseMap.put(dataobjectId, dobj);
                }
				
			} catch (Exception e) {
				// Any failure, including a user error from getProxy, is logged and rethrown as a
				// FoundationUserException that carries only the message, so results gathered so
				// far are not returned.
				LOGGER.catching(e);
				throw new FoundationUserException(e.getMessage());
			}

		}
		return responseMap;
	}

	/**
	 * For example, a type whose symbolic name is a key in getProxyConfig goes to getProxyObject.
	 * Any other type gets a DefaultProxy. If the symbolic name comes back empty, that DefaultProxy
	 * is returned with no proxy type set.
	 */
	public ENOXSourcingProxyAbstract getProxy(Context context, String type) throws FoundationException{

		if(UIUtil.isNullOrEmpty(type)) {
			String errorMsg = XSourcingResourceBundle.getProperty(context, "emxXSourcingStringResource", "emxXSourcing.Error.Proxy.MandatoryType");
			throw new FoundationException(errorMsg);
		}
		// All lookups below use the symbolic schema name; only determineProxyType receives the
		// type as passed in.
		String typeSymbName = PropertyUtil.getSchemaName(context, type);
		
		Map<String, String> proxyConfig = getProxyConfig();

		//Check if given proxy type is exiting type of proxy.
		if (!proxyConfig.containsKey(typeSymbName)) {
			DefaultProxy defaultProxy = new DefaultProxy();

			if(UIUtil.isNotNullAndNotEmpty(typeSymbName)) {
				try {
					//Get the existing proxy type
					List<String> existingProxyTypes = XSourcingConstants.EXISTINGPROXYTYPES;
					//Get the allowed proxy type from resource bundle
					List<String> allowedProxyFromResource = UIUtil.splitString(XSourcingResourceBundle.getSetting("emxXSourcing.ActualToProxy.AllowedType"), ",");

					// A type that is already one of the existing proxy types becomes the proxy
					// type unchanged.
					if(!existingProxyTypes.isEmpty() && existingProxyTypes.contains(typeSymbName)){

						defaultProxy.setProxyType(typeSymbName);
					}else{
						//Check if given proxy type is allowed one
						if( !allowedProxyFromResource.isEmpty() && allowedProxyFromResource.contains(typeSymbName)){
							
							LOGGER.debug("Given type:"+ typeSymbName+ " is valid so determining proxy type for it.");
						
							typeSymbName = determineProxyType(context, type);
							defaultProxy.setProxyType(typeSymbName);
						}
						//If not allowed throw Exception
						else{
							String errorMsg = XSourcingResourceBundle.getProperty(context, "emxXSourcingStringResource", "emxXSourcing.Error.Proxy.InvalidType");
							throw new FoundationUserException(errorMsg);
						}
					}
				} catch (FoundationUserException e){
					LOGGER.debug("Given proxy:"+ typeSymbName+ " type not exists in system.");
					throw e;
				}catch (Exception e) {
					LOGGER.debug(" Failure in getProxy ");
					throw e;
				}
			}
			return defaultProxy; 
		}

		// getProxyConfig maps each key to itself, so the symbolic name is what getProxyObject
		// matches; the manufacturing type has a key but no branch there, so it gets a
		// QualifiedItemProxy.
		return getProxyObject(proxyConfig.get(typeSymbName));
	}

	/**
	 * The API helper returning the input type unchanged is treated as "no mapping", and the error
	 * lists the allowed types in place of "$1".
	 */
	private String determineProxyType(Context context, String type) throws FoundationUserException{
		String proxyType = getApiHelper().determineProxyType(type);
		if(proxyType.equals(type)) {
			String errorMsg = XSourcingResourceBundle.getProperty(context, "emxXSourcingStringResource", "emxXSourcing.Error.Proxy.DetermineProxyType");
			String allowedTypes = XSourcingResourceBundle.getSetting("emxXSourcing.ActualToProxy.AllowedType");
			errorMsg = errorMsg.replace("$1", allowedTypes);
			throw new FoundationUserException(errorMsg);
		}
		return proxyType;

	}


	/**
	 * Exact, case-sensitive membership test against the comma-split
	 * emxXSourcing.service.proxyTypes setting; getProxy does not use this list.
	 */
	public boolean isProxyType(Context context, String type) throws UnsupportedEncodingException {
		List<String> proxyTypes = StringUtil.split(XSourcingResourceBundle.getSetting("emxXSourcing.service.proxyTypes"), ",");
		if (proxyTypes.contains(type)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The branches are checked in order against the API helper's type names, ignoring case, and
	 * the first match wins; any name with no branch, such as the manufacturing type, falls through
	 * to QualifiedItemProxy.
	 */
	private ENOXSourcingProxyAbstract getProxyObject(String proxyType){

		ENOXSourcingProxyAbstract proxyService = new DefaultProxy();

		if (getApiHelper().getDocumentType().equalsIgnoreCase(proxyType)) {
			proxyService = new DocumentProxyService();
		} else if (getApiHelper().getRouteType().equalsIgnoreCase(proxyType)) {
			proxyService = new RouteProxyService();
		} else if(getApiHelper().getRouteTemplateType().equalsIgnoreCase(proxyType)) {
			proxyService = new RouteTemplateProxy();
		}else if(getApiHelper().getEngineeringType().equalsIgnoreCase(proxyType)) {
			proxyService = new EnginneringItemProxy();
		}else if(getApiHelper().getMEIType().equalsIgnoreCase(proxyType)) {
			proxyService = new MEIProxy();
		}else if(getApiHelper().getCompanyType().equalsIgnoreCase(proxyType)) {
			proxyService = new CompanyProxyService();
		}else if(getApiHelper().getClassificationType().equalsIgnoreCase(proxyType)) {
			proxyService = new ClassificationProxy();
		}
		else{
			proxyService = new QualifiedItemProxy();
		}

		return proxyService;
	}

	public void createAndConnectProxyObject(Context context,
	          String strProxyType,
	          String strRelationshipType,
	          String strOriginalObjectId,
	          String strRowId,
	          Map<String, String> attrMap,
	          ServiceParameters sp ) throws FoundationException {

	     /** To create and connect proxy object, create dataobject and get info using business logic
	      *  of proxy implementation  because proxy implementation get called dynamically based on type
	      *  So prepare dataobject*/

	    Datacollection dc = new Datacollection();
		Dataobject dataobject = new Dataobject();
		// The row id becomes the dataobject id, so getInfo returns the result stored under it.
		dataobject.setId(strRowId);
		dataobject.setType(strProxyType);
		DataelementMapAdapter.setDataelementValue(dataobject, "fromObjId", strOriginalObjectId);
		DataelementMapAdapter.setDataelementValue(dataobject, "relName", strRelationshipType);
		dataobject.getDataelements().put("attrMap", attrMap);
		// A null attrMap is allowed; when the title key is present, its value is moved into the
		// "title" element and removed from the caller's map.
		if(null != attrMap && attrMap.containsKey("ProxyItem.Proxy_Title")) {
			DataelementMapAdapter.setDataelementValue(dataobject, "title", attrMap.get("ProxyItem.Proxy_Title"));
			attrMap.remove("ProxyItem.Proxy_Title");
		}
		dc.getDataobjects().add(dataobject);
		// Replaces any datacollection already held by the caller's ServiceParameters.
		sp.setDatacollection(dc); 
	  	String[] pArgs = JPOUtil.packArgs(sp);
	  	try {
	  		// The returned Dataobject is ignored; only what the chosen proxy's getProxyDetails
	  		// does has effect here.
	  		getInfo(context, pArgs);

	  	} catch (Exception e) {
	  		LOGGER.catching(e);
	  		// Every failure is rewrapped as a FoundationException carrying only the message.
	  		throw new FoundationException(e.getMessage());
	  	}
	}



	/**
	 * This method will be used to map Proxy type with its configuration class.
	 * It Is HardCoded.
	 */  public Map<String,String> getProxyConfig(){

		// Built fresh on each call, with every type name mapped to itself, so it serves as a set
		// of the types that get a dedicated proxy lookup.
		Map<String, String> proxyConfigMap = new HashMap<>();
		proxyConfigMap.put(getApiHelper().getDocumentType(), getApiHelper().getDocumentType());
		proxyConfigMap.put(getApiHelper().getRouteType(), getApiHelper().getRouteType());
		proxyConfigMap.put(getApiHelper().getRouteTemplateType(), getApiHelper().getRouteTemplateType());
		proxyConfigMap.put(getApiHelper().getClassificationType(), getApiHelper().getClassificationType());
		proxyConfigMap.put(getApiHelper().getEngineeringType(), getApiHelper().getEngineeringType());
		proxyConfigMap.put(getApiHelper().getMEIType(), getApiHelper().getMEIType());
		proxyConfigMap.put(getApiHelper().getCompanyType(), getApiHelper().getCompanyType());
		proxyConfigMap.put(getApiHelper().getManufacturingType(), getApiHelper().getManufacturingType());
		
		return proxyConfigMap;

	}
	
	public String getOriginalObjectIdOfProxyItem(Context context, String proxyId) throws FoundationException {

		Dataobject dataobj = new Dataobject();
		dataobj.setId(proxyId);

		List<Select> select = new ArrayList<>();
		// Reads the ProxyItem.Proxy_Id attribute under the alias Proxy_Id, which is the key read
		// back from the printed dataobject.
		Select proxyItemIdSelect = new Select("Proxy_Id", "attribute[" + "ProxyItem.Proxy_Id" + "]", ExpressionType.BUS, null, false);

		select.add(proxyItemIdSelect);
		dataobj = getHelper().print(context, proxyId, select);

		return (String) dataobj.getDataelements().get("Proxy_Id");
	}


	//This method will be used to determine service of proxy item   
	public String determineProxyService(Context context,String sourceTenantSignature, String sourceCollabSpaceURL) throws FoundationException {
		String service = null;
		// The substring checks run before any registry lookup: a URL containing "-space." gives
		// "3dspace", and one containing "-3dplan." gives "3dplan".
		if (sourceCollabSpaceURL.contains("-space.")) {			
			service = "3dspace";
		} else if (sourceCollabSpaceURL.contains("-3dplan.")) {
			service = "3dplan";
		} else {
			// For any other URL, the services registered for the tenant are fetched, and one is
			// picked by comparing hosts.
			List<ServiceDTO> registeredServices = ClientRestRequestUtil.getAll3DExpServiceURL(context,sourceTenantSignature);
			// URLs are compared up to the end of their host name, ignoring case.
			int sourceHostEnd = sourceCollabSpaceURL.indexOf('/', sourceCollabSpaceURL.indexOf("://") + 3);
			// The host end is the first slash after "://". For a scheme of five letters, "://"
			// sits at index 5, so the search starts at index 8; a URL with no path after the host
			// is kept whole.
			String sourceServiceURL = sourceHostEnd < 0 ? sourceCollabSpaceURL : sourceCollabSpaceURL.substring(0, sourceHostEnd);
			LOGGER.info(" ProxyServices: determineProxyService concatServiceURL = " + sourceServiceURL);
			boolean matchingServiceFound = false;
			if (registeredServices != null) {
				for (ServiceDTO eachservice : registeredServices) {
					String registeredURL = eachservice.getUrl();
					int hostEnd = registeredURL.indexOf('/', registeredURL.indexOf("://") + 3);
					String registeredServiceURL = hostEnd < 0 ? registeredURL : registeredURL.substring(0, hostEnd);
					LOGGER.info(" ProxyServices: determineProxyService concatURL = " + registeredServiceURL);
					if (registeredServiceURL.equalsIgnoreCase(sourceServiceURL)) {
						// The first registered service with the same scheme and host wins, and its
						// name is lowercased to form the service value.
						service = eachservice.getName().toLowerCase();
						matchingServiceFound = true;
						break;
					}
				}
				// Both a null registry list and a list with no matching host produce the
				// ServiceNotAvailable user error.
				if(!matchingServiceFound) {
					String errorMsg = XSourcingResourceBundle.getProperty(context, "emxXSourcingStringResource", "emxXSourcing.Error.ServiceNotAvailable");
					throw new FoundationUserException(errorMsg);	
				}
			} else {
				String errorMsg = XSourcingResourceBundle.getProperty(context, "emxXSourcingStringResource", "emxXSourcing.Error.ServiceNotAvailable");
				throw new FoundationUserException(errorMsg);			
			} 
		}
		return service;

	}
	
	
}
