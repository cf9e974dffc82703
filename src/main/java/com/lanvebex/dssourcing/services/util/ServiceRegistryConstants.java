/*
 * Collects string constants for calling registered services: service names, API and operation
 * keys, HTTP method and content-type strings, and the registry resource name with the END_POINTS
 * key that ENOXSourcingConfig reads.
 */
package com.lanvebex.dssourcing.services.util;

public class ServiceRegistryConstants {
	
	
	public static final String XSRC_SERVICE 		 = "3DSpace"; 
	public static final String MEI_SERVICE           = "3DSpace";
	public static final String MEI_API_KEY           = "mei";
	/**
	 * CREATE_MEI_KEY and CREATE share the value create, just as XSRC_SERVICE and MEI_SERVICE share
	 * 3DSpace, so equal-string checks can't tell them apart.
	 */
	public static final String CREATE_MEI_KEY        = "create";
	public static final String CREATE_GEN_QUALIFICATION    ="createGenQualification";
	public static final String CREATE                = "create";
	public static final String UPDATE  				 = "update";
	public static final String DELETE  				 = "delete";
	public static final String GETINFO 				 = "getInfo";
	public static final String HOST_DETAILS			 = "HOST_DETAILS";
	public static final String END_POINTS			 = "END_POINTS";
	public static final String SERVICE_TYPE_POST	 = "POST";
	public static final String SERVICE_TYPE_PUT	 	 = "PUT";
	public static final String CONTENT_TYPE_JSON 	 = "application/json";
	/**
	 * loadData resolves this name through the class loader, so the file is looked up at the
	 * classpath root.
	 */
	public static final String SERVICE_REGISTRY 	 = "ENOXSourcingServiceRegistry.json";
	public static final String NPR_API_KEY			 = "npr";
	public static final String PROMOTE_NPR_KEY		 = "promote";
}
