package com.lanvebex.dssourcing.services.util;

/**
 * Class for storing the Proxy specific constants.
 * 
 */
public class ProxyConstants {

	/** Holds the id attribute of Proxy Item. */
	public static final String ID               ="Proxy_Id";
	/** Holds the service attribute of Proxy Item. */
	public static final String SERVICE          ="Proxy_Service";
	/** Holds the Tenant attribute of Proxy Item. */
	public static final String TENANT           ="Proxy_Tenant";
	/** Holds the url attribute of Proxy Item. */
	public static final String URL              ="Proxy_URL";
	/** Holds the title attribute of Proxy Item. */
	public static final String TITLE            ="Proxy_Title";
	/** Holds the modified attribute of Proxy Item. */
	public static final String MODIFIED         ="Proxy_Modified";
	/** Holds the state attribute of Proxy Item. */
	public static final String STATE            ="Proxy_State";
	
	/** Holds the default vault of Proxy Item. */
	public static final String default_vault    ="eService Production";
	/** Holds the default revision of Proxy Item. */
	public static final String default_rev      ="-";
	/** Holds the default type of Proxy Item. */
	public static final String default_type     ="ProxyItem";
	/** Holds the default policy of Proxy Item. */
	public static final String default_policy   ="ProxyItem";
	/** Holds the default interface of Proxy Item. */
	public static final String default_interface="ProxyItem";
	
	/** Holds the attribute of id of Proxy Item. */
	public static final String attribute_proxy_id      =default_type+"."+ID;
	/** Holds the attribute of title of Proxy Item. */
	public static final String attribute_proxy_title   =default_type+"."+TITLE;
	/** Holds the attribute of service of Proxy Item. */
	public static final String attribute_proxy_service =default_type+"."+SERVICE;
	/** Holds the attribute of modified of Proxy Item. */
	public static final String attribute_proxy_modified=default_type+"."+MODIFIED;
	/** Holds the attribute of state of Proxy Item. */
	public static final String attribute_proxy_state   =default_type+"."+STATE;
	/** Holds the attribute of tenant of Proxy Item. */
	public static final String attribute_proxy_tenant  =default_type+"."+TENANT;
	/** Holds the attribute of url of Proxy Item. */
	public static final String attribute_proxy_url     =default_type+"."+URL;
	
	/** Holds the select name of physical id of Proxy Item. */
	public static final String select_physicalid ="physicalid";
	/** Holds the select name of id of Proxy Item. */
	public static final String select_id         ="id";
	/** Holds the select name of type of Proxy Item. */
	public static final String select_type       ="type";
	/** Holds the select name of name of Proxy Item. */
	public static final String select_name       ="name";
	/** Holds the select name of interface of Proxy Item. */
	public static final String select_interface  ="interface";
	/** Holds the select name of description of Proxy Item. */
	public static final String select_description="description";
	/** Holds the select name of originated of Proxy Item. */
	public static final String select_originated ="originated";
	/** Holds the select name of cestamp of Proxy Item. */
	public static final String select_cestamp    ="cestamp";
	/** Holds the select name of owner of Proxy Item. */
	public static final String select_owner      ="owner";
	
	/**
	 * Attribute names are built as default_type + "." + key, for example "ProxyItem.Proxy_Id". The
	 * select form wraps that as "attribute[ProxyItem.Proxy_Id]", and the json key is the bare
	 * "Proxy_Id". Changing ID or default_type changes all three together. engItemId, by contrast,
	 * is a plain select with no attribute wrapper.
	 */
	public static final String select_engItemId  ="engItemId";
	
	/** Holds the select name of id attribute of Proxy Item. */
	public static final String select_attribute_proxy_id       ="attribute["+attribute_proxy_id+"]";
	/** Holds the select name of title attribute of Proxy Item. */
	public static final String select_attribute_proxy_title    ="attribute["+attribute_proxy_title+"]";
	/** Holds the select name of service attribute of Proxy Item. */
	public static final String select_attribute_proxy_service  ="attribute["+attribute_proxy_service+"]";
	/** Holds the select name of modified attribute of Proxy Item. */
	public static final String select_attribute_proxy_modified ="attribute["+attribute_proxy_modified+"]";
	/** Holds the select name of state attribute of Proxy Item. */
	public static final String select_attribute_proxy_state    ="attribute["+attribute_proxy_state+"]";
	/** Holds the select name of tenant attribute of Proxy Item. */
	public static final String select_attribute_proxy_tenant   ="attribute["+attribute_proxy_tenant+"]";
	/** Holds the select name of url attribute of Proxy Item. */
	public static final String select_attribute_proxy_url      ="attribute["+attribute_proxy_url+"]";
	
	/** Holds the json key of id of Proxy Item. */
	public static final String key_proxy_id       =ID;
	/** Holds the json key of title of Proxy Item. */
	public static final String key_proxy_title    =TITLE;
	/** Holds the json key of service of Proxy Item. */
	public static final String key_proxy_service  =SERVICE;
	/** Holds the json key of modified of Proxy Item. */
	public static final String key_proxy_modified =MODIFIED;
	/** Holds the json key of state of Proxy Item. */
	public static final String key_proxy_state    =STATE;
	/** Holds the json key of tenant of Proxy Item. */
	public static final String key_proxy_tenant   =TENANT;
	/** Holds the json key of url of Proxy Item. */
	public static final String key_proxy_url      =URL;
	/** Holds the json key of data element of Proxy Item. */
	public static final String key_data_elements  ="dataelements";
	/** Holds the select name of organisation of Proxy Item. */
	public static final String select_organization="organization";
	/** Holds the json key of manufacturer of Proxy Item. */
	public static final String key_organization   ="manufacturer";
	/** Holds the json key of status of Proxy Item. */
	public static final String key_status         ="status";
	/** Holds the select name of status of Proxy Item. */
	public static final String select_status      ="current";
	/** Holds the json key of title of Proxy Item. */
	public static final String key_title          ="title";
	/** Holds the select name of title of Proxy Item. */
	public static final String select_title       ="attribute[PLMEntity.V_Name]";
	/**
	 * Reads the description from the PLMEntity attribute, not from the basic description select in
	 * select_description.
	 */
	public static final String select_prxoy_description = "attribute[PLMEntity.V_description]";
	/**
	 * This json key contains a space, unlike the other keys here. Readers and writers must use the
	 * exact string.
	 */
	public static final String key_Part_Number           ="Part Number";
	/**
	 * Select for the manufacturer part number attribute on the ManufacturerEquivalentItemExtension
	 * interface.
	 */
	public static final String select_MEI_PartNumber     ="attribute[ManufacturerEquivalentItemExtension.ManufacturerPartNumber]";
	
}
