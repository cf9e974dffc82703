/*
 * Holds the string keys, select expressions, action values, license keys and query fragments used
 * by the sourcing services, along with schema type and attribute names that are resolved when the
 * class loads. The static block runs init inside an anonymous context. init maps each symbolic
 * name to its actual schema name through PropertyUtil and, in cloud mode, fills EXISTINGPROXYTYPES
 * from an MQL query. Any exception during loading is swallowed, so fields not yet assigned stay
 * null and the proxy list stays empty. Most fields are non-final, so any caller can reassign them
 * at run time.
 */
package com.lanvebex.dssourcing.common;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.matrixone.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

/**
 * Reading a static final String initialised with a literal is a compile-time constant and does not
 * initialise the class. The first read of a non-final field does, and that runs the database
 * lookups in the static block.
 */
public class XSourcingConstants {

	// Flag to check whether we are working in on premise or Cloud or Hybrid mode
	public static final String CLOUD_FLAG = "DS_IN_CLOUD";

	/**
	 * Non-final, so any code can change this request key for every caller.
	 */
	public static String KEY_PART_REQ_DOCUMENT_ID = "documentId";

	public static final String RESOURCE_BUNDLE_BASE = "emxXSourcingStringResource";

	/**
	 * Holds the same registry name as FRAMEWORK_REGISTRY, so the two constants can be used
	 * interchangeably.
	 */
	public static final String RESOURCE_BUNDLE_REGISTRY = "ENOXSourcingRestInfraRegistry";

	public static final String NLS_CATALOG_FRAMEWORK = "emxFrameworkStringResource";
	
	public static final String RESOURCE_BUNDLE_RFQ = "emxXRFQStringResource";

	public static final String COMMON_SOURCING_PROPERTY = "ENOXSourcingCommon";

	public static final String RESOURCE_BUNDLE_QUOTATION = "emxXQuotationStringResource";

	public static final String FRAMEWORK_REGISTRY = "ENOXSourcingRestInfraRegistry";

	public static final String SERVICE = "Sourcing";

	public static final String SERVICE_NAME_KEY = "source";

	public static final String RELATIVE_PATH_KEY = "relativePath";

	public static final String IDENTIFIER_KEY = "identifier";

	/**
	 * Lower-case keys under the select_ prefix are separate from the capitalised SELECT_ keys
	 * further down, and the two sets are not interchangeable.
	 */
	public static final String select_id = "id";

	public static final String select_type = "type";

	public static final String select_name = "name";

	public static final String select_requestCategory = "requestCategory";

	public static final String select_displayname = "displayName";

	public static final String select_description = "description";

	public static final String select_current = "current";

	public static final String select_revision = "revision";

	public static final String select_originated = "originated";

	public static final String select_cestamp = "cestamp";

	public static final String select_owner = "owner";

	public static final String select_action = "action";

	public static final String action_reject = "Reject";

	public static final String action_cancel = "Cancel";

	public static final String action_need_for_clarification = "Need For Clarification";

	public static final String action_submit_clarification = "submitClarification";

	public static final String action_approve = "approve";

	public static final String KEY_3DSPACE = "3DSpace";

	/**
	 * The default log directory is non-final, so it can be redirected before LOG_FILE_NAME is
	 * appended to it.
	 */
	public static String LOG_FILE_DIR = "/home/data/RTV";

	public static final String LOG_FILE_NAME = "XSourcing.log";

	/**
	 * The qualification select expressions are prefixed with the SRCQUALIFICATION level and pair
	 * with the display labels on the next two lines.
	 */
	public static final String select_effectivity_start_date = "SRCQUALIFICATION.SRCEffectivityStartDate";
	public static final String select_effectivity_end_date = "SRCQUALIFICATION.SRCEffectivityEndDate";
	public static final String effectivity_start_date = "Effectivity Start Date";
	public static final String effectivity_end_date = "Effectivity End Date";

	public static final String LICENSE_KEY_PART_REQUEST = "emxXSourcing.license.config.part_request";
	
	public static final String LICENSE_KEY_REQUEST_TEMPLATE = "emxXSourcing.license.config.request_template";
	
	public static final String LICENSE_KEY_QUALIFICATION = "emxXSourcing.license.config.qualification";
	
	public static final String LICENSE_KEY_QUALIFICATION_CREATE = "emxXSourcing.license.config.qualification.create";
	
	public static final String LICENSE_KEY_LIFECYCLE = "emxXSourcing.license.config.lifecycle";

	/**
	 * A plain "zh" language code is replaced with the regional form "zh_CN".
	 */
	public static final String REPLACE_CHINESE = "zh";

	public static final String REPLACE_CHINESE_WITH = "zh_CN";

	public static final String DEFAULT_LOCALE_STRING = "en-US";
	
	public static final String SELECT_NAME = "Name";
	public static String SELECT_DESCRIPTION = "Description";
	public static String SELECT_ACTUAL_NAME = "ActualName";
	public static String SELECT_TYPE = "Type";
	public static String SELECT_PHYSICAl_ID = "PhysicalId";
	public static String SELECT_REVISION = "Revision";
	public static String SELECT_DIMENSION = "Dimension";
	public static String SELECT_DETAILS = "Details";
	public static String SELECT_TITLE = "Title";
	public static String SELECT_DEFAULT_VALUE = "Default Value";
	public static String SELECT_RANGE = "Range";
	public static String SELECT_ATTRIBUTE_LIST = "AttributeList";
	public static String SELECT_VISIBILITY_SCOPE = "Visibility Scope";
	public static String SELECT_MANDATORY_ATTRIBUTE = "MandatoryAttribute";
	public static String SELECT_SRC_LEVEL = "Level";;
	public static String SELECT_STATE = "state";;
	public static String SELECT_IS_MULTIVALUE = "Is MultiValue";
	public static String SELECT_IS_MULTILINE = "Is MultiLine";
	public static String SELECT_MAND_OR_OPT = "Mandatory/Optional";
	public static String SELECT_SRC_ATTRIBUTE_LIST = "SRC Attribute List";
	public static String SELECT_SRC_LEVEL_RFQ_HEADER = "RFx Header";
	public static String SELECT_SRC_LEVEL_QUOTATION_HEADER = "Quotation Header";
	public static String SELECT_SRC_LEVEL_QUALIFICATION = "SRCQUALIFICATION";
	public static String SELECT_SRC_LEVEL_LINE_ITEM = "Line Item";
	public static String SELECT_SRC_LEVEL_SUPPLIER_LINE_ITEM = "Supplier Line Item";
	public static String SELECT_ENO_CSRF_TOKEN = "ENO_CSRF_TOKEN";
	public static String SELECT_SecurityContext = "SECURITYCONTEXT";
	/**
	 * SELECT_FROM and SELECT_TO_PHYSICALID wrap a relationship name. For a relationship R, "from["
	 * + "R" + "].to.physicalid" yields from[R].to.physicalid.
	 */
	public static String SELECT_FROM = "from[";
	public static String SELECT_TO_PHYSICALID = "].to.physicalid";
	
	// Collaborative Sourcing Types
	public static String TYPE_SRC_ATTRIBUTE_GROUP;
	/**
	 * These type names stay null until init assigns them from their symbolic names.
	 */
	public static String TYPE_SRC_RFQATTRIBUTE_GROUP;
	public static String TYPE_SRC_RFQ;
	public static String TYPE_SRC_LINEITEM;
	public static String TYPE_SRCQUALIFICATION;
	public static String TYPE_SRCUSAGEQUALIFICATION;
	public static String TYPE_SRCMANUFACTURINGEQUIVALENTQUALIFICATION;
	public static String TYPE_SRCENGINEERINGEQUIVALENTQUALIFICATION;
	public static String TYPE_GENERALQUALIFICATION;
	public static String TYPE_SRC_QUOTATION;
	
	//Collaborative Sourcing Types - Symbolic Names
	public static String SYMBOLIC_TYPE_SRCQUALIFICATION = "type_SRCQualification";
	public static String SYMBOLIC_TYPE_SRCUSAGEQUALIFICATION = "type_SRCUsageQualification";
	public static String SYMBOLIC_TYPE_SRCMANUFACTURINGEQUIVALENTQUALIFICATION = "type_SRCManufacturingEquivalentQualification";
	public static String SYMBOLIC_TYPE_SRCENGINEERINGEQUIVALENTQUALIFICATION = "type_SRCEquivalentQualification";
	public static String SYMBOLIC_TYPE_GENERALQUALIFICATION = "type_SRCGeneralQualification";
	public static String SYMBOLIC_TYPE_SRC_LINEITEM = "type_SRC_LineItem";
	public static String SYMBOLIC_TYPE_SRC_RFQ = "type_SRC_RFx";
	/**
	 * The RFQ attribute group and the attribute group share one symbolic name, so both TYPE_
	 * fields resolve to the same schema type.
	 */
	public static String SYMBOLIC_TYPE_SRC_RFQATTRIBUTE_GROUP = "type_SRC_AttributeGroup";
	public static String SYMBOLIC_TYPE_SRC_ATTRIBUTE_GROUP = "type_SRC_AttributeGroup";
	public static String SYMBOLIC_TYPE_SRC_QUOTATION = "type_SRC_RFxResponse";
	
	// Attributes
	public static String ATTRIBUTE_SRC_ATTRIBUTELIST;
	/**
	 * This is null until init resolves it from SYMBOLIC_ATTRIBUTE_SRC_MANDATORYATTRIBUTES.
	 */
	public static String ATTRIBUTE_SRC_MANDATORYATTRIBUTES;
	
	// Symbolic Names
	public static String SYMBOLIC_ATTRIBUTE_SRC_MANDATORYATTRIBUTES = "attribute_SRC_MandatoryAttributes";
	public static String SYMBOLIC_ATTRIBUTE_SRC_ATTRIBUTELIST = "attribute_SRC_AttributeList";
	public static String SYMBOLIC_ATTRIBUTE_SRC_LEVEL = "attribute_SRC_Level";
	public static String SYMBOLIC_ATTRIBUTE_VISIBILITY_SCOPE = "attribute_SRC_VisibilityScope";
	public static String SYMBOLIC_REL_SRC_RFQAttributeGroup = "relationship_SRC_RFxAttributeGroup";
	
	public static String STATE_SRC_ATTRIBUTEGROUP_RELEASED = "Released";
	public static String STATE_SRC_ATTRIBUTEGROUP_INWORK = "In Work";
	public static String PROXYITEM = "ProxyItem";

	/**
	 * These fragments concatenate into where clauses. OPENPARENTHESIS + TYPEEQUALS + "A" +
	 * ORCONDITION + TYPEEQUALS + "B" + CLOSEPARENTHESIS gives (type==A || type==B).
	 */
	public static String OPENPARENTHESIS = "(";
	public static String CLOSEPARENTHESIS = ")";
	public static String TYPEEQUALS = "type==";
	public static String ORCONDITION = " || ";
	public static String ANDCONDITION = " && ";
	/**
	 * These are property and visibility conditions that can be joined to a type clause with
	 * ANDCONDITION.
	 */
	public static String CUSTOMEREXPOSITIONPROGRAMMER = "property[CustomerExposition].value==Programmer";
	public static String AUTOMATICADDITION = "property[IPML.Automatic].value==Yes";
	public static String NOTHIDDEN="!hidden";
	
	/**
	 * The list starts empty and is replaced only when init runs in cloud mode. Elsewhere, or if
	 * loading fails first, it remains an empty list.
	 */
	public static List<String> EXISTINGPROXYTYPES = new ArrayList<String>();
	
	static {
		// The callable lets ContextUtil supply the Context that init needs, so no caller has to
		// pass one in.
		final ContextUtil.Callable callable = new ContextUtil.Callable() {
			public Object call(Context context) throws FoundationException {
				init(context);
				return null;
			}
		};
		try {
			// init runs under an anonymous context because a static initializer has no user
			// context. The catch block below discards any failure, which leaves the class loaded
			// with unresolved fields.
			ContextUtil.runInAnonymousContext(callable);
		} catch (final Exception e) {			
		}
		
	}
	
	
	/**
	 * Each getSchemaName call may throw FoundationException, and a throw skips every later
	 * assignment, including the proxy list query. The order of these lines therefore decides which
	 * fields remain null after a failure.
	 */
	private static void init(final Context context) throws FoundationException{
        TYPE_SRC_RFQATTRIBUTE_GROUP = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_SRC_RFQATTRIBUTE_GROUP);
        TYPE_SRC_RFQ = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_SRC_RFQ);
        TYPE_SRC_LINEITEM = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_SRC_LINEITEM);
        TYPE_SRCQUALIFICATION = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_SRCQUALIFICATION);
        TYPE_SRCUSAGEQUALIFICATION = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_SRCUSAGEQUALIFICATION);
        TYPE_SRCMANUFACTURINGEQUIVALENTQUALIFICATION = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_SRCMANUFACTURINGEQUIVALENTQUALIFICATION);
        TYPE_SRCENGINEERINGEQUIVALENTQUALIFICATION = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_SRCENGINEERINGEQUIVALENTQUALIFICATION);
        TYPE_GENERALQUALIFICATION = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_GENERALQUALIFICATION);
        TYPE_SRC_QUOTATION = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_SRC_QUOTATION);
        ATTRIBUTE_SRC_ATTRIBUTELIST = PropertyUtil.getSchemaName(context,SYMBOLIC_ATTRIBUTE_SRC_ATTRIBUTELIST);
        ATTRIBUTE_SRC_MANDATORYATTRIBUTES = PropertyUtil.getSchemaName(context,SYMBOLIC_ATTRIBUTE_SRC_MANDATORYATTRIBUTES);
        // Building Collaborative Sourcing Types
        TYPE_SRC_ATTRIBUTE_GROUP = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_SRC_ATTRIBUTE_GROUP);
        
        // The proxy type list is queried only when UIUtil reports cloud mode for CLOUD_FLAG.
        if(UIUtil.isCloud(CLOUD_FLAG)) {
			String cmd = "";
			// The MQL command prints the derivative types of ProxyItem, with $1 to $3 bound to the
			// array values and "," as the dump separator. Splitting on "," turns output such as
			// A,B into the list [A, B].
			EXISTINGPROXYTYPES = UIUtil.splitString(MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", new String[]{PROXYITEM,"derivative",","}), ",");
		}
	}
}
