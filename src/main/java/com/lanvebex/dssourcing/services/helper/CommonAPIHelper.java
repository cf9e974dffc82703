package com.lanvebex.dssourcing.services.helper;

import com.lanvebex.dssourcing.common.XSourcingConstants;
import com.lanvebex.dssourcing.common.util.ConfigurationUtil;
import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.attributegroup.ENOXSourcingCommonBaseImpl;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.dssourcing.proxy.DocumentProxyService;
import com.lanvebex.enovia.dssourcing.proxy.ProxyServices;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUserException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUtil;
import com.lanvebex.enovia.e6wv2.foundation.ServiceDefinition;
import com.lanvebex.enovia.e6wv2.foundation.ServiceSave;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectEditUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollections;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpandData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Field;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.IndexQueryData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.QueryData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Range;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Service;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;
import com.lanvebex.enovia.route.Route;
import com.lanvebex.enovia.versioning.factory.VersioningFactory;
import com.lanvebex.enovia.versioning.interfaces.IRequestAddVersion;
import com.lanvebex.enovia.versioning.interfaces.IVersioningServices;
import com.lanvebex.enovia.versioning.util.ENOVersioningException;
import com.lanvebex.enovia.versioning.util.ENOVersioningOptions;
import com.lanvebex.enovia.versioning.util.ENOVersioningSemanticRelationType;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.StringUtil;
import com.matrixone.apps.domain.util.eMatrixDateFormat;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import matrix.db.AttributeType;
import matrix.db.AttributeTypeList;
import matrix.db.BusinessInterface;
import matrix.db.Context;
import matrix.db.Dimension;
import matrix.db.TransactionParameters;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This CommonAPIHelper contains all MQL calls for API Delivery.
 */
public class CommonAPIHelper {

	private static final String EMX_X_SOURCING						= "emxXSourcing.";

	/**
	 * Prefix for filter settings; full keys look like
	 * emxXSourcing.queryParam.filter.<source>.keys.<filter>.
	 */
	private static final String QUERY_PARAM_FILTER					= EMX_X_SOURCING + "queryParam.filter.";

	/**
	 * FROM, a relationship name and FALSECONDITION form "from[R]==false". FROM, a relationship
	 * name and TOPHYSICALID form "from[R].to.physicalid".
	 */
	private static final String FROM								= "from[";

	private static final String FALSECONDITION						= "]==false";

	private static final String TOPHYSICALID						= "].to.physicalid";

	private static String DB_DATEFORMAT_PROP_KEY                  	= EMX_X_SOURCING + "dateformats.database";

	/**
	 * Database date format used only when reading the configured one throws. It uses a 12-hour
	 * clock with an AM/PM marker.
	 */
	private static final String DATEFORMAT                 			= "MM/dd/yyyy hh:mm:ss a";

	private static String UTC                         				= "UTC";

	private static final String FILTERS								= ".filters";

	static final XLogger LOGGER = XLoggerFactory.getXLogger(CommonAPIHelper.class);

	private com.lanvebex.dssourcing.services.helper.DBHelper helper;

	/**
	 * This method apply transaction parameters on ContextService
	 * 
	 * @param context
	 * @param parameters
	 * @param key
	 * @param value
	 * @throws MatrixException
	 */
	public static void setTransactionParams(Context context, TransactionParameters parameters, String key, String value) throws MatrixException {
		parameters.setData(context, key, value);
	}

	/**
	 * This method provides the RFQ AttributeGroup Type.
	 * 
	 * @param context
	 * @return
	 */
	public String getRFQAttributeGroupType(Context context) {
		return PropertyUtil.getSchemaName(context, XSourcingConstants.SYMBOLIC_TYPE_SRC_RFQATTRIBUTE_GROUP);
	}

	/**
	 * This method provides the SRC AttributeGroup Type.
	 * 
	 * @param context
	 * @return
	 */
	public String getSRCAttributeGroupType(Context context) {
		return PropertyUtil.getSchemaName(context, XSourcingConstants.SYMBOLIC_TYPE_SRC_ATTRIBUTE_GROUP);
	}

	/**
	 * This method provides the Symbolic RFQ AttributeGroup Type.
	 * 
	 * @return
	 */
	public String getSymbolicTypeRFQAttributeGroup() {
		return XSourcingConstants.SYMBOLIC_TYPE_SRC_RFQATTRIBUTE_GROUP;
	}

	/**
	 * This method provides the Symbolic SRC AttributeGroup Type.
	 * 
	 * @return
	 */
	public String getSymbolicTypeSRCAttributeGroup() {
		return XSourcingConstants.SYMBOLIC_TYPE_SRC_ATTRIBUTE_GROUP;
	}

	/**
	 * This method used to provide a list of all the non Attribute keys.
	 * 
	 * @return List of NonAttributeKeys.
	 */
	public List<String> getNonAttributeKeys() {
		// Returns a new list on each call. getAttributeMap never treats these payload keys as
		// attributes. A new payload key that is not an attribute must be listed here, or it will
		// be looked up as an attribute.
		List<String> nonAttributeKeys = new ArrayList<>();
		nonAttributeKeys.add("name");
		nonAttributeKeys.add("description");
		nonAttributeKeys.add("revision");
		nonAttributeKeys.add(XSourcingConstants.KEY_PART_REQ_DOCUMENT_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_DOCUMENT_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_ROUTE_TEMPLATE_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_CLASSIFICATION_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_TARGET_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_CONTEXT_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_PRE_REQ_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_ATTRIBUTE_GROUP_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_RFQ_TEMPLATE_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_REQUEST_TEMPLATE_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_IMPACTED_ITEM_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_IN_PROCESS_ITEM_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_ANSWER_ITEM_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_INTERFACE);
		nonAttributeKeys.add("identifier");
		nonAttributeKeys.add("relativePath");
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_ASSIGNEE);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_READ_ACCESS);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_ROUTE_TEMPLATE_EVALUATION_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_ROUTE_TEMPLATE_EVALUATION_REVIEW_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_ROUTE_TEMPLATE_IMPL_ID);
		nonAttributeKeys.add(ENOComponentSourcingConstants.KEY_ROUTE_TEMPLATE_IMPL_REVIEW_ID);
		return nonAttributeKeys;
	}

	/**
	 * This method used to provide all attributes of the Object as map and also check validation of the attributes.
	 * 
	 * @param context
	 * @param dataObject Object content all the data about object.
	 * @param type
	 * @throws MatrixException
	 */
	public Map<String, String> getAttributeMap(Context context, Dataobject dataObject, String type) throws MatrixException {
		// Converts a payload object into a map from schema attribute name to value for the given
		// type. Keys listed by getNonAttributeKeys are skipped, and the remaining keys are mapped
		// from symbolic to schema names. Keys that belong neither to the type nor to the
		// interfaces named in the payload are logged and dropped.
		Map<String, String> attributeMap = new HashMap<>();
		DataelementMap dataelementMap = dataObject.getDataelements();
		List<String> nonAttributeKeys = getNonAttributeKeys();
		List<String> validAttributes = getHelper().getAttributes(context, type);
		List<String> interfaceAttributes = new ArrayList<>();
		// Attributes that come from interfaces named in the payload are accepted even though the
		// type itself does not define them.
		if (dataelementMap.containsKey(ENOComponentSourcingConstants.KEY_INTERFACE)) {
			Object object = dataelementMap.get(ENOComponentSourcingConstants.KEY_INTERFACE);
			interfaceAttributes.addAll(getHelper().getInterfaceAttributeList(context, object));
		}
		if (null != dataelementMap) {
			for (String key : dataelementMap.keySet()) {
				if (!nonAttributeKeys.contains(key)) {
					String originalKey = getSchemaName(context, key);
					if(UIUtil.isNotNullAndNotEmpty(originalKey))
					{
						// The type check uses the schema name, while the interface check uses the
						// payload key as sent.
						if (validAttributes.contains(originalKey) || interfaceAttributes.contains(key)) {

							// Date attributes are converted with getMatrixDateFormat before they
							// are stored. All other values are stored as sent.
							if(this.isDate(context, originalKey))
							{
                                String value=(String)dataelementMap.get(key);
								attributeMap.put(originalKey, getHelper().getMatrixDateFormat(context,value));
							}
							else
							{
								attributeMap.put(originalKey, (String) dataelementMap.get(key));
							}
						} else {
							LOGGER.info("Type dosen't have the attribute, ignoring:"	+ key);
						}
					}
					else
					{
						LOGGER.info("Attribute Original name not found, ignored:"	+ key);
					}
				}
			}
		}
		return attributeMap;
	}

	/**
	 * This method used to provide selectable list from the MASK.
	 * 
	 * @param mask
	 */
	public List<Selectable> getSelectsFromMask(String mask) throws IOException {
		return ConfigurationUtil.getSelectablesFromMask_ReuseMask(mask);
	}
	
	/**
	 * This method used to provide information has to install on premise or cloud.
	 * 
	 * @param context
	 * @return true if cloud personal or else false.
	 * @throws FoundationException
	 */
	public boolean isCloud(Context context) throws FoundationException {
		return UIUtil.isCloud(context);
	}


	/**
	 * This method helps to identify whether attribute is Date or not.
	 * @param context
	 * @param attributeName
	 * @return
	 * @throws MatrixException
	 */
	public boolean isDate(Context context, String attributeName) throws MatrixException {
		// Only timestamp attributes without a choice list count as dates. A timestamp attribute
		// with choices returns false, so getAttributeMap stores its values without date
		// conversion.
		AttributeType attributtype = new AttributeType(attributeName);
		if ("timestamp".equals(attributtype.getDataType(context))) {
			attributtype.open(context);
			StringList choicelist = attributtype.getChoices(context);
			attributtype.close(context);
			return choicelist == null || choicelist.isEmpty();
		}
		return false;
	}	
	
	/**
	 * This method used to provide the resource bundle properties for the specified
	 * key.
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public String getMessage(Context context, String key) {
		return XSourcingResourceBundle.getProperty(context, key);
	}
	
	/**
	 * This method used to provide the resource bundle properties for the specified
	 * key.
	 * 
	 * @param key
	 * @return
	 */
	public String getMessage(String key) {
		return XSourcingResourceBundle.getProperty(key);
	}
	
	/**
	 * This method used to provide the RFQ resource bundle properties for the specified key.
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public String getRFQMessage(Context context, String key) {
		return XSourcingResourceBundle.getRFQProperty(context, key);
	}
	
	/**
	 * This method used to provide the RFQ resource bundle properties for the specified key.
	 * 
	 * @param key
	 * @return
	 */
	public String getRFQMessage(String key) {
		return XSourcingResourceBundle.getRFQstrResourceProperty(key);
	}
	
	/**
	 * This method used to provide the Quotationresource bundle properties for the specified key.
	 * 
	 * @param key
	 * @return
	 */
	public String getQuotationMessage(String key) {
		return XSourcingResourceBundle.getQuotationstrResourceProperty(key);
	}

	/**
	 * This method provides the property name for given key.
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public String getSchemaPropertyName(Context context, String key) {
		return XSourcingResourceBundle.getProperty(context, key);
	}

	/**
	 * This method used to provide the symbolic type of the PartRequest.
	 */
	public String getSymbolicTypePartRequest() {
		return ENOComponentSourcingConstants.SYMBOLIC_TYPE_COMPONENT_REQUEST;
	}

	/**
	 * This method used to provide the partrequest type.
	 */
	public String getPartRequestType() {
		return ENOComponentSourcingConstants.TYPE_COMPONENT_REQUEST;
	}

	/**
	 * This method used to provide requesttemplate type.
	 */
	public String getRequestTemplateType() {
		return ENOComponentSourcingConstants.TYPE_REQUEST_TEMPLATE;
	}

	/**
	 * This method used to provide costomized componentrequesttemplate type.
	 */

	public String getComponentRequestTemplateType() {
		return ENOComponentSourcingConstants.TYPE_SRCCOMPONENTREQUESTTEMPLATE;
	}

	/**
	 * This method used to provide requesttemplate symbolic type.
	 */
	public String getSymbolicRequestTemplateType() {
		return ENOComponentSourcingConstants.SYMBOLIC_TYPE_REQUEST_TEMPLATE;
	}

	/**
	 * This method used to provide qualification type.
	 */
	public String getQualificationType() {
		return ENOComponentSourcingConstants.TYPE_SRCQUALIFICATION;
	}

	/**
	 * This method used to provide qualification symbolic type.
	 */
	public String getSymbolicQualificationType() {
		return ENOComponentSourcingConstants.SYMBOLIC_TYPE_SRCQUALIFICATION;
	}

	/**
	 * This method used to provide qualification general type.
	 * 
	 * @return
	 */
	public String getGeneralQualificationType() {
		return ENOComponentSourcingConstants.TYPE_SRCGENERALQUALIFICATION;
	}

	/**
	 * This method used to provide qualification generic symbolic type.
	 * 
	 * @return
	 */
	public String getSymbolicGeneralQualificationType() {
		return ENOComponentSourcingConstants.SYMBOLIC_TYPE_SRCGENERALQUALIFICATION;
	}

	/**
	 * This method provides the qualification equivalent type.
	 * 
	 * @return
	 */
	public String getEquivalentQualificationType() {
		return ENOComponentSourcingConstants.TYPE_SRCEQUIVALENTQUALIFICATION;
	}

	/**
	 * This method provides the qualification manufacturing equivalent type.
	 * 
	 * @return
	 */
	public String getManufacturingEquivalentQualificationType() {
		return ENOComponentSourcingConstants.TYPE_SRCMANUFACTURINGEQUIVALENTQUALIFICATION;
	}

	/**
	 * This method provides the qualification equivalent symbolic type.
	 * 
	 * @return
	 */
	public String getSymbolicEquivalentQualificationType() {
		return ENOComponentSourcingConstants.SYMBOLIC_TYPE_SRCEQUIVALENTQUALIFICATION;
	}

	/**
	 * This method provides the qualification usage type.
	 * 
	 * @return
	 */
	public String getUsageQualificationType() {
		return ENOComponentSourcingConstants.TYPE_SRCUSAGEQUALIFICATION;
	}

	/**
	 * This method provides the qualification usage symbolic type.
	 * 
	 * @return
	 */
	public String getSymbolicUsageQualificationType() {
		return ENOComponentSourcingConstants.SYMBOLIC_TYPE_SRCUSAGEQUALIFICATION;
	}

	/**
	 * This method used to provide relationship type.
	 */
	public String getRelWorkflowTemplate() {
		return ENOComponentSourcingConstants.REL_SRC_WORKFLOW_TEMPLATE;
	}

	/**
	 * This method used to provide symbolic relationship workflowtemplate type.
	 */
	public String getSymWorkflowTemplate() {
		return ENOComponentSourcingConstants.SYMBOLIC_REL_SRC_WORKFLOW_TEMPLATE;
	}

	/**
	 * This method used to provide specification relationship.
	 */
	public String getSpecificationDocRel() {
		return ENOComponentSourcingConstants.REL_SPECIFICATION_DOCUMENT;
	}

	public String getClassificationIdkey() {
		return ENOComponentSourcingConstants.KEY_CLASSIFICATION_ID;
	}

	public String getRouteTemplateIdkey() {
		return ENOComponentSourcingConstants.KEY_ROUTE_TEMPLATE_ID;
	}

	public String getRouteType() {
		return ENOComponentSourcingConstants.TYPE_ROUTE;
	}

	/**
	 * This method used to provide document type.
	 * 
	 * @return
	 */
	public String getDocumentType() {
		return ENOComponentSourcingConstants.TYPE_DOCUMENT;
	}

	public String getRouteTemplateType() {
		return ENOComponentSourcingConstants.TYPE_ROUTE_TEMPLATE;
	}

	public String getClassificationType() {
		return ENOComponentSourcingConstants.TYPE_CLASSIFICATION;
	}

	public String getEngineeringType() {
		return ENOComponentSourcingConstants.TYPE_SRC_ENGINEERING_ITEM_PROXY_ITEM;
	}

	public String getManufacturingType() {
		return ENOComponentSourcingConstants.TYPE_SRC_MANUFACTURING_ITEM_PROXY_ITEM;
	}
	
	public String getMEIType() {
		return ENOComponentSourcingConstants.TYPE_SRC_MANUFACTURER_EQ_ITEM_PROXY_ITEM;
	}

	public String getAssignee() {
		return ENOComponentSourcingConstants.KEY_ASSIGNEE;
	}

	public String getReadAccess() {
		return ENOComponentSourcingConstants.KEY_READ_ACCESS;
	}

	public String getRouteTemplateEvaluationkey() {
		return ENOComponentSourcingConstants.KEY_ROUTE_TEMPLATE_EVALUATION_ID;
	}

	public String getRFQAttributeGroupKey() {
		return ENOComponentSourcingConstants.KEY_ATTRIBUTE_GROUP_ID;
	}


	public String getRFQTemplateKey() {
		return ENOComponentSourcingConstants.KEY_RFQ_TEMPLATE_ID;
	}
	

	public String getRouteTemplateImplementationkey() {
		return ENOComponentSourcingConstants.KEY_ROUTE_TEMPLATE_IMPL_ID;
	}

	public String getRouteTemplateEvaluationReviewkey() {
		return ENOComponentSourcingConstants.KEY_ROUTE_TEMPLATE_EVALUATION_REVIEW_ID;
	}
	
	public String getRouteTemplateImplReviewkey() {
		return ENOComponentSourcingConstants.KEY_ROUTE_TEMPLATE_IMPL_REVIEW_ID;
	}
	
	public String getOrganizationType() {
		return ENOComponentSourcingConstants.TYPE_ORGANIZATION;
	}

	public String getCompanyType() {
		return ENOComponentSourcingConstants.TYPE_COMPANY;
	}

	/**
	 * This method provides the Service name.
	 * @throws UnsupportedEncodingException
	 * 
	 */
	public String getServiceName() throws UnsupportedEncodingException {
		return XSourcingResourceBundle.getSetting("emxXSourcing.service.name");
	}

	/**
	 * This method provides the RelativePath of an given type object.
	 * @param type
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String getRelativePath(String type) throws UnsupportedEncodingException {
		// Spaces become underscores to form the setting key. "Part Request" reads
		// emxXSourcing.type.Part_Request.relativePath.
		type = type.replaceAll(" ", "_");
		return XSourcingResourceBundle.getSetting(EMX_X_SOURCING + "type." + type + ".relativePath");
	}

	/**
	 * Fills identifier, source and relativePath on each object, and the rules differ between cloud
	 * and on-premise.
	 */
	public void appendServiceInfo(Context context, String type, List<Dataobject> DataObjectList) throws FoundationException, UnsupportedEncodingException {
		for (Dataobject dataobject : DataObjectList) {
			DataelementMap dataelementMap = dataobject.getDataelements();
			if (UIUtil.isCloud(context)) {
				// On cloud, identifier and source are overwritten from Proxy_Id and Proxy_Service
				// even when those are absent. relativePath comes from the document proxy service
				// whatever the type is.
				dataelementMap.put("identifier", dataelementMap.get("Proxy_Id"));
				dataelementMap.put("source", dataelementMap.get("Proxy_Service"));

				DocumentProxyService proxyService = new DocumentProxyService();
				String relativePath = proxyService.getRelativePath();
				dataelementMap.put("relativePath", relativePath);
			} else {
				boolean sourceMissing;
				String serviceValue = null;

				// On premise, a non-empty source is kept, and only a missing or empty source gets
				// the configured service name. relativePath is always replaced.
				if (dataelementMap.containsKey("source")) {
					serviceValue = (String) dataelementMap.get("source");
				}

				sourceMissing = UIUtil.isNullOrEmpty(serviceValue);

				if (sourceMissing) {
					dataelementMap.put("source", getServiceName());
				}
				String relativePath = getRelativePath(type);
				dataelementMap.put("relativePath", relativePath);
			}
		}
	}

	/**
	 * Create local and global instance of the helper class.
	 * 
	 * @return
	 */
	public com.lanvebex.dssourcing.services.helper.DBHelper getHelper() {
		// The helper is created on first use. An instance given to setHelper replaces it.
		if (helper == null) {
			helper = new com.lanvebex.dssourcing.services.helper.DBHelper();
		}
		return helper;
	}



	/**
	 * Set the instance of the helper variable.
	 * 
	 * @param helper
	 */
	public void setHelper(com.lanvebex.dssourcing.services.helper.DBHelper helper) {
		this.helper = helper;
	}

	/**
	 * This method provides the existing vpm ref type.
	 * 
	 * @return vpm ref.
	 */
	public String getVPMRefType() {
		return ENOComponentSourcingConstants.TYPE_VPMREFERENCE;
	}

	/**
	 * This method provides the Response From ObjectUtil For Particular Search.
	 * 
	 * @param context
	 * @param data
	 * @param selectables
	 * @return
	 * @throws FoundationException
	 */
	public Datacollection getIndexQuery(Context context, IndexQueryData data, List<Selectable> selectables) throws FoundationException {
		return ObjectUtil.indexQuery(context, data, selectables);
	}

	/**
	 * This method used to get the name of Attribute.
	 * 
	 * @param context
	 * @param at Attribute.
	 * @return The name of the attribute.
	 * @throws MatrixException Attribute not exists.
	 */
	public String getAttributeName(Context context, AttributeType at) throws MatrixException {
		return at.getName();
	}

	/**
	 * This method used to get the description of Attribute.
	 * 
	 * @param context
	 * @param at Attribute.
	 * @return The description of the attribute.
	 * @throws MatrixException Attribute not exists.
	 */
	public String getAttributeDescription(Context context, AttributeType at) throws MatrixException {
		return at.getDescription(context);
	}

	/**
	 * This method used to get the datatype of Attribute.
	 * 
	 * @param context
	 * @param at Attribute.
	 * @return The datatype of the attribute.
	 * @throws MatrixException Attribute not exists.
	 */
	public String getAttributeDataType(Context context, AttributeType at) throws MatrixException {
		return at.getDataType(context);
	}

	/**
	 * This method used to get the dimension of Attribute.
	 * 
	 * @param context
	 * @param at Attribute.
	 * @return The dimension of the attribute.
	 * @throws MatrixException Attribute not exists.
	 */
	public Dimension getAttributeDimension(Context context, AttributeType at) throws MatrixException {
		return at.getDimension(context);
	}

	/**
	 * This method used to get the multivalue flag of Attribute.
	 * 
	 * @param context
	 * @param at Attribute.
	 * @return The multivalue flag of the attribute.
	 * @throws MatrixException Attribute not exists.
	 */
	public boolean getAttributeMultiVal(Context context, AttributeType at) throws MatrixException {
		return at.isMultiVal();
	}

	/**
	 * This method used to get the multiline flag of Attribute.
	 * 
	 * @param context
	 * @param at Attribute.
	 * @return The multiline flag of the attribute.
	 * @throws MatrixException Attribute not exists.
	 */
	public boolean getAttributeMultiLine(Context context, AttributeType at) throws MatrixException {
		return at.isMultiLine();
	}

	/**
	 * This method used to get the default value of Attribute.
	 * 
	 * @param context
	 * @param at Attribute.
	 * @return The default value of the attribute.
	 * @throws MatrixException Attribute not exists.
	 */
	public String getAttributeDefaultValue(Context context, AttributeType at) throws MatrixException {
		return at.getDefaultValue(context);
	}

	/**
	 * This method used to get the choices of Attribute.
	 * 
	 * @param context
	 * @param at Attribute.
	 * @return The choices of the attribute.
	 * @throws MatrixException Attribute not exists.
	 */
	public StringList getAttributeChoices(Context context, AttributeType at) throws MatrixException {
		return at.getChoices(context);
	}

	/**
	 * This method used to provide the list of sourcing attributes.
	 * 
	 * @param context
	 * @return list of sourcing attributes.
	 * @throws FoundationException
	 */
	public String getSRCListOfSourcingAttributes(Context context) throws FoundationException {
		// Output is the attributes of SRC_ListOfSourcingAttributes separated by "|".
		// addSourcingAttributeInterface adds to the same interface.
		return MqlUtil.mqlCommand(context, "print interface $1 select $2 dump $3", new String[] { "SRC_ListOfSourcingAttributes", "attribute", "|" });
	}


	/**
	 * This method returns the name.
	 * 
	 * @return name
	 */
	public String getName() {
		return "Name";
	}

	/**
	 * This method returns the type.
	 * 
	 * @return type
	 */
	public String getType() {
		return XSourcingConstants.SELECT_TYPE;
	}

	/**
	 * This method returns the description.
	 * 
	 * @return description
	 */
	public String getDescription() {
		return XSourcingConstants.SELECT_DESCRIPTION;
	}

	/**
	 * This method returns the multivalue.
	 * 
	 * @return MultiValue
	 */
	public String isMultiValue() {
		return XSourcingConstants.SELECT_IS_MULTIVALUE;
	}

	/**
	 * This method returns the multiline.
	 * 
	 * @return MultiLine
	 */
	public String isMultiLine() {
		return XSourcingConstants.SELECT_IS_MULTILINE;
	}

	/**
	 * This method returns the dimension.
	 * 
	 * @return Dimension
	 */
	public String getDimension() {
		return XSourcingConstants.SELECT_DIMENSION;
	}

	/**
	 * This method returns the defaultvalue.
	 * 
	 * @return DefaultValue
	 */
	public String getDefaultValue() {
		return XSourcingConstants.SELECT_DEFAULT_VALUE;
	}

	/**
	 * This method returns the Range.
	 * 
	 * @return range
	 */
	public String getRange() {
		return XSourcingConstants.SELECT_RANGE;
	}

	/**
	 * This method returns the details.
	 * 
	 * @return details
	 */
	public String getDetails() {
		return XSourcingConstants.SELECT_DETAILS;
	}

	/**
	 * This method used to add the attribute with description, datatype and
	 * defaultvalue.
	 * 
	 * @param context
	 * @param multiValue     Mulitvalue option (Ex: multivalue,notmultivalue)
	 * @param multiLine      Multiline option (Ex: multiline,notmultiline)
	 * @param attributeName
	 * @param dataType       Attribute data type(Ex: string,real,interger,boolean).
	 * @param attributeDefaultValue
	 * @param attributeDescription
	 * @throws FoundationException
	 */
	public void addAttributeWithDetails(Context context, String multiValue, String multiLine,
			String attributeName, String dataType, String attributeDefaultValue, String attributeDescription)
					throws FoundationException {
		MqlUtil.mqlCommand(context,
				"add attribute $1 type $2 default $3 description $4 $5 $6 property application value $7",
				new String[] { attributeName, dataType, attributeDefaultValue, attributeDescription, multiValue,
						multiLine, "ENOXSourcing" });
	}

	/**
	 * This method used to add the range value for the attribute.
	 * 
	 * @param context
	 * @param attributeName
	 * @param range Attribute range for choices.(Ex:choice1,choice2)
	 * @throws FoundationException
	 */
	public void modifyAttributeRanges(Context context, String attributeName, String range) throws FoundationException {
		MqlUtil.mqlCommand(context, "modify attribute $1 add range = $2", new String[] { attributeName, range });
	}

	/**
	 * This method used to modify the attribute description and default value.
	 * 
	 * @param attributeName
	 * @param defaultValue     Attribute default value.
	 * @param attributeDescription
	 * @param context
	 * @throws FoundationException
	 */
	public void modifyAttributes(String attributeName, String defaultValue, String attributeDescription,
			Context context) throws FoundationException {
		MqlUtil.mqlCommand(context, "modify attribute $1 description $2 default $3", new String[] {
				attributeName, attributeDescription, defaultValue });
	}

	/**
	 * This method used to modify the attribute range.
	 * 
	 * @param context
	 * @param attributeName
	 * @param range Attribute range for choices.(Ex:choice1,choice2)
	 * @throws FoundationException
	 */
	public void modifyAttributeAddRange(Context context, String attributeName, String range)
			throws FoundationException {
		MqlUtil.mqlCommand(context, "modify attribute $1 add range = $2", new String[] { attributeName, range });
	}

	/**
	 * This method used to modify attribute by given option and value.
	 * 
	 * @param context
	 * @param attributeName
	 * @param option Ex: "dimension","type"...etc.
	 * @param value
	 * @throws FoundationException
	 */
	public void modifyAttribute(Context context, String attributeName, String option, String value)
			throws FoundationException {
		MqlUtil.mqlCommand(context, "modify attribute $1 add $2 $3", new String[] { attributeName, option, value });

	}

	/**
	 * This method used to add the attribute to SourcingAttribute Interface.
	 * 
	 * @param context
	 * @param attributeName
	 * @throws FoundationException
	 */
	public void addSourcingAttributeInterface(Context context, String attributeName) throws FoundationException {
		MqlUtil.mqlCommand(context, "modify interface $1 add attribute $2",
				new String[] { "SRC_ListOfSourcingAttributes", attributeName });
	}

	/**
	 * This method used to push a user security context.
	 * 
	 * @param context
	 * @param user    User name.
	 * 
	 */
	public void pushUserContext(Context context, String user) {
		// Failures are only logged, never rethrown. The caller continues under whatever context is
		// then current.
		try {
			ContextUtil.pushContext(context, user, "", "");
		} catch (FrameworkException e) {
			LOGGER.catching(e);
		}
	}

	/**
	 * This method used to push a new context.
	 * 
	 * @param context
	 * 
	 **/
	public void pushContext(Context context) {
		// Failures are only logged, never rethrown.
		try {
			ContextUtil.pushContext(context);
		} catch (FrameworkException e) {
			LOGGER.catching(e);
		}
	}

	/**
	 * This method used to pop context.
	 * 
	 * @param context
	 * 
	 **/
	public void popContext(Context context) {
		// Failures are only logged, never rethrown.
		try {
			ContextUtil.popContext(context);
		} catch (FrameworkException e) {
			LOGGER.catching(e);
		}
	}

	/**
	 * This method used to create a new Select object.
	 * 
	 * @param key
	 * @param value
	 * @param expressionType
	 * @param format
	 * @param selectNext
	 * @return The Select.
	 */
	public Select createNewSelects(String key, String value, ExpressionType expressionType, Format format,
			boolean selectNext) {
		return new Select(key, value, expressionType, format, selectNext);
	}

	/**
	 * This method deletes the object with the given objectId after checking that
	 * it is of the given objectType or of a sub type of it.
	 * 
	 * @param context
	 * @param objectId
	 * @param objectType
	 * @throws FoundationException
	 * @throws MatrixException
	 */
	public void deleteObject(Context context, String objectId, String objectType)
			throws FoundationException, MatrixException {
		// Deletes only when the stored type equals objectType, or when objectType is among the
		// parent types of the stored type. Otherwise a user error is thrown and nothing is
		// deleted.
		List<Selectable> selectables = new ArrayList<>();
		Select objectTypeSelect = createNewSelects("type",
				"type", ExpressionType.BUS, null, false);
		selectables.add(objectTypeSelect);
		String storedType = "";
		try {
			storedType = (String) getHelper().print(context, objectId, selectables).getDataelements()
					.get("type");
		} catch (Exception exp) {
			LOGGER.catching(exp);
			// A missing object is recognised by its message text and turned into the localized
			// ObjectDoesNotExist user error. All other failures propagate unchanged.
			if (exp.getMessage().indexOf("Business Object Does Not Exist") != -1) {
				String errorMsg = getMessage(context,
						"emxXSourcing.Error.ObjectDoesNotExist");
				throw new FoundationUserException(errorMsg);
			} else {
				throw exp;
			}
		}
		// An object whose type prints empty is reported as missing as well.
		if (UIUtil.isNullOrEmpty(storedType)) {
			String errorMsg = getMessage(context,
					"emxXSourcing.Error.ObjectDoesNotExist");
			throw new FoundationUserException(errorMsg);
		}
		StringList parentTypes = getHelper().getParentTypes(context,
				getSchemaName(context, storedType));
		// The comparison is case-sensitive and uses the stored type name as printed. Parent types
		// are looked up through its schema name.
		if (objectType.equals(storedType)
				|| (parentTypes != null && parentTypes.contains(objectType))) {
			getHelper().deleteObject(context, objectId);
		} else {
			String errorMsg = getMessage(context,
					"emxXSourcing.Error.Error_Deleting_Invalid_Object");
			throw new FoundationUserException(errorMsg);
		}
	}

	/**
	 * This method list the object details based on given id, Where condition and
	 * print content need to select. Ex: id ="2" where="name=PartRequest"
	 * selectList="description" Query Will be like
	 * "list interface where id=2 select description dump |'
	 * 
	 * @param context
	 * @param entityName
	 * @param selectList
	 * @param wherePart
	 * @param outputFormat
	 * @return the command output, or an empty string if the command fails.
	 */
	public String listObjectdetailsWithCondition(Context context, String entityName, String selectList, String wherePart,
			String outputFormat) {
		String output = "";
		// Failures are logged and "" is returned, so a failed command looks the same as an empty
		// result.
		try {
			output = MqlUtil.mqlCommand(context, "list $1 where $2 select $3 dump $4",
					new String[] { entityName, wherePart, selectList, outputFormat });
		} catch (FoundationException e) {
			LOGGER.catching(e);
		}
		return output;
	}

	/**
	 * This method used to get attribute tree root keyword.
	 * 
	 * @return The attribute tree root keyword.
	 */
	public String getAttributeList() {
		return XSourcingConstants.SELECT_ATTRIBUTE_LIST;
	}

	/**
	 * This method used to get attribute mandatory keyword.
	 * 
	 * @return The attribute mandatory keyword.
	 */
	public String getMandatoryAtribute() {
		return XSourcingConstants.SELECT_MANDATORY_ATTRIBUTE;
	}

	/**
	 * This method used to get & returns Symbolic Name of SRC Attribute List.
	 * @return
	 */
	public String getSRCAttributeList() {
		return XSourcingConstants.SYMBOLIC_ATTRIBUTE_SRC_ATTRIBUTELIST;
	}
	
	/**
	 * This method used to get & returns Symbolic Name of SRC Mandatory Attributes.
	 * @return
	 */
	public String getSRCMandatoryAttributes() {
		return XSourcingConstants.SYMBOLIC_ATTRIBUTE_SRC_MANDATORYATTRIBUTES;
	}

	/**
	 * This method used to provide to get state.
	 * 
	 * @return State
	 */
	public String getState() {
		return XSourcingConstants.SELECT_STATE;
	}

	/**
	 * This method used to get the physical id of the bus id.
	 * 
	 * @return physicalid.
	 */
	public String getPhysicalId() {
		return XSourcingConstants.SELECT_PHYSICAl_ID;
	}

	/**
	 * start the count for debugging
	 * 
	 * @param servicesParameter
	 * @return
	 */
	public long startDebug(ServiceParameters servicesParameter) {
		return FoundationUtil.startDebug(servicesParameter);
	}

	/**
	 * It is used for logging response time for particular object
	 * 
	 * @param message
	 * @param startTime
	 */
	public void debug(String message, long startTime) {
		FoundationUtil.debug(message, startTime);

	}
	
	/**
	 * This method does nothing.
	 */
	public void debug(String message) {

	}
    /**
     * This method fetches the updated objects for the given service.
     * @param context
     * @param servicePath
     * @param servicesParameter
     * @throws FoundationException
     */
	public void getUpdatedObject(Context context, String servicePath, ServiceParameters servicesParameter)
			throws FoundationException {
		ServiceSave.getUpdatedObjects(context, servicePath, servicesParameter);
	}
	
	/**
	 * This method provides the schema name
	 * @param context
	 * @param symbolicName
	 * @return
	 */
	public String getSchemaName(Context context, String symbolicName) {
		return PropertyUtil.getSchemaName(context, symbolicName);
	}
	
	/**
	 * This method lists the attributes matching the given name.
	 * @param context
	 * @param attributeName
	 * @param dump
	 * @return
	 * @throws FoundationException
	 */
	public String listAttributes(Context context, String attributeName, String dump) throws FoundationException {
		return MqlUtil.mqlCommand(context, "list attribute $1 dump $2", new String[] { attributeName, dump });
	}

	/**
	 * Get the mand or optional String.
	 * @return
	 */
	public String getMandOrOptional() {
		return XSourcingConstants.SELECT_MAND_OR_OPT;
	}
	
	/**
	 * This method will return the selectables for a given service
	 * @param context
	 * @param service
	 * @return
	 * @throws FoundationException
	 */
	public List<Selectable> getSelectsfromService(Context context, String service) throws FoundationException {
		return new ENOXSourcingCommonBaseImpl().getSelectsfromService(context, service);
		
	}

	/**
	 * get the SRC RFQ ATTRIBUTEGROUP InWork State Symbolic Name
	 * @return
	 */
	public String srcRFQAttributeGroupInWorkState() {
		return XSourcingConstants.STATE_SRC_ATTRIBUTEGROUP_INWORK;
		
	}

	/**
	 * get the SRC RFQ ATTRIBUTEGROUP Released State Symbolic Name
	 * @return
	 */
	public String srcRFQAttributeGroupReleasedState() {
		return XSourcingConstants.STATE_SRC_ATTRIBUTEGROUP_RELEASED;
	}

	/**
	 * get the object title.
	 * @return
	 */
	public String getTitle() {
		return XSourcingConstants.SELECT_TITLE;
	}

	/**
	 * get the visibility scope
	 * @return
	 */
	public String getVisibilityScope() {
		return XSourcingConstants.SELECT_VISIBILITY_SCOPE;
	}
	
	/**
	 * get the src level
	 * @return
	 */
	public String getSRCLevel() {
		return XSourcingConstants.SELECT_SRC_LEVEL;
	}

	/**
	 * Add the interface and its properties
	 * @param context
	 * @param interfaceName
	 * @param applicationValue
	 * @param property
	 * @param visibilityScopeValue
	 * @param otherProperty
	 * @param otherPropertyValue
	 * @param description
	 * @throws FoundationException
	 */
	public void addInterfaceAndItsProperties(Context context, String interfaceName, String applicationValue, String property,
			String visibilityScopeValue, String otherProperty, String otherPropertyValue,String description) throws FoundationException {
		MqlUtil.mqlCommand(context,"add interface $1 property application value $2 property $3 value $4 property $5 value $6 description $7",
				new String[] { interfaceName, applicationValue, XSourcingConstants.SELECT_VISIBILITY_SCOPE, visibilityScopeValue, otherProperty, otherPropertyValue,description });
	}
	
	/**
	 * Add the interface and its properties
	 * @param context
	 * @param interfaceName
	 * @param applicationValue
	 * @param property
	 * @param visibilityScopeValue
	 * @param description
	 * @throws FoundationException
	 */
	public void addInterfaceAndItsProperties(Context context, String interfaceName, String applicationValue, String property,
			String visibilityScopeValue, String description) throws FoundationException {
		MqlUtil.mqlCommand(context,"add interface $1 property application value $2 property $3 value $4 description $5",
				new String[] { interfaceName, applicationValue, XSourcingConstants.SELECT_VISIBILITY_SCOPE, visibilityScopeValue, description });
	}

	/**
	 * get the SRC Level RFQ Header symbolic name
	 * @return
	 */
	public String srcLevelRFQHeader() {
		return XSourcingConstants.SELECT_SRC_LEVEL_RFQ_HEADER;
	}
	
	/**
	 * Executes the MQLAPI but returns nothing
	 * @param context
	 * @param command
	 * @param keywords
	 * @throws FoundationException
	 */
	public void executeMQLCommand(Context context, String command, String[] keywords) throws FoundationException {
		// The keywords fill $1, $2 and so on in order.
		MqlUtil.mqlCommand(context, command, keywords);
	}
	
	/**
	 * Executes the MQLAPI and returns response
	 * @param context
	 * @param command
	 * @param keywords
	 * @return result The String output for the MQLCommand
	 * @throws FoundationException
	 */
	public String executeMQLCommandAndReturn(Context context, String command, String[] keywords) throws FoundationException {
		return MqlUtil.mqlCommand(context, command, keywords);
	}
	
	/**
	 * get the SRC RFQ TYPE Name
	 * @return
	 */
	public String getTypeSRCRFQ() {
		return XSourcingConstants.TYPE_SRC_RFQ;
	}
	
	/**
	 * Modify the interface add type
	 * @param context
	 * @param interfaceName
	 * @param typeName
	 * @throws FoundationException
	 */
	public void modifyInterfaceAddType(Context context, String interfaceName, String typeName) throws FoundationException {
		MqlUtil.mqlCommand(context, "modify interface $1 add type $2", new String[] { interfaceName, typeName });
	}
	
	/**
	 * This method is providing details of an bus object based on the where clause.
	 * 
	 * @param context
	 * @param data
	 * @param selectables
	 */
	public Datacollection query(Context context, QueryData data, List<Selectable> selectables) throws FoundationException {
		return ObjectUtil.query(context, data, selectables);
	}

	/**
	 * This method provides the result for a query based on params.
	 * 
	 * @param context
	 * @param typePattern  Type Pattern to Search for Ex: Document,part.
	 * @param where  Where condition for the Query Ex: "name=Model".
	 * @param selectables  Selectables is to return List, it select the object name.
	 */
	public Datacollection query(Context context, String typePattern, String where, List<Selectable> selectables)
			throws FoundationException {
		QueryData data = new QueryData();
		data.setTypePattern(typePattern);
		data.setWhereExpression(where);
		return ObjectUtil.query(context, data, selectables);
	}

	/**
	 * This method fetches the updated objects of the attribute groups service.
	 * @param context
	 * @param servicePath
	 * @param servicesParameter
	 * @throws FoundationException
	 */
	public void getUpdatedObjects(Context context, String servicePath, ServiceParameters servicesParameter)
			throws FoundationException {
		ServiceSave.getUpdatedObjects(context, "dssourcing.attributegroups/", servicesParameter);
	}

	public String getDocumentProxyType() {
		return ENOComponentSourcingConstants.TYPE_DOCUMENT_PROXY;
	}

	public String getQualificationProofProxyType() {
		return ENOComponentSourcingConstants.TYPE_QUALIFICATION_PROOF_PROXY;
	}

	public String getRelReferenceDocument() {
		return ENOComponentSourcingConstants.REL_REFERENCE_DOCUMENT;
	}

	public List<Selectable> getSelectablesFromMask_ReuseMask(String mask) {
		try {
			return ConfigurationUtil.getSelectablesFromMask_ReuseMask("dssourcing:Proxy.4");
		} catch (IOException e) {
			LOGGER.catching(e);
			return null;
		}
	}

	public String getDocumentId() {
		return ENOComponentSourcingConstants.KEY_DOCUMENT_ID;
	}

	public String KEY_TARGET_ID() {
		return ENOComponentSourcingConstants.KEY_TARGET_ID;
	}

	public String KEY_CONTEXT_ID() {
		return ENOComponentSourcingConstants.KEY_CONTEXT_ID;
	}

	public String KEY_PRE_REQ_ID() {
		return ENOComponentSourcingConstants.KEY_PRE_REQ_ID;
	}

	public String RELATIONSHIP_SRCQUALIFICATIONTARGET() {
		return ENOComponentSourcingConstants.RELATIONSHIP_SRCQUALIFICATIONTARGET;
	}
	
	public String RELATIONSHIP_SRCQUALIFICATIONPREREQ() {
		return ENOComponentSourcingConstants.RELATIONSHIP_SRCQUALIFICATIONPREREQ;
	}

	public String KEY_INTERFACE() {
		return ENOComponentSourcingConstants.KEY_INTERFACE;
	}

	/**
	 * This method provides the Information of the Object for the given id.
	 * 
	 * @param context
	 * @param id
	 * @throws FoundationException
	 */
	public Dataobject getInfo(Context context, String[] id) throws FoundationException {
		return new ProxyServices().getInfo(context, id);
	}

	/**
	 * This method provides the Information of the Object for all the given id's.
	 * 
	 * @param context
	 * @param id
	 * @throws FoundationException
	 */
	public Map<String, Dataobject> getInfos(Context context, String[] id) throws FoundationException {
		return new ProxyServices().getInfos(context, id);
	}

	/**
	 * This method provides the selectables for a given service
	 * 
	 * @param context
	 * @param service
	 * @return
	 * @throws FoundationException
	 */
	public List<Selectable> getTypeSelects(Context context, String service) throws FoundationException {
		List<Selectable> selectables = new ArrayList<>();
		// An unknown service gives an empty list. Removed columns are excluded.
		Service serviceDefinition = ServiceDefinition.getServiceDefinition(context, service);
		if (serviceDefinition != null) {
			selectables = getSelectables(serviceDefinition.getDataobjectDefinition().getFields(), false);
		}
		return selectables;
	}
	
	/**
	 * Collects the selectables of the given fields.
	 * @param fields
	 * @param includeRemovedColumn
	 * @return
	 */
	private List<Selectable> getSelectables(List<Field> fields, boolean includeRemovedColumn) {
		// Builds selects from field definitions in field order.
		List<Selectable> selectables = new ArrayList<>(fields.size());
		for (Field field : fields) {
			if (field.getSelectable() != null) {
				if (!includeRemovedColumn) {
					// Removed columns are skipped unless includeRemovedColumn is set.
					if (Format.REMOVE.equals(field.getSelectable().getFormat())) {
						continue;
					}
				}
				selectables.add(field.getSelectable());
				// The field's range is written onto the selectable object itself, so the field
				// definition carries the range afterwards.
				field.getSelectable().setRange(field.getRange());
			}
			// Image selects are added even when the field has no selectable of its own.
			if (field.getImage() != null) {
				selectables.addAll(field.getImage().getImageSelects());
				if (field.getImage().getTypeSelect() != null) {
					selectables.add(field.getImage().getTypeSelect());
				}
			}
		}

		return selectables;
	}
	
	/**
	 * compares the given number with the limit 999999999998
	 * @param value
	 * @return true if the value is greater than the limit else false
	 */
	public boolean numberExceedsLimitCheck(String value) throws FoundationException {

		try {
			// Returns true only for values strictly greater than 999999999998. "999999999998"
			// gives false, while "999999999999" and "1E12" give true. Null or non-numeric input is
			// logged and gives false.
			BigDecimal valueBD = new BigDecimal(value);
			BigDecimal valueLimitBD = new BigDecimal("999999999998");

			return ((valueBD.compareTo(valueLimitBD) == 1) ? true : false); //if value is greater than the limit, 1 will be returned
		} catch (Exception exception) {
			LOGGER.catching(exception);
		}
		return false;
	}
	
	/**
	 * Promote the state
	 * @param context
	 * @param mqlCommand
	 * @param objectId
	 * @param actionState
	 * @throws FoundationException
	 */
	public void promote(Context context, String mqlCommand, String objectId, String actionState) throws FoundationException {
		MqlUtil.mqlCommand(context, mqlCommand, new String[] { objectId, actionState });
	}

	/**
	 * Stop the Route.
	 * @param context
	 * @param routeId
	 * @param command
	 * @throws FoundationException
	 */
	public void stopRoute(Context context, String routeId, String command) throws FoundationException {
		Route.stopRoute(context, routeId, command);
	}

	/**
	 * Execute the Promote.
	 * @param context
	 * @param promote
	 * @param objID
	 * @throws FoundationException
	 */
	public void executePromote(Context context, boolean promote, String objID) throws FoundationException {
		// true promotes and false demotes. Both commands take the object id as their only
		// argument.
		String mqlCommand = "promote bus $1 ";
		if (!promote) {
			mqlCommand = "demote bus $1 ";
		}
		MqlUtil.mqlCommand(context, mqlCommand, new String[] { objID });
	}

	/**
	 * Returns the interface values.
	 * @param context
	 * @param where
	 * @return
	 * @throws FoundationException
	 */
	public String getInterfaces(Context context, String where) throws FoundationException {
		// Each output row is name|description|value of property available.
		return MqlUtil.mqlCommand(context, "list interface where $1 select $2 $3 $4 dump $5", new String[] { where,
				"name", "description", "property[available].value", "|" });
	}

	
	/**
	 * Get the Localized Display Name.
	 * @param context
	 * @param key
	 * @param type
	 * @return
	 * @throws MatrixException
	 */
	public String getDisplayName(Context context, String key, String type) throws MatrixException {
		// Admin I18N is tried first. A result that still starts with emxFramework. falls back to
		// emxXSourcing.<key>.<type with underscores> in the sourcing string resource; key "Type"
		// with type "Part Request" reads emxXSourcing.Type.Part_Request.
		String value = EnoviaResourceBundle.getAdminI18NString(context, key, type, context.getSession().getLanguage());

		if (UIUtil.isNotNullAndNotEmpty(value) && value.startsWith("emxFramework.")) {
			value = XSourcingResourceBundle.getProperty(context, "emxXSourcingStringResource", EMX_X_SOURCING + key + "."
					+ type.replaceAll(" ", "_"));
		}
		// A result that still starts with emxXSourcing. becomes "", so callers get an empty name
		// rather than a raw key.
		if (UIUtil.isNotNullAndNotEmpty(value) && value.startsWith(EMX_X_SOURCING)) {
			value = "";
		}
		return value;
	}

	/**
	 * Returns the attributes based on the interface name
	 * @param context
	 * @param interfaceName
	 * @return
	 * @throws MatrixException
	 */
	public AttributeTypeList getInterfaceAttributes(Context context, String interfaceName) throws MatrixException {
		AttributeTypeList attributeTypes = new AttributeTypeList();
		attributeTypes.addAll(new BusinessInterface(interfaceName, context.getVault())
				.getAttributeTypes(context));
		return attributeTypes;
	}

	/**
	 * Returns the interface details of the given object
	 * @param context
	 * @param objectId object id
	 * @return
	 * @throws FoundationException
	 */
	public String getInterfaceDetails(Context context, String objectId) throws FoundationException {
		return MqlUtil.mqlCommand(context, "print bus $1 select interface dump $2", new String[] { objectId, "|" });
	}

	/**
	 * This method is to check the Object is not null and not empty
	 * 
	 * @param source
	 * @return
	 */
	public boolean isNotNullAndNotEmpty(String source) {
		return UIUtil.isNotNullAndNotEmpty(source);
	}
	
	/**
	 * This method returns the constant related to Relationship PRDProject context
	 */
	public String getRelContextProject() {
		return ENOComponentSourcingConstants.REL_SRC_PROJECT_CONTEXT;
	}

	/**
	 * This method returns the constant related to Relationship Product context
	 * 
	 * @return Product Context Relationship
	 */
	public String getRelContextProduct() {
		return ENOComponentSourcingConstants.REL_SRC_PRODUCT_CONTEXT;
	}

	public String getRelContextPlant() {
		return ENOComponentSourcingConstants.REL_SRC_PLANT_CONTEXT;
	}

	public String getProjectSpaceType() {
		return ENOComponentSourcingConstants.TYPE_PROJECT_SPACE;
	}

	public String getProjectType() {
		return ENOComponentSourcingConstants.TYPE_PROJECT;
	}

	public String getProjectProxyType() {
		return ENOComponentSourcingConstants.TYPE_PROJECT_PROXY;
	}

	public String getModelType() {
		return ENOComponentSourcingConstants.TYPE_MODEL;
	}

	public String getProductsType() {
		return ENOComponentSourcingConstants.TYPE_PRODUCTS;
	}

	public String getModelProxyType() {
		return ENOComponentSourcingConstants.TYPE_MODEL_PROXY;
	}

	public String getModelVersionProxyType() {
		return ENOComponentSourcingConstants.TYPE_MODEL_VERSION_PROXY;
	}
	public String getPlantType() {
		return ENOComponentSourcingConstants.TYPE_PLANT;
	}

	public String getPlantProxyType() {
		return ENOComponentSourcingConstants.TYPE_PLANT_PROXY;
	}
	
	/**
	 * This method revises the object.
	 * 
	 * @param context
	 * @param objectId
	 * @param policy
	 * @param copyFolderContext
	 * @return ObjectId of revised object.
	 * @throws FoundationException
	 */
	public String revise(Context context, String objectId, String policy, boolean copyFolderContext) throws FoundationException {
		return ObjectEditUtil.revise(context, objectId, policy, copyFolderContext);
	}

	public String revise(Context context, Map<String, String> objectMap) throws FoundationException {
		// Creates a new version of the object whose id is under "qualID", with evolution
		// semantics, and returns the new version's id. A versioning failure becomes a
		// FoundationUserException with the same message.
		Map<String, IRequestAddVersion> actionsRequests = null;
		String newObjId = "";
		Map<String, ENOVersioningSemanticRelationType> semanticRule = new HashMap<>();
		actionsRequests = new HashMap<>();
		ENOVersioningOptions options = new ENOVersioningOptions();
		String objectId = objectMap.get("qualID");
		try {
			IVersioningServices versionServices = VersioningFactory.getVersioningServices();
			semanticRule.put(objectId, ENOVersioningSemanticRelationType.EVOLUTION);
			IRequestAddVersion addVersion = versionServices.newRequestAddVersion(objectId, null, semanticRule);
			actionsRequests.put(objectId, addVersion);
			versionServices.addVersions(context, options, actionsRequests);
			newObjId = addVersion.getNewVersionId();
		} catch (ENOVersioningException exp) {
			LOGGER.catching(exp);
			throw new FoundationUserException(exp.getMessage());
		}
		return newObjId;
	}

	/**
	 * @return
	 */
	public String getQualificationApprovedAttribite() {
		return ENOComponentSourcingConstants.ATTRIBUTE_QUALIFICATION_APPROVED;
	}
	
	/**
	 * 
	 * @param value
	 * @param delim
	 * @return
	 */
	public StringList split(String value, String delim){
		return StringUtil.split(value, delim);
	}
	
	public String get3DExpServiceURL(Context context, HttpServletRequest httpRequest, String service) throws FoundationException{
		return ClientRestRequestUtil.get3DExpServiceURL(context, httpRequest, service);
	}
	/**
	 * Appends the configured filter expression for the request's filter key to the given where
	 * clause. A null or empty where clause is treated as "".
	 */
	public String getFilterCriteria(ArgMap requestMap, String whereCondition,String sourceName) {
		String whereCriteria = UIUtil.isNotNullAndNotEmpty(whereCondition) ? whereCondition : "" ;
		// An explicit $filterkey in the request wins. Otherwise the source's default filter
		// setting is used.
		String filterType = requestMap.get("$filterkey");
		if (UIUtil.isNullOrEmpty(filterType)) {
			filterType = XSourcingResourceBundle.getSetting(EMX_X_SOURCING + sourceName.toLowerCase(Locale.ENGLISH)
					.replace(" ", "_") + ".default.filter");
		}

		// A setting lookup that returns its own key is treated as unconfigured, and no filter is
		// added in that case.
		if (UIUtil.isNotNullAndNotEmpty(filterType) && !filterType.equals(
				EMX_X_SOURCING + sourceName.toLowerCase(Locale.ENGLISH).replace(" ", "_")
						+ ".default.filter")
				&& UIUtil.isNotNullAndNotEmpty(sourceName)) {
			// Keys use the source name lowercased, with spaces turned into underscores. Source
			// "Part Request" with filter "open" reads
			// emxXSourcing.queryParam.filter.part_request.keys.open.
			String filterSetting = XSourcingResourceBundle.getSetting(QUERY_PARAM_FILTER
					+ sourceName.toLowerCase(Locale.ENGLISH)
					.replace(" ", "_")
					+ ".keys." + filterType);
			if(UIUtil.isNotNullAndNotEmpty(filterSetting) && !filterSetting.equals(QUERY_PARAM_FILTER
					+ sourceName.toLowerCase(Locale.ENGLISH).replace(" ", "_") + ".keys." + filterType)){
				if(UIUtil.isNotNullAndNotEmpty(whereCriteria)){
					// The filter is parenthesised so that its own || operators stay grouped.
					// "current==A" plus "owner==x || owner==y" gives "current==A && (owner==x ||
					// owner==y)".
					whereCriteria += " && (" + filterSetting + ")";
				} else {
					whereCriteria = filterSetting ;
				}				
			}

		}
		
		return whereCriteria;
	}

	/**
	 * Builds the filter choice list for a type from settings. The type comes from service argument
	 * "type". When that argument is absent, or the type has no emxXSourcing.<type>.filters
	 * setting, TYPE_SRC_REQUEST is used.
	 */
	public Range getFilters(Context context, String[] args) throws FoundationException {
		ServiceParameters serviceParameters = (ServiceParameters) JPOUtil.unpackArgs(args);

		Range filterRange = new Range();
		String inputType = serviceParameters.getServiceArgs().get("type");

		if (UIUtil.isNullOrEmpty(inputType)) {
			inputType = ENOComponentSourcingConstants.TYPE_SRC_REQUEST;
		} else if (UIUtil.isNullOrEmpty(XSourcingResourceBundle.getSetting(EMX_X_SOURCING
				+ inputType.toLowerCase(Locale.ENGLISH).replace(" ", "_")
				+ FILTERS))) {
			inputType = ENOComponentSourcingConstants.TYPE_SRC_REQUEST;
		}

		filterRange.setDefaultValue("");
		if (UIUtil.isNotNullAndNotEmpty(inputType)) {
			// The filters setting is a comma-separated list of filter keys. Each key becomes one
			// item whose value is the key, with display text read from
			// emxXSourcing.Filter.<type>.<key> in the string resource.
			String strFilters = XSourcingResourceBundle.getSetting(
					EMX_X_SOURCING + inputType.toLowerCase(Locale.ENGLISH).replace(" ", "_") + FILTERS);
			String strDefaultFilter = XSourcingResourceBundle.getSetting(EMX_X_SOURCING + inputType.toLowerCase(Locale.ENGLISH)
			.replace(" ", "_") + ".default.filter");

			if (UIUtil.isNotNullAndNotEmpty(strFilters) && !strFilters.equals(
					EMX_X_SOURCING + inputType.toLowerCase(Locale.ENGLISH).replace(" ", "_") + FILTERS)) {
				StringList filterKeys = split(strFilters, ",");
				for (String filterKey : filterKeys) {
					String strFilterValue = XSourcingResourceBundle
							.getProperty(context, "emxXSourcingStringResource",
									"emxXSourcing.Filter." + inputType.toLowerCase(Locale.ENGLISH).replace(" ", "_")
											+ "." + filterKey);
					if (strFilterValue.equals("emxXSourcing.Filter." + inputType.toLowerCase(Locale.ENGLISH).replace(" ", "_")
							+ "." + filterKey)) {
						strFilterValue = filterKey;
					}
					Range.Item item = new Range.Item();
					filterRange.getItem().add(item);
					item.setValue(filterKey);
					// Only the item equal to the default filter setting is flagged as default. The
					// range's own default value stays "".
					if (strDefaultFilter.equals(filterKey)) {
						item.setDefault(true);
					}
					item.setDisplay(strFilterValue);
				}

			}
			return filterRange;
		} else {
			return filterRange;
		}
	}
	
	/**
	 * This method helps to check required objecttype and its parent type.
	 * @param context
	 * @param objectId
	 * @param objectType
	 * @throws FoundationException
	 * @throws MatrixException
	 */
	public void validateGivenObjectType(Context context, String objectId, String objectType)
			throws FoundationException, MatrixException {
		// Runs the same type check as deleteObject without deleting, and returns silently on a
		// match. A print result without data elements is reported as a missing object.
		List<Selectable> selectables = new ArrayList<>();
		Select objectTypeSelect = createNewSelects("type",
				"type", ExpressionType.BUS, null, false);
		selectables.add(objectTypeSelect);
		String storedType = "";
		try {
			Dataobject dataobject = getHelper().print(context, objectId, selectables);

			if (dataobject.getDataelements() != null) {
				storedType = (String) dataobject.getDataelements().get("type");
			}
		} catch (Exception exp) {
			LOGGER.catching(exp);
			if (exp.getMessage().indexOf("Business Object Does Not Exist") != -1) {
				String errorMsg = getMessage(context,
						"emxXSourcing.Error.ObjectDoesNotExist");
				throw new FoundationUserException(errorMsg);
			} else {
				throw exp;
			}
		}
		if (UIUtil.isNullOrEmpty(storedType)) {
			String errorMsg = getMessage(context,
					"emxXSourcing.Error.ObjectDoesNotExist");
			throw new FoundationUserException(errorMsg);
		}
		StringList parentTypes = getHelper().getParentTypes(context,
				getSchemaName(context, storedType));
		if (objectType.equals(storedType)
				|| (parentTypes != null && parentTypes.contains(objectType))) {
			// object type is sub type of expected type or is type of expected type
		} else {
			String errorMsg = getMessage(context,
					"emxXSourcing.Error.Error_Invalid_Object");
			throw new FoundationUserException(errorMsg);
		}
	}
	
	/**
	 * This method checks that the qualification is in an allowed state and that
	 * the proof is of an allowed type.
	 * 
	 * @param context
	 * @param qualId   qualification id.
	 * @param proofId  proof id.
	 * @throws FoundationException If the state or the type is not allowed.
	 */
	public void validateQualificationProofsData(Context context, String qualId, String proofId) throws FoundationException {
		// Checks the qualification's current state and the proof's type against two settings. A
		// state failure is a 500 FoundationException. A type failure is a 400 user error with the
		// proof type filled into the message.
		List<Selectable> selectables = new ArrayList<>(1);
		selectables.add(new Select(ENOComponentSourcingConstants.KEY_TYPE, "type", ExpressionType.BUS, null, false));
		selectables.add(new Select("current", "current", ExpressionType.BUS, null, false));
		Dataobject qualData = ObjectUtil.print(context, qualId, null, selectables);
		Dataobject proofData = ObjectUtil.print(context, proofId, null, selectables);

		String actualState = (String) qualData.getDataelements().get("current");
		String allowedState = XSourcingResourceBundle.getSetting("emxXSourcing.qualification.proof.allowedstate");
		String allowedTypes = XSourcingResourceBundle.getSetting("emxXSourcing.qualification.proof.allowedtypes");
		// contains tests for a substring in the raw setting text. A state or type is therefore
		// accepted when its name appears anywhere in that text, not only as a whole list entry.
		if (!allowedState.contains(actualState)) {
			throw new FoundationException(500, getMessage(context, "emxXSourcing.Error.Qualification.proof.allowedstate"));
		}

		String proofType = proofData.getType();
		if (!allowedTypes.contains(proofType)) {
			String invalidTypeErrorMessage = MessageFormat.format(
					XSourcingResourceBundle.findProperty(context, "emxXSourcing.Qualification.Error.InvalidTypeProof"), proofType);
			throw new FoundationUserException(400, invalidTypeErrorMessage);
		}
	}
	
	/**
	 * This method get the translated value for a given field based on the parameters.
	 * @param context
	 * @param environment case (used as environment for getting the translate value)
	 * @param type (used as type for getting the translate value)
	 * @param field (used as field for getting the translate value)
	 * @return translatedValue (it will return the translated value)
	 */
	public String getTranslatedValue(Context context, String environment , String type , String field) {
		return PropertyUtil.getTranslatedValue(context, "Framework",
				"emxFramework." + environment + "." + type.replace(" ", "_") + "." + field.replace(" ", "_"),
				context.getLocale());
	}
	
	/**
	 * This method used to determine the Proxy Type for the provided Actual Type
	 * @param actualType
	 * @return
	 */
	public String determineProxyType(String actualType) {
		// Maps an actual type to its proxy type through emxXSourcing.ActualToProxy.TypeMap.<key>.
		// Without a mapping, the actual type is returned unchanged.
		final String KEY_TYPE_MAP = "emxXSourcing.ActualToProxy.TypeMap.";
		String propertyKey = actualType.replace(" ", "_");
		// When a colon is present, only colons become underscores and spaces are kept. "Part
		// Request" reads key Part_Request, while "a:b c" reads "a_b c".
		if (actualType.contains(":")) {
			propertyKey = actualType.replace(":", "_");
		}
		String proxyType = XSourcingResourceBundle.getSetting(KEY_TYPE_MAP + propertyKey);
		// A lookup result that still contains the key prefix is taken to mean no mapping exists.
		if (proxyType.contains(KEY_TYPE_MAP))
			proxyType = actualType;
		return proxyType;
	}
	
	public String getUnusedQualificationWhereCondition() {
		// A qualification under the qualification policy counts as unused in three cases: it has
		// no target connection; it is equivalent or manufacturing equivalent without a context
		// connection; or it is a usage qualification without a usage context connection. The
		// result has the shape "( ( from[T]==false ) || ( from[C]==false && type == 'E' ) || ... )
		// && policy == 'P'".
		StringBuilder where = new StringBuilder(300);
		where.append("( ")
				.append("( " + FROM + ENOComponentSourcingConstants.RELATIONSHIP_SRCQUALIFICATIONTARGET + FALSECONDITION)
				.append(" ) || ")
				.append("( " + FROM + ENOComponentSourcingConstants.RELATIONSHIP_SRCQUALIFICATIONCONTEXT + FALSECONDITION)
				.append(" && type == '" + ENOComponentSourcingConstants.TYPE_SRCEQUIVALENTQUALIFICATION + "'")
				.append(" ) || ")
				.append("( " + FROM + ENOComponentSourcingConstants.RELATIONSHIP_SRCQUALIFICATIONCONTEXT + FALSECONDITION)
				.append(" && type == '" + ENOComponentSourcingConstants.TYPE_SRCMANUFACTURINGEQUIVALENTQUALIFICATION + "'")
				.append(" ) || ")
				.append("( " + FROM + ENOComponentSourcingConstants.RELATIONSHIP_SRCUSAGEQUALIFICATIONCONTEXT + FALSECONDITION)
				.append(" && type == '" + ENOComponentSourcingConstants.TYPE_SRCUSAGEQUALIFICATION + "'")
				.append(" )")
				.append(") && policy == '" + ENOComponentSourcingConstants.POLICY_SRCQUALIFICATION + "'");
		return where.toString();
	}
	
	/**
	 * This method returns the select list for UnusedQualification.
	 * 
	 * @return select
	 */
	public List<Selectable> getDeleteUnusedQualificationObjectsSelects(){
		List<Selectable> select=new ArrayList<>();
		// The last two selects read the physical ids of the objects at the far end of the usage
		// context and target relationships.
		select.add(new Select("ID","physicalid",ExpressionType.BUS,null,false));
		select.add(new Select("Type","Type",ExpressionType.BUS,null,false));
		select.add(new Select("UsageQualificationContextID",FROM+ENOComponentSourcingConstants.RELATIONSHIP_SRCUSAGEQUALIFICATIONCONTEXT+TOPHYSICALID,ExpressionType.BUS,null,true));		
		select.add(new Select("UsageQualificationTargetID",FROM+ENOComponentSourcingConstants.RELATIONSHIP_SRCQUALIFICATIONTARGET+TOPHYSICALID,ExpressionType.BUS,null,true));
		return select;		
	}
	
	/**
	 * This method returns true if payload valid for ContextRestriction
	 * 
	 * @param context
	 * @param contextRestrictionPreReqIds
	 * @param targetId
	 * @param preQualId
	 * @param action
	 * @param contextRestrictionId
	 */
	public Boolean isContextRestrictionPayloadValid(Context context, List<String> contextRestrictionPreReqIds,
			String targetId, String preQualId, String action,String contextRestrictionId) throws FoundationException
	{
		// Connect rules apply in this order. A prerequisite equal to the target, compared
		// case-insensitively, gives 400. A prerequisite already among the existing ids gives 400.
		// An existing restriction id gives 500. Otherwise the result is true. preQualId must be
		// non-null for connect.
		if("connect".equals(action))
    	{
    		if(preQualId.equalsIgnoreCase(targetId)) {
				throw new FoundationUserException(400,
						XSourcingResourceBundle.getProperty(context, "emxXSourcingStringResource",
								"emxXSourcing.Error.Same_Target_ContextRestriction"));
			} else if (null != contextRestrictionPreReqIds && !contextRestrictionPreReqIds.isEmpty()
					&& contextRestrictionPreReqIds.contains(preQualId)) {
				throw new FoundationUserException(400,
						XSourcingResourceBundle.getProperty(context, "emxXSourcingStringResource",
								"emxXSourcing.Error.Same_Context_ContextRestriction"));
			} else if (UIUtil.isNullOrEmpty(contextRestrictionId)) {
				return true;
			} else {
				throw new FoundationUserException(500,
						XSourcingResourceBundle.getProperty(context, "emxXSourcingStringResource",
								"emxXSourcing.Error.ContextRestriction_AlreadyExists"));
			}
    	}
    	else if("disconnect".equals(action))
    	{
    		if(UIUtil.isNotNullAndNotEmpty(contextRestrictionId))
    		{
    			return true;
    		}
    		else
    		{
    			throw new FoundationUserException(500,
						XSourcingResourceBundle.getProperty(context, "emxXSourcingStringResource","emxXSourcing.Error.ContextRestriction_Disconnect_fail"));
    		}    		
    	}
		return false;
	}
	
	/**
	 * This method validates the payload of connect action
	 * 
	 * @param context
	 * @param qualificationType
	 * @param errorProperty
	 * @return mappedTypeString
	 */
	public String validatePayloadType(Context context, String qualificationType, String errorProperty)
			throws FoundationException {
		// Each comma-separated type must be non-empty and allowed, and the first failure throws
		// with the errorProperty message key. The output keeps input order with a comma after each
		// mapped type: "A,B" gives "mapA,mapB,".
		StringList allowedTypes = ENOComponentSourcingConstants.QUALIFICATION_ALLOWED_TYPE;
		Map<String, String> mappedTypesList = ENOComponentSourcingConstants.QUALIFICATION_TYPES_MAPPING;
		StringBuilder mappedTypeString = new StringBuilder();
		StringList types = split(qualificationType, ",");
		for (String type : types) {
			if (!UIUtil.isNullOrEmpty(type) && allowedTypes.contains(type)) {
				mappedTypeString.append(mappedTypesList.get(type));
				mappedTypeString.append(",");
			} else {
				throw new FoundationUserException(XSourcingResourceBundle.getProperty(context,
						"emxXSourcingStringResource", errorProperty));
			}
		}
		return mappedTypeString.toString();
	}

	/**
	 * This method checks whether context restrictions are allowed for the given type.
	 * 
	 * @param type
	 * @return true for equivalent, manufacturing equivalent and general qualification types
	 */
	public Boolean isContextRestrictionAllowedType(String type)
	{
		// The match is case-insensitive. A null type gives false.
		if (getEquivalentQualificationType().equalsIgnoreCase(type)
				|| getManufacturingEquivalentQualificationType().equalsIgnoreCase(type)
				|| getGeneralQualificationType().equalsIgnoreCase(type)) {
			return true;
		}
		return false;
	}
	
	/**
	 * This method checks that both effectivity dates are given or both are empty,
	 * and that the start date is not after the end date.
	 * 
	 * @param context
	 * @param effectivityStartDate
	 * @param effectivityEndDate
	 */
	public Boolean validateEffectivityDates(Context context, String effectivityStartDate,
			String effectivityEndDate) throws FoundationException {
		// Two empty dates are valid. Exactly one date gives a 400 mandatory error. With both
		// dates, start must be on or before end, so equal dates pass; otherwise the result is a
		// 400 validation error. The method never returns false.
		Boolean valid = true;
		if (UIUtil.isNotNullAndNotEmpty(effectivityStartDate)
				&& UIUtil.isNotNullAndNotEmpty(effectivityEndDate)) {
			valid = (eMatrixDateFormat.getJavaDate(effectivityStartDate)
					.compareTo(eMatrixDateFormat.getJavaDate(effectivityEndDate)) <= 0);
		} else if ((UIUtil.isNotNullAndNotEmpty(effectivityStartDate) && UIUtil.isNullOrEmpty(effectivityEndDate))
				|| (UIUtil.isNotNullAndNotEmpty(effectivityEndDate) && UIUtil.isNullOrEmpty(effectivityStartDate))) {
			throw new FoundationUserException(400,getMessage(context,"emxXSourcing.Error.Effectivity_Date_Attriutes_MandatoryError"));
		}
		if(!valid)
		{
			throw new FoundationUserException(400,getMessage(context,"emxXSourcing.Error.Effectivity_Date_Attriutes_ValidationError"));
		}
		return valid;
	}
	
	/**
	 * This method prepares where condition of existing EEQ check for particular context restriction values.
	 * @param context
	 * @param targetId
	 * @param contextId
	 * @param contextRestrictionIds
	 * @return
	 */
	public String getEEQExistsCheckWhereCondition(Context context, String targetId, String contextId,
			List<String> contextRestrictionIds) {
		// Builds the where clause used to find qualifications with the same target, context and
		// restrictions. The policy clause always comes first. Target and context clauses are added
		// only when both ids are non-empty.
		StringBuilder whereCondition = new StringBuilder(100);
		whereCondition.append("policy=='" + ENOComponentSourcingConstants.POLICY_SRCQUALIFICATION + "'");
		if (UIUtil.isNotNullAndNotEmpty(targetId) && UIUtil.isNotNullAndNotEmpty(contextId)) {
			whereCondition.append(" && " + FROM + ENOComponentSourcingConstants.RELATIONSHIP_SRCQUALIFICATIONTARGET
					+ ENOComponentSourcingConstants.KEY_TO_PHYSICALID + "==" + targetId + " && ");
			whereCondition.append(FROM + ENOComponentSourcingConstants.RELATIONSHIP_SRCQUALIFICATIONCONTEXT
					+ ENOComponentSourcingConstants.KEY_TO_PHYSICALID + "==" + contextId);
		}
		// Each restriction id adds its own equality clause joined by &&, so a found object must be
		// connected to every listed restriction. Objects carrying extra restrictions still pass
		// here and are separated by the caller's size check.
		if(null!=contextRestrictionIds && !contextRestrictionIds.isEmpty())
		{
			for(String crID:contextRestrictionIds)
			{
				whereCondition.append(" && " + ENOComponentSourcingConstants.KEY_FROM
						+ ENOComponentSourcingConstants.RELATIONSHIP_SRCCONTEXTRESTRICTION + ENOComponentSourcingConstants.KEY_TO_PHYSICALID + "==" + crID);
			}			
		}
		else
		{
			// With no restriction ids, only objects without any context restriction connection
			// qualify.
			whereCondition.append(" && " + FROM
					+ ENOComponentSourcingConstants.RELATIONSHIP_SRCCONTEXTRESTRICTION + "]==FALSE");
		}
		return whereCondition.toString();
	}
	
	/**
	 * This method preparese select list for EEQ exists check with context and target connections.
	 * @return
	 */
	public List<Selectable> getEEQExistsCheckSelects() {
		List<Selectable> selects=new ArrayList<Selectable>(); 
		Select contextRestrictionIdsSelect=new Select(ENOComponentSourcingConstants.KEY_CONTEXT_RESTRICTIONSIDS, 
				ENOComponentSourcingConstants.KEY_FROM + ENOComponentSourcingConstants.RELATIONSHIP_SRCCONTEXTRESTRICTION + ENOComponentSourcingConstants.KEY_TO_PHYSICALID, 
				ExpressionType.BUS, null, true);
		Select targetIdSelect=new Select(ENOComponentSourcingConstants.KEY_TARGET_ID, 
				ENOComponentSourcingConstants.KEY_FROM + ENOComponentSourcingConstants.RELATIONSHIP_SRCQUALIFICATIONTARGET + ENOComponentSourcingConstants.KEY_TO_PHYSICALID, 
				ExpressionType.BUS, null, false);
		Select contextIdSelect=new Select(ENOComponentSourcingConstants.KEY_CONTEXT_ID, 
				ENOComponentSourcingConstants.KEY_FROM+ENOComponentSourcingConstants.RELATIONSHIP_SRCQUALIFICATIONCONTEXT + ENOComponentSourcingConstants.KEY_TO_PHYSICALID, 
				ExpressionType.BUS, null, false);
		selects.add(contextRestrictionIdsSelect);
		selects.add(targetIdSelect);
		selects.add(contextIdSelect);
		return selects;
	}


	
	/**
	 * This method does EEQ exists checks with  current connection values.
	 * @param context
	 * @param eeQResponse
	 * @param qualificationData
	 * @return
	 * @throws FoundationException
	 */
	public Boolean checkEQExistsWithCurrentConnections(Context context, Datacollection eeQResponse,
			Dataobject qualificationData) throws FoundationException {
		// Reports whether another qualification of the same type already has the same target, the
		// same context and the same projected set of context restrictions. For equivalent and
		// manufacturing equivalent types a match throws a 400 user error. For any other type a
		// match is only returned as true.
		Boolean equalsExists=false;
		List<Dataobject> eeqExistingObjects=new ArrayList<Dataobject>();
		List<Dataobject> currentConnections=new ArrayList<Dataobject>();
		List<String> connectingCRIds=new ArrayList<String>(); 
		List<String> disConnectingCRIds=new ArrayList<String>();
		// Payload objects that carry contextrestriction_id are sorted by their action. Actions
		// other than connect or disconnect are ignored.
		for(Dataobject dataobject : eeQResponse.getDataobjects())
		{
			String action=(String)dataobject.getDataelements().get("action");
			if(null != dataobject.getDataelements() && dataobject.getDataelements().containsKey("contextrestriction_id"))
			{
				if("connect".equals(action))
				{
					connectingCRIds.add((String)dataobject.getDataelements().get("contextrestriction_id"));				
				}
				else if("disconnect".equals(action))
				{
					disConnectingCRIds.add((String)dataobject.getDataelements().get("contextrestriction_id"));				
				}
			}
		}
		String qualTargeId=(String)qualificationData.getDataelements().get(ENOComponentSourcingConstants.KEY_TARGET_ID);
		// qualificationData must carry the target id, a context id list whose first entry is used,
		// and the current context restriction id list. Both lists are cast to ArrayList.
		ArrayList<String> qualContextId=(ArrayList<String>)qualificationData.getDataelements().get(ENOComponentSourcingConstants.KEY_CONTEXT_ID);
		ArrayList<String> qualContextRestrictionIds=(ArrayList<String>)qualificationData.getDataelements().get(ENOComponentSourcingConstants.KEY_CONTEXT_RESTRICTIONSIDS);		
		// The restriction set is projected to its state after this payload: current ids, plus
		// connecting ids, minus every occurrence of the disconnecting ids. The list held in
		// qualificationData is changed in place, so the caller sees the projected set afterwards.
		// Example: current [R1, R2], connect [R3] and disconnect [R1] give [R2, R3].
		qualContextRestrictionIds.addAll(connectingCRIds);
		qualContextRestrictionIds.removeAll(disConnectingCRIds);
		String whereCondition=getEEQExistsCheckWhereCondition(context,qualTargeId,qualContextId.get(0),qualContextRestrictionIds);
		List<Selectable> eeqSelects=new ArrayList<Selectable>();
		eeqSelects.add(new Select(ENOComponentSourcingConstants.KEY_CONTEXT_RESTRICTIONSIDS, 
				ENOComponentSourcingConstants.KEY_FROM + ENOComponentSourcingConstants.RELATIONSHIP_SRCCONTEXTRESTRICTION + ENOComponentSourcingConstants.KEY_TO_PHYSICALID, 
				ExpressionType.BUS, null, true));
		// The search covers every name of the qualification's own type and reads only the context
		// restriction ids of each match.
		eeQResponse = getHelper().findElements(context, (String)qualificationData.getDataelements().get(ENOComponentSourcingConstants.KEY_TYPE), "*", whereCondition, eeqSelects);
		eeqExistingObjects= eeQResponse.getDataobjects();		
		if(!eeqExistingObjects.isEmpty())
		{
			equalsExists=true;
			// The flag ends true only if some found object has exactly the projected restrictions.
			// An object that satisfies the where condition but carries other restrictions sets it
			// back to false until a match is found. A match stops the loop.
			for(Dataobject existingObject: eeqExistingObjects)
			{				
				ArrayList<String> contextRestrictionIds=(ArrayList<String>)existingObject.getDataelements().get(ENOComponentSourcingConstants.KEY_CONTEXT_RESTRICTIONSIDS);				
				// Size plus containment makes the comparison order-free. [R3, R2] matches the
				// projected [R2, R3], while [R2, R3, R4] does not.
				if(null != contextRestrictionIds && contextRestrictionIds.size() == qualContextRestrictionIds.size() && contextRestrictionIds.containsAll(qualContextRestrictionIds))
				{
					equalsExists=true;
					break;
				}
				else
				{
					equalsExists=false;					
				}
			}
		}				
		// Only the two equivalent types raise an error here. Other types fall through and return
		// true.
		if(equalsExists) {
			if(((String) qualificationData.getDataelements().get(ENOComponentSourcingConstants.KEY_TYPE)).equals(getEquivalentQualificationType())) {
				throw new FoundationUserException(400,XSourcingResourceBundle.getProperty(context, "emxXSourcingStringResource", "emxXSourcing.Error.Error_Equivalent_Connection_Exists"));
			}else if(((String) qualificationData.getDataelements().get(ENOComponentSourcingConstants.KEY_TYPE)).equals(getManufacturingEquivalentQualificationType())){
				throw new FoundationUserException(400,XSourcingResourceBundle.getProperty(context, "emxXSourcingStringResource", "emxXSourcing.Error.Error_Manufacturing_Equivalent_Connection_Exists"));
			}
		}
		return equalsExists;
	}
	
	/**
	 * This method converts the date format in the date attributes to UTC
	 * @param context
	 * @param args
	 * @throws FoundationException
	 * @throws MatrixException
	 */
	public void getUTCDateStringForResponse(Context context, String[] args) throws FoundationException, MatrixException {
		// Rewrites, in place, the field named by the JPO argument FieldName in every response
		// object, using getUTCDateStringFromDBValue.
		ServiceParameters serviceParams = (ServiceParameters) JPOUtil.unpackArgs(args);
	    String fieldName= serviceParams.getJpoArgs().get("FieldName");
		Datacollection dataCol= serviceParams.getDatacollection();
		for (Dataobject resDataObj : dataCol.getDataobjects()) {
			DataelementMapAdapter.setDataelementValue(resDataObj, fieldName, getUTCDateStringFromDBValue(DataelementMapAdapter.getDataelementValue(resDataObj, fieldName)));
		}
	}

	/**
	 * Reformats a database date string into the UTC output format. Null or empty input gives "".
	 * Any parse or format failure returns the input unchanged, so bad data never raises an
	 * exception here.
	 */
	public String getUTCDateStringFromDBValue(String dbValue) throws MatrixException {

		if (UIUtil.isNullOrEmpty(dbValue)) {
			return "";
		}

		String dbFormat       = null;
		try {
			// The built-in fallback formats apply only when reading a setting throws. A setting
			// that comes back empty, or equal to its own key, leaves the format null. Building the
			// formatter then fails, and the input is returned unchanged.
			String format =XSourcingResourceBundle.getSetting(DB_DATEFORMAT_PROP_KEY);
			if ((UIUtil.isNotNullAndNotEmpty(format)) && (!DB_DATEFORMAT_PROP_KEY.equalsIgnoreCase(format))) {
				dbFormat = format.trim();
			}
		} catch (Exception exp) {
			dbFormat = DATEFORMAT;
			LOGGER.catching(exp);
		}

		String utcFormat       = null;
		try {
			String format = XSourcingResourceBundle.getSetting("emxXSourcing.dateformats.utc");
			if (UIUtil.isNotNullAndNotEmpty(format) && !"emxXSourcing.dateformats.utc".equalsIgnoreCase(format)) {
				utcFormat = format.trim();
			}			
		} catch (Exception exp) {
			utcFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
			LOGGER.catching(exp);
		}

		try {
			DateFormat connectionDateFormat = new SimpleDateFormat(dbFormat, Locale.getDefault());
			// Parsing and formatting both use UTC, so the clock time is copied without any zone
			// shift. With the fallback formats, 02:30:00 PM becomes T14:30:00.000Z on the same
			// day.
			connectionDateFormat.setTimeZone(TimeZone.getTimeZone(UTC));
			Date date = connectionDateFormat.parse(dbValue);

			DateFormat connectionUTCFormat = new SimpleDateFormat(utcFormat, Locale.getDefault());
			connectionUTCFormat.setTimeZone(TimeZone.getTimeZone(UTC));

			return  connectionUTCFormat.format(date);
		} catch (Exception exp) {
			return dbValue;
		}
	}
	
	/**
	 * This method replaces the values of the given field by their rounded values
	 * @param context
	 * @param args
	 */
	public void getRoundedValue(Context context, String[] args) throws FoundationException {
		// Makes the same in-place rewrite as getUTCDateStringForResponse. Here the field named by
		// FieldName is passed through DBHelper.getDecimalValue.
		ServiceParameters serviceParams = (ServiceParameters) JPOUtil.unpackArgs(args);
	    String fieldName= serviceParams.getJpoArgs().get("FieldName");
		Datacollection dataCol= serviceParams.getDatacollection();
		for (Dataobject resDataObj : dataCol.getDataobjects()) {
			DataelementMapAdapter.setDataelementValue(resDataObj, fieldName, DBHelper.getDecimalValue(context, DataelementMapAdapter.getDataelementValue(resDataObj,fieldName)));
		}
	}

	public Map<String, String> getQualificationUpdates(Dataobject payloadDataObj) {
		// Maps payload keys to qualification attribute names. A key absent from the payload maps
		// to a null value, so callers must handle nulls. The keys match the select keys of
		// getGQDetailsForCopyQual.
		Map<String, String> updates = new HashMap<>();
		updates.put(ENOComponentSourcingConstants.ATTRIBUTE_QUALIFICATION_APPROVED,
				(String) payloadDataObj.getDataelements().get("qualapproved"));
		updates.put(ENOComponentSourcingConstants.ATTRIBUTE_SRC_QUALIFICATION_COMMENTS,
				(String) payloadDataObj.getDataelements().get("qualcomments"));
		updates.put(ENOComponentSourcingConstants.ATTRIBUTE_SRC_PREFERRED,
				(String) payloadDataObj.getDataelements().get("qualpreferred"));
		updates.put(ENOComponentSourcingConstants.ATTRIBUTE_SRC_QUALIFICATION_RESTRICTION,
				(String) payloadDataObj.getDataelements().get("qualrestriction"));
		updates.put(ENOComponentSourcingConstants.ATTRIBUTE_GQ_LAST_TIME_BUY,
				(String) payloadDataObj.getDataelements().get("quallastTimeBuy"));
		updates.put(ENOComponentSourcingConstants.ATTRIBUTE_QUALIFICATION_SRCEFFECTIVITYSTARTDATE,
				(String) payloadDataObj.getDataelements().get(ENOComponentSourcingConstants.KEY_EFFECTIVITYSTARTDATE));
		updates.put(ENOComponentSourcingConstants.ATTRIBUTE_QUALIFICATION_SRCEFFECTIVITYENDDATE,
				(String) payloadDataObj.getDataelements().get(ENOComponentSourcingConstants.KEY_EFFECTIVITYENDDATE));
		updates.put(ENOComponentSourcingConstants.ATTRIBUTE_SRC_GENQUALIFICATION_ISORDERABLE,
				(String) payloadDataObj.getDataelements().get("qualisorderable"));
		return updates;
	}
	public Datacollections getGQDetailsForCopyQual(Context context, Datacollection partRequestDataCol) throws FoundationException {
        List<Selectable> selectables = new ArrayList<>();
        selectables.add(new Select(ENOComponentSourcingConstants.KEY_TYPE, ENOComponentSourcingConstants.KEY_TYPE, ExpressionType.BUS, null, false));
		selectables.add(new Select(ENOComponentSourcingConstants.KEY_NAME, ENOComponentSourcingConstants.KEY_NAME, ExpressionType.BUS, null, false));
        selectables.add(new Select("qualapproved", ENOComponentSourcingConstants.key_attribute_str + ENOComponentSourcingConstants.ATTRIBUTE_QUALIFICATION_APPROVED + "]", ExpressionType.BUS, null, false));
        selectables.add(new Select("qualcomments", ENOComponentSourcingConstants.key_attribute_str + ENOComponentSourcingConstants.ATTRIBUTE_SRC_QUALIFICATION_COMMENTS + "]", ExpressionType.BUS, null, false));
        selectables.add(new Select("qualpreferred", ENOComponentSourcingConstants.select_attribute_Preferred, ExpressionType.BUS, null, false));
        selectables.add(new Select("qualrestriction", ENOComponentSourcingConstants.key_attribute_str + ENOComponentSourcingConstants.ATTRIBUTE_SRC_QUALIFICATION_RESTRICTION + "]", ExpressionType.BUS, null, false));
        selectables.add(new Select("quallastTimeBuy", ENOComponentSourcingConstants.key_attribute_str + ENOComponentSourcingConstants.ATTRIBUTE_GQ_LAST_TIME_BUY + "]", ExpressionType.BUS, null, false));
        selectables.add(new Select(ENOComponentSourcingConstants.KEY_EFFECTIVITYSTARTDATE, ENOComponentSourcingConstants.key_attribute_str + ENOComponentSourcingConstants.ATTRIBUTE_QUALIFICATION_SRCEFFECTIVITYSTARTDATE + "]", ExpressionType.BUS, null, false));
        selectables.add(new Select(ENOComponentSourcingConstants.KEY_EFFECTIVITYENDDATE, ENOComponentSourcingConstants.key_attribute_str + ENOComponentSourcingConstants.ATTRIBUTE_QUALIFICATION_SRCEFFECTIVITYENDDATE + "]", ExpressionType.BUS, null, false));
        selectables.add(new Select("qualisorderable", ENOComponentSourcingConstants.key_attribute_str + ENOComponentSourcingConstants.ATTRIBUTE_SRC_GENQUALIFICATION_ISORDERABLE + "]", ExpressionType.BUS, null, false));
        // Expands from each request in the to direction over the qualification target
        // relationship, and only general qualifications are returned. The select keys match those
        // read by getQualificationUpdates, so an expanded object can be fed to it directly.
        ExpandData expandData = new ExpandData();
        expandData.setGetTo(true);
        expandData.setTypePattern(ENOComponentSourcingConstants.TYPE_SRCGENERALQUALIFICATION);
        expandData.setRelationshipPattern(ENOComponentSourcingConstants.RELATIONSHIP_SRCQUALIFICATIONTARGET);
        return ObjectUtil.expand(context, partRequestDataCol, expandData, selectables);
    }
	public void updateAttributeMapWithTitle(Context context, Map<String, String> paramMap, String proxyId) throws FoundationException {
		List<Selectable> selectables = new ArrayList<>(1);
		selectables.add(new Select(ENOComponentSourcingConstants.KEY_NAME, ENOComponentSourcingConstants.KEY_NAME, ExpressionType.BUS, null, false));

		Dataobject sourcingObjProxy;
		// The proxy's name is stored under Title and replaces any existing entry.
		sourcingObjProxy = getHelper().print(context, proxyId, selectables);

		String title = (String) sourcingObjProxy.getDataelements().get(ENOComponentSourcingConstants.KEY_NAME);
		paramMap.put("Title", title);

	}

}
