/*
 * Holds the string constants used by the sourcing services and fills in the schema-dependent ones
 * when the class loads. The SYMBOLIC_ fields are fixed literals such as "type_SRCQualification".
 * The static block runs init inside an anonymous context, and init turns each symbolic name into
 * its schema name through PropertyUtil.getSchemaName, storing it in the matching unprefixed field.
 * After those lookups, init builds select expressions from the resolved names, fills the shared
 * state and type collections, and picks license identifiers from the result of UIUtil.isCloud.
 * Every field except LOGGER and OBSOLETE is public and static, so callers see whatever init
 * assigned before any failure.
 */
package com.lanvebex.dssourcing.services.util;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Has no instance state; every member is static. The resolved fields are written by init during
 * class initialization, so the first read of a non-constant field such as TYPE_SRCQUALIFICATION
 * runs all the schema lookups.
 */
public class ENOComponentSourcingConstants {

    /**
     * Used by the static block to log an exception thrown while init resolves names.
     */
    private static final XLogger LOGGER = XLoggerFactory.getXLogger(ENOComponentSourcingConstants.class);

    private static final String OBSOLETE = "Obsolete";

    /**
     * Select-expression fragments joined around a name. key_attribute_str + name + "]" gives
     * "attribute[name]", and adding KEY_VALUE gives "attribute[name].value". KEY_FROM + rel +
     * KEY_TO_PHYSICALID gives "from[rel].to.physicalid". init reads key_attribute_str and KEY_FROM
     * once to build select_attribute_ and select_proxy_id, so reassigning them later does not
     * change those derived strings.
     */
    public static String key_attribute_str = "attribute[", KEY_FROM = "from[",
            KEY_PHYSICALID = "].physicalid", KEY_TO_PHYSICALID = "].to.physicalid", KEY_VALUE = "].value",
            POLICY = "policy", CURRENT = "current", PROOFID = "proof_id", MODIFY_ACCESS = "modifyAccess", FALSE = "FALSE", DELETE_ACCESS = "deleteAccess",
            STATE = "state", DATE = "date", CPM_CLOUD = "ENXCPMC_AP", CPM_ON_PREMISE = "ENXCPMP_AP";

    /**
     * Each URL fragment ends with ':' or '=', so the value that belongs to it is appended directly
     * after it when a link is assembled.
     */
    public static String DASHBOARD_TAB_APP_URL = "/#dashboard:/tab:/app:", CONTENT_PLATFORMID_URL = "/content:x3dPlatformId=",
            EMBED_PUBLICATION_ID = "&publicationId=";

    public static String KEY_CLASSIFICATION_ID = "Classification_ID", KEY_ROUTE_TEMPLATE_ID = "Route_Template_ID",
            KEY_ROUTE_TEMPLATE_EVALUATION_ID = "Route_Template_Evaluation_ID",
            KEY_ROUTE_TEMPLATE_EVALUATION_REVIEW_ID = "Route_Template_Evaluation_Review_ID",
            KEY_ROUTE_TEMPLATE_IMPL_ID = "Route_Template_Implementation_ID",
            KEY_ROUTE_TEMPLATE_IMPL_REVIEW_ID = "Route_Template_Implementation_Review_ID", KEY_ASSIGNEE = "Assignee_ID",
            KEY_REQUEST_CATEGORY = "requestCategory", KEY_READ_ACCESS = "ReadAccess",
            KEY_REVISION_ACCESS = "RevisionAccess";
    /**
     * KEY_TARGET_ID, KEY_CONTEXT_ID and KEY_PRE_REQ_ID hold the same text as Target_ID, Context_ID
     * and PreReq_ID declared further down, so either constant matches the same key.
     */
    public static String KEY_TARGET_ID = "Target_ID", KEY_CONTEXT_ID = "Context_ID",
            KEY_REVISED_QUALIFICATION_ID = "NewQualID", KEY_PRE_REQ_ID = "PreReq_ID",
            KEY_CONTEXT_RESTRICTIONS = "context-restrictions", KEY_INSERTBYEXISTING = "insertByExisting",
            KEY_CONTEXT_RESTRICTIONSRELIDS = "contextRestrictionsrelIds",
            KEY_CONTEXT_RESTRICTIONSIDS = "contextRestrictionsIds", KEY_TYPE = "type", KEY_NAME = "name",
            KEY_EFFECTIVITYSTARTDATE = "SRCQualificationEffectivityStartDate",
            KEY_EFFECTIVITYENDDATE = "SRCQualificationEffectivityEndDate",
            KEY_CONNECT_LATEST_RELATED = "connectLatestRelated", KEY_ATTRIBUTE_GROUP_ID = "RFQAttributeGroup_ID",
            KEY_RFQ_TEMPLATE_ID = "RFQTemplate_ID";

    // Need to be full name
    public static String TYPE_REQUEST_TEMPLATE, TYPE_SRCCOMPONENTREQUESTTEMPLATE, TYPE_SRCREQUEST,
            POLICY_REQUEST_TEMPLATE, REL_SRC_WORKFLOW_TEMPLATE, REL_SRCCOMPONENTCLASSIFICATION,
            REL_SRC_REQUEST_ASSIGNEE;

    // Need to be symbolic name
    public static String SYMBOLIC_TYPE_REQUEST_TEMPLATE = "type_SRCRequestTemplate";
    /**
     * Source names for the full-name fields declared just above; init resolves each one through
     * PropertyUtil.getSchemaName, for example SYMBOLIC_TYPE_SRCCOMPONENTREQUESTTEMPLATE into
     * TYPE_SRCCOMPONENTREQUESTTEMPLATE.
     */
    public static String SYMBOLIC_TYPE_SRCCOMPONENTREQUESTTEMPLATE = "type_SRCComponentRequestTemplate";
    /**
     * Same text as SYMBOLIC_TYPE_SRC_REQUEST, so TYPE_SRCREQUEST and TYPE_SRC_REQUEST end up
     * holding the same resolved type name.
     */
    public static String SYMBOLIC_TYPE_SRCREQUEST = "type_SRCREQUEST";
    public static String SYMBOLIC_POLICY_REQUEST_TEMPLATE = "policy_SRCRequestTemplate";
    public static String SYMBOLIC_POLICY_REQUEST_NEEDS_CLARIFICATION = "policy_SRCRequestNeedsClarification";
    /**
     * Same text as SYMBOLIC_RELATIONSHIP_SRC_REQUEST_WORKFLOW_TEMPLATE, so
     * REL_SRC_WORKFLOW_TEMPLATE and REL_SRC_REQUEST_WORKFLOW_TEMPLATE receive the same resolved
     * relationship name.
     */
    public static String SYMBOLIC_REL_SRC_WORKFLOW_TEMPLATE = "relationship_SRCRequestWorkflowTemplate";
    public static String SYMBOLIC_REL_SRCCOMPONENTCLASSIFICATION = "relationship_SRCComponentClassification";
    public static String SYMBOLIC_REL_SRC_REQUEST_ASSIGNEE = "relationship_SRCRequestAssignee";

    /**
     * Completion status texts compared as plain strings; "Approved" and "Rejected" are the same
     * text as QUALIFICATION_STATUS_APPROVED and QUALIFICATION_STATUS_REJECTED, so an equality test
     * cannot tell which constant produced the value.
     */
    public static String COMPONENET_REQUEST_STATUS_APPROVED = "Approved",
            COMPONENET_REQUEST_STATUS_REJECTED = "Rejected", COMPONENET_REQUEST_STATUS_CANCELLED = "Cancelled",
            COMPONENET_REQUEST_STATUS_PENDING_CLARIFICATION = "Pending Clarification";

    /**
     * A complete select expression with the relationship name written in, unlike select_proxy_id,
     * which init builds from a resolved name. It keeps this text whatever the schema lookups
     * return. value_true is the lowercase text "true".
     */
    public static String REL_FROM_REQ_ASSIGNEE_NAME = "from[SRC Request Assignee].to.name", value_true = "true";

    public static String QUALIFICATION_STATUS_APPROVED = "Approved",
            QUALIFICATION_STATUS_REJECTED = "Rejected", QUALIFICATION_STATUS_PENDING = "Pending";

    /**
     * A static final String with a literal initializer is a compile-time constant and is inlined
     * where it is used. Reading ACTION_CONNECT or ACTION_DISCONNECT therefore does not initialize
     * the class; reading a non-final field does, and that runs init.
     */
    public static final String ACTION_CONNECT = "connect", ACTION_DISCONNECT = "disconnect";

    /**
     * Filled by init from SYMBOLIC_TYPE_SRC_REQUEST_SOURCE, SYMBOLIC_POLICY_SRC_REQUEST_SOURCE and
     * SYMBOLIC_REL_SRC_REQUEST_SOURCE; they stay null if a lookup before them in init throws.
     */
    public static String TYPE_SRC_REQUEST_SOURCE, POLICY_SRC_REQUEST_SOURCE, REL_SRC_REQUEST_SOURCE;

    public static String TYPE_SRC_REQUEST_SOURCE_CLOUD;
    public static String TYPE_SRCCOMPONENTREQUESTSOURCE;
    public static String INTERFACE_SRC_COMPONENTREQUESTSOURCE;

    /**
     * Mixes resolved and fixed names. init fills TYPE_COMPONENT_REQUEST, TYPE_SRC_REQUEST, the
     * three POLICY_SRC_ request policies and the six REL_ fields. BASE_REQUEST_IMPLEMENTATION,
     * BASE_REQUESTTEMPLATE_IMPLEMENTATION, POLICY_SRC_REQUEST_NEEDS_CLARIFICATION and
     * POLICY_STATE_REQUEST_NEEDS_CLARIFICATION keep their literal text even when the lookups fail.
     */
    public static String TYPE_COMPONENT_REQUEST, TYPE_SRC_REQUEST, POLICY_SRC_REQUEST,
            POLICY_SRC_NEW_OR_MODIFICATION_REQUEST_COMPONENT_REQUEST,
            POLICY_SRC_SOURCE_CHANGE_NOTIFICATION_COMPONENT_REQUEST,
            REL_SRC_SOURCE_DOCUMENT, BASE_REQUEST_IMPLEMENTATION = "SRCRequest",
            BASE_REQUESTTEMPLATE_IMPLEMENTATION = "SRCRequestTemplate",
            POLICY_SRC_REQUEST_NEEDS_CLARIFICATION = "SRC Request Needs Clarification",
            POLICY_STATE_REQUEST_NEEDS_CLARIFICATION = "Needs Clarification",
            REL_SPECIFICATION_DOCUMENT, REL_REFERENCE_DOCUMENT, REL_SRC_REQUEST_WORKFLOW, REL_SRC_REQUEST_TEMPLATE,
            REL_SRC_REQUEST_WORKFLOW_TEMPLATE;

    /**
     * Resolved at the very start of init. The three request policy names built from this group are
     * also the policies under which init looks up the CR_WORKFLOW_STATES entries.
     */
    public static String SYMBOLIC_TYPE_COMPONENT_REQUEST = "type_SRCComponentRequest";
    public static String SYMBOLIC_TYPE_SRC_REQUEST = "type_SRCREQUEST";
    public static String SYMBOLIC_TYPE_PROXY_ITEM = "type_ProxyItem";
    public static String SYMBOLIC_POLICY_SRC_REQUEST = "policy_SRCRequest";
    public static String SYMBOLIC_POLICY_SRC_NEW_OR_MODIFICATION_REQUEST_COMPONENT_REQUEST = "policy_SRCNewOrModificationComponentRequest";
    public static String SYMBOLIC_POLICY_SRC_SOURCE_CHANGE_NOTIFICATION_COMPONENT_REQUEST = "policy_SRCSourceChangeNotificationComponentRequest";

    /**
     * SYMBOLIC_TYPE_SRC_REQUEST_SOURCE and SYMBOLIC_TYPE_SRC_REQUEST_SOURCE_CLOUD differ only in
     * letter case; each is resolved separately, into TYPE_SRC_REQUEST_SOURCE and
     * TYPE_SRC_REQUEST_SOURCE_CLOUD.
     */
    public static String SYMBOLIC_TYPE_SRC_REQUEST_SOURCE = "type_SRCREQUESTSOURCE";
    public static String SYMBOLIC_TYPE_SRC_REQUEST_SOURCE_CLOUD = "type_SRCRequestSource";
    public static String SYMBOLIC_TYPE_SRCCOMPONENTREQUESTSOURCE = "type_SRCComponentRequestSource";
    public static String SYMBOLIC_INTERFACE_SRC_COMPONENTREQUESTSOURCE =  "interface_SRC_ComponentRequestSource";

    public static String SYMBOLIC_POLICY_SRC_REQUEST_SOURCE = "policy_SRCRequestSource";
    public static String SYMBOLIC_REL_SRC_REQUEST_SOURCE = "relationship_SRCRequestSource";
    /**
     * Same symbolic text as SYMBOLIC_REL_REFERENCE_DOCUMENT, so REL_SRC_SOURCE_DOCUMENT and
     * REL_REFERENCE_DOCUMENT receive the same resolved relationship name.
     */
    public static String SYMBOLIC_REL_SRC_SOURCE_DOCUMENT = "relationship_ReferenceDocument";

    public static String SYMBOLIC_REL_SPECIFICATION_DOCUMENT = "relationship_SRCSpecificationDocument";
    public static String SYMBOLIC_REL_REFERENCE_DOCUMENT = "relationship_ReferenceDocument";
    public static String SYMBOLIC_RELATIONSHIP_SRCREQUESTWORKFLOW = "relationship_SRCRequestWorkflow";
    public static String SYMBOLIC_RELATIONSHIP_SRCREQUESTTEMPLATE = "relationship_SRCRequestTemplate";
    public static String SYMBOLIC_RELATIONSHIP_SRC_REQUEST_WORKFLOW_TEMPLATE =  "relationship_SRCRequestWorkflowTemplate";

    public static String KEY_REQUEST_TEMPLATE_ID = "requestTemplate_ID", KEY_IMPACTED_ITEM_ID = "impactedItem_ID",
            KEY_ANSWER_ITEM_ID = "answerItem_ID", KEY_IN_PROCESS_ITEM_ID = "inProcessItem_ID",
            KEY_DOCUMENT_ID = "document_ID",
            KEY_PURPOSE = "purpose", KEY_DOCUMENT_SOURCE = "source", KEY_PURPOSE_SPECIFICATION = "specification",
            KEY_PURPOSE_REFERENCE = "reference", KEY_INTERFACE = "interface",
            KEY_INPUT = "Input", KEY_INTERFACE_ATTRIBUTES = "interface_attributes", KEY_TITLE = "title";

    /**
     * Qualification types, policy and relationships filled by init. init resolves the four
     * concrete qualification types before it builds QUALIFICATION_TYPES and
     * QUALIFICATION_TYPES_MAPPING, which copy those values.
     */
    public static String TYPE_SRCQUALIFICATION, TYPE_SRCGENERALQUALIFICATION,
            TYPE_SRCEQUIVALENTQUALIFICATION, TYPE_SRCMANUFACTURINGEQUIVALENTQUALIFICATION,
            TYPE_SRCUSAGEQUALIFICATION, POLICY_SRCQUALIFICATION, RELATIONSHIP_SRCQUALIFICATIONCONTEXT,
            RELATIONSHIP_SRCCONTEXTRESTRICTION, RELATIONSHIP_SRCQUALIFICATIONPROOF,
            RELATIONSHIP_SRCUSAGEQUALIFICATIONCONTEXT, RELATIONSHIP_SRCQUALIFICATIONTARGET,
            RELATIONSHIP_SRCQUALIFICATIONPREREQ;

    public static String SYMBOLIC_TYPE_SRCQUALIFICATION = "type_SRCQualification";
    public static String SYMBOLIC_TYPE_SRCGENERALQUALIFICATION = "type_SRCGeneralQualification";
    public static String SYMBOLIC_TYPE_SRCEQUIVALENTQUALIFICATION = "type_SRCEquivalentQualification";
    public static String SYMBOLIC_TYPE_SRCMANUFACTURINGEQUIVALENTQUALIFICATION = "type_SRCManufacturingEquivalentQualification";
    public static String SYMBOLIC_TYPE_SRCUSAGEQUALIFICATION = "type_SRCUsageQualification";
    public static String SYMBOLIC_POLICY_SRCQUALIFICATION = "policy_SRCQualification";
    public static String SYMBOLIC_RELATIONSHIP_SRCQUALIFICATIONCONTEXT = "relationship_SRCQualificationContext";
    public static String SYMBOLIC_RELATIONSHIP_SRCCONTEXTRESTRICTION = "relationship_SRCCONTEXTRESTRICTION";
    public static String SYMBOLIC_RELATIONSHIP_SRCQUALIFICATIONPROOF = "relationship_SRCQUALIFICATIONPROOF";
    public static String SYMBOLIC_RELATIONSHIP_SRCUSAGEQUALIFICATIONCONTEXT = "relationship_SRCUsageQualificationContext";
    public static String SYMBOLIC_RELATIONSHIP_SRCQUALIFICATIONTARGET = "relationship_SRCQualificationTarget";
    public static String SYMBOLIC_RELATIONSHIP_SRCQUALIFICATIONPREREQ = "relationship_SRCQualificationPreReq";

    /**
     * Attribute names filled by init. Four of them (preferred, orderable, market status and
     * engineering usage) are then wrapped into the select_attribute_ expressions.
     */
    public static String ATTRIBUTE_SRC_PREFERRED;
    public static String ATTRIBUTE_SRC_QUALIFICATION_COMMENTS;
    public static String ATTRIBUTE_SRC_QUALIFICATION_RESTRICTION;
    public static String ATTRIBUTE_SRC_GENQUALIFICATION_ISORDERABLE;
    public static String ATTRIBUTE_GQ_LAST_TIME_BUY;
    public static String ATTRIBUTE_SRC_ISORDERABLE;
    public static String ATTRIBUTE_SRC_MARKETSTATUS;
    public static String ATTRIBUTE_SRC_AUTHORIZEDFORENGINEERINGUSAGE;
    public static String ATTRIBUTE_SRC_REQUEST_STATUS, ATTRIBUTE_SRC_REQUEST_CATEGORY;

    /**
     * Display texts of request workflow states. init passes each one, together with the policy it
     * belongs to, to FrameworkUtil.reverseLookupStateName to fill CR_WORKFLOW_STATES. The same
     * texts appear again as the ACTUAL_STATE_ values.
     */
    public static String ATTRIBUTE_SRC_REQUEST_STATUS_EVALUATION = "Evaluation",
            ATTRIBUTE_SRC_REQUEST_STATUS_EVALUATION_REVIEW = "Evaluation Review",
            ATTRIBUTE_SRC_REQUEST_STATUS_IMPLEMENTATION = "Implementation",
            ATTRIBUTE_SRC_REQUEST_STATUS_IMPLEMENTATION_REVIEW = "Implementation Review",
            ATTRIBUTE_SRC_REQUEST_STATUS_COMPONENT_IDENTIFICATION = "Component Identification",
            ATTRIBUTE_SRC_REQUEST_STATUS_COMPONENT_QUALIFICATION = "Component Qualification",
            ATTRIBUTE_SRC_REQUEST_STATUS_IMPACT_IDENTIFICATION = "Impact Identification",
            ATTRIBUTE_SRC_REQUEST_STATUS_IMPACT_MITIGATION_PROPOSAL = "Impact Mitigation Proposal",
            ATTRIBUTE_SRC_REQUEST_STATUS_COMPONENT_CONFIRMATION = "Component Confirmation",
            ATTRIBUTE_SRC_REQUEST_STATUS_FINAL_REVIEW = "Final Review",
            ATTRIBUTE_SRC_REQUEST_STATUS_IMPACT_REVIEW = "Impact Review";

    /**
     * The reference is final but the content is mutable: init appends eleven entries in a fixed
     * order. If init throws before the first state lookup, the list stays empty; if it throws
     * during those lookups, the list is partly filled.
     */
    public static final StringList CR_WORKFLOW_STATES = new StringList();
    public static String ATTRIBUTE_SRC_HASANSWERITEMS;
    public static String ATTRIBUTE_SRC_SUPPORTEDINPROCESSITEMS;
    public static String ATTRIBUTE_SUBMITTED_DATE;
    public static String ATTRIBUTE_COMPLETION_STATUS;
    public static String ATTRIBUTE_COMPLETION_PREVIOUS_STATE;
    public static String ATTRIBUTE_REQUEST_COMPLETION_STATUS, ATTRIBUTE_REQUEST_COMPLETION_PREVIOUS_STATE;
    public static String ATTRIBUTE_QUALIFICATION_APPROVED, ATTRIBUTE_QUALIFICATION_SRCEFFECTIVITYENDDATE, ATTRIBUTE_QUALIFICATION_SRCEFFECTIVITYSTARTDATE;
    public static String ATTRIBUTE_COMPLETED_BY, ATTRIBUTE_CLOSURE_COMMENTS, ATTRIBUTE_SRC_COMMENTS;
    /**
     * Attribute names written as literals instead of resolved through PropertyUtil, so they keep
     * this text whatever the schema returns.
     */
    public static String ATTRIBUTE_DOCUMENTCLASSIFICATION = "Document Classification",
            ATTRIBUTE_SRC_MANUFACTURER_PARTNUMBER = "SRC Manufacturer Part Number",
            ATTRIBUTE_SRC_MANUFACTURER = "SRC Manufacturer",
            ATTRIBUTE_SRC_PART_SOURCE = "SRC Part Source",
            ATTRIBUTE_SRC_PART_SOURCE_URL = "SRC Part Source URL",
            ATTRIBUTE_SRCREQUEST_SOURCE_INFORMATION = "SRCComponentRequest.Source Information";
    public static String ATTRIBUTE_SRC_SOURCE;
    public static String ATTRIBUTE_ROUTE_BASE_POLICY;
    public static String ATTRIBUTE_ROUTE_BASE_STATE;
    /**
     * Symbolic attribute names; init resolves each one into the corresponding ATTRIBUTE_ field,
     * for example SYMBOLIC_GQ_ATTRIBUTE_LAST_TIME_BUY into ATTRIBUTE_GQ_LAST_TIME_BUY.
     */
    public static String SYMBOLIC_ATTRIBUTE_SRC_PREFERRED = "attribute_SRCQUALIFICATION.Preferred";
    public static String SYMBOLIC_ATTRIBUTE_SRC_QUALIFICATION_COMMENTS = "attribute_SRCQUALIFICATION.Comments";
    public static String SYMBOLIC_ATTRIBUTE_SRC_QUALIFICATION_RESTRICTION = "attribute_SRCQUALIFICATION.Restriction";
    public static String SYMBOLIC_ATTRIBUTE_SRC_GENQUALIFICATION_ISORDERABLE = "attribute_SRCGeneralQualification.IsOrderable";
    public static String SYMBOLIC_GQ_ATTRIBUTE_LAST_TIME_BUY = "attribute_LastTimeBuy";
    public static String SYMBOLIC_ATTRIBUTE_SRC_ISORDERABLE = "attribute_SRC_IsOrderable";
    public static String SYMBOLIC_ATTRIBUTE_SRC_MARKETSTATUS = "attribute_SRC_MarketStatus";
    public static String SYMBOLIC_ATTRIBUTE_SRC_AUTHORIZEDFORENGINEERINGUSAGE = "attribute_SRC_AuthorizedForEngineeringUsage";
    public static String SYMBOLIC_ATTRIBUTE_SRC_REQUEST_STATUS = "attribute_SRCRequestWorkflowTemplate.RequestState";
    public static String SYMBOLIC_ATTRIBUTE_SRC_REQUEST_CATEGORY = "attribute_SRCRequestTemplate.RequestCategory";

    public static String SYMBOLIC_ATTRIBUTE_SRC_HASANSWERITEMS = "attribute_SRCRequestTemplate.HasAnswerItems";
    public static String SYMBOLIC_ATTRIBUTE_SRC_SUPPORTEDINPROCESSITEMS = "attribute_SRCRequestTemplate.SupportedInProcessItemTypes";

    public static String SYMBOLIC_ATTRIBUTE_SUBMITTED_DATE = "attribute_SRC_SubmittedDate";

    public static String SYMBOLIC_ATTRIBUTE_COMPLETION_STATUS = "attribute_SRCComponentRequest.CompletionStatus";
    public static String ATTRIBUTE_SYMBOLIC_STATUS_ACTION_TAKEN = "attribute_SRCComponentRequest.CompletionPreviousState";
    public static String SYMBOLIC_ATTRIBUTE_REQUEST_COMPLETION_STATUS = "attribute_SRCREQUEST.CompletionStatus";
    public static String SYMBOLIC_ATTRIBUTE_REQUEST_COMPLETION_PREVIOUS_STATE = "attribute_SRCREQUEST.CompletionPreviousState";
    public static String SYMBOLIC_ATTRIBUTE_QUALIFICATION_APPROVED = "attribute_SRCQUALIFICATION.Approved";
    public static String SYMBOLIC_ATTRIBUTE_QUALIFICATION_SRCEFFECTIVITYENDDATE = "attribute_SRCQUALIFICATION.EffectivityEndDate";
    public static String SYMBOLIC_ATTRIBUTE_QUALIFICATION_SRCEFFECTIVITYSTARTDATE = "attribute_SRCQUALIFICATION.EffectivityStartDate";
    public static String SYMBOLIC_ATTRIBUTE_COMPLETED_BY = "attribute_SRCREQUEST.CompletedBy";
    public static String SYMBOLIC_ATTRIBUTE_CLOSURE_COMMENTS = "attribute_SRCREQUEST.ClosureComments";
    public static String SYMBOLIC_ATTRIBUTE_SRC_COMMENTS = "attribute_SRCREQUEST.Comments";
    public static String SYMBOLIC_ATTRIBUTE_SRC_SOURCE = "attribute_SRCRequestTemplate.Source";
    public static String SYMBOLIC_ATTRIBUTE_ROUTE_BASE_POLICY = "attribute_RouteBasePolicy";
    public static String SYMBOLIC_ATTRIBUTE_ROUTE_BASE_STATE = "attribute_RouteBaseState";
    public static String ATTRIBUTE_QUALIFICATION_TITLE;
    /**
     * Same text as SYMBOLIC_ATTRIBUTE_TITLE, so ATTRIBUTE_QUALIFICATION_TITLE and ATTRIBUTE_TITLE
     * receive the same resolved name.
     */
    public static String SYMBOLIC_ATTRIBUTE_QUALIFICATION_TITLE = "attribute_Title";

    /**
     * Unlike SYMBOLIC_REL_SRC_CR_ANSWER_ITEMS, this carries a ".HasAnswerItems" suffix and
     * resolves into REL_ANSWER_ITEMS. SYMBOLIC_REL_INPROCESS_ITEMS has the same text as
     * SYMBOLIC_REL_SRC_CR_INPROCESSITEMS, so REL_INPROCESS_ITEMS and REL_SRC_CR_INPROCESSITEMS
     * resolve to the same name.
     */
    public static String SYMBOLIC_REL_ANSWER_ITEMS = "relationship_SRCAnswerItems.HasAnswerItems";
    public static String SYMBOLIC_REL_INPROCESS_ITEMS = "relationship_SRC_CR_InprocessItems";

    public static String INTERFACE_REQUEST_CATEGORY;
    public static String SYMBOLIC_INTERFACE_REQUEST_CATEGORY = "interface_SRC_RequestCategory";

    public static String INTERFACE_SRCCOMPONENTREQUESTINTRODUCTIONREQUEST_V1;
    public static String SYMBOLIC_INTERFACE_SRCCOMPONENTREQUESTINTRODUCTIONREQUEST_V1 = "interface_SRC_ComponentIntroductionRequestV1";

    public static String INTERFACE_SRCSOURCECHANGENOTIFICATION_V1;
    public static String SYMBOLIC_INTERFACE_SRCSOURCECHANGENOTIFICATION_V1 = "interface_SRC_SourceChangeNotificationV1";

    public static String INTERFACE_SRCCOMPONENTMODIFICATIONREQUEST;
    public static String SYMBOLIC_INTERFACE_SRCCOMPONENTMODIFICATIONREQUEST = "interface_SRC_ComponentModificationRequest";

    /**
     * Select strings that init builds only after the attribute and relationship names they embed
     * are resolved; all five stay null if init stops before that step.
     */
    public static String select_attribute_Preferred, select_attribute_Is_Orderable, select_attribute_Market_Status,
            select_attribute_Authorized_For_Eng_Usage, select_proxy_id;
    /**
     * Plain keys that keep their literal text. Route_Template_ID and Classification_ID hold
     * "Route_Template" and "Classification", while KEY_ROUTE_TEMPLATE_ID and KEY_CLASSIFICATION_ID
     * hold the text with the "_ID" suffix, so the two sets do not match each other.
     */
    public static String Proxy_Id = "Proxy_Id", Target_ID = "Target_ID", Context_ID = "Context_ID",
            PreReq_ID = "PreReq_ID", Route_Template_ID = "Route_Template",
            Classification_ID = "Classification", APPSOURCE = "appSource";

    public static final String ATTRIBUTE_PROXY_ID = "ProxyItem.Proxy_Id";
    public static final String ATTRIBUTE_PROXY_SERVICE = "ProxyItem.Proxy_Service";
    public static final String ATTRIBUTE_PROXY_TENANT = "ProxyItem.Proxy_Tenant";
    public static final String ATTRIBUTE_PROXY_URL = "ProxyItem.Proxy_URL";
    public static final String ATTRIBUTE_PROXY_TYPE = "ProxyItem.Proxy_Type";

    /**
     * Lists the five proxy attribute constants in the order id, service, tenant, URL, type. All
     * five are compile-time constants, so the array is complete even when init fails.
     */
    public static String[] PROXY_ATTR_LIST = { ATTRIBUTE_PROXY_ID, ATTRIBUTE_PROXY_SERVICE, ATTRIBUTE_PROXY_TENANT, ATTRIBUTE_PROXY_URL,
            ATTRIBUTE_PROXY_TYPE };

    /**
     * Symbolic names for platform types and sourcing relationships; init resolves each one into
     * the TYPE_ or REL_ field with the same suffix, for example SYMBOLIC_TYPE_ROUTE into
     * TYPE_ROUTE.
     */
    public static String SYMBOLIC_TYPE_DOCUMENT = "type_Document", SYMBOLIC_TYPE_PROJECT_SPACE = "type_ProjectSpace",
            SYMBOLIC_TYPE_PROJECT = "type_Project", SYMBOLIC_TYPE_MODEL = "type_Model", SYMBOLIC_TYPE_PLANT = "type_Plant",
            SYMBOLIC_TYPE_GENERAL_CLASS = "type_GeneralClass", SYMBOLIC_TYPE_VPMREFERENCE = "type_VPMReference", SYMBOLIC_TYPE_ROUTE = "type_Route",
            SYMBOLIC_TYPE_ROUTE_TEMPLATE = "type_RouteTemplate", SYMBOLIC_TYPE_CLASSIFICATION = "type_Classification",

            SYMBOLIC_TYPE_SRC_ENGINEERING_ITEM_PROXY_ITEM = "type_SRCEngineeringItemProxyItem",
            SYMBOLIC_TYPE_SRC_MANUFACTURING_ITEM_PROXY_ITEM = "type_SRCManufacturingItemProxyItem",
            SYMBOLIC_TYPE_SRC_MANUFACTURER_EQ_ITEM_PROXY_ITEM = "type_SRCManufacturerEquivalentItemProxyItem",
            SYMBOLIC_TYPE_SRC_QUALIFIED_ITEM_PROXY_ITEM = "type_QualifiedItemProxyItem",
            SYMBOLIC_REL_SRC_INPUT_ITEMS = "relationship_SRCINPUTITEMS",
            SYMBOLIC_REL_SRC_CR_INPUT_ITEMS = "relationship_SRCImpactedItems",
            SYMBOLIC_REL_SRC_PROJECT_CONTEXT = "relationship_SRCProjectContext",
            SYMBOLIC_REL_SRC_PRODUCT_CONTEXT = "relationship_SRCProductContext",
            SYMBOLIC_REL_SRC_PLANT_CONTEXT = "relationship_SRCPlantContext",
            SYMBOLIC_REL_SRC_CR_ANSWER_ITEMS = "relationship_SRCAnswerItems",
            SYMBOLIC_REL_SRC_CR_INPROCESSITEMS = "relationship_SRC_CR_InprocessItems",

            SYMBOLIC_REL_SRC_ANSWER_ITEMS = "relationship_SRC_PARENT_ANSWERITEMS",
            SYMBOLIC_REL_SRC_IN_PROCESS_ITEMS = "relationship_SRCINPROCESSITEMS";

    /**
     * Resolved names filled by init. Any field that init had not reached when a lookup threw
     * remains null.
     */
    public static String TYPE_DOCUMENT, TYPE_PROJECT_SPACE, TYPE_PROJECT, TYPE_MODEL, TYPE_PLANT, TYPE_PERSON,
            TYPE_PRODUCTS, TYPE_VPMREFERENCE, POLICY_VPLM_SMB_DEFINITION_MAJORREV, POLICY_VERSION, TYPE_ROUTE,
            TYPE_ROUTE_TEMPLATE, TYPE_CLASSIFICATION, TYPE_ORGANIZATION, TYPE_COMPANY, POLICY_ORGANIZATION, TYPE_GENERAL_CLASS,
            REL_SRC_INPUT_ITEMS, REL_SRC_CR_INPUT_ITEMS, REL_SRC_PROJECT_CONTEXT, REL_SRC_PRODUCT_CONTEXT,
            REL_SRC_PLANT_CONTEXT, REL_SRC_CR_ANSWER_ITEMS, REL_SRC_CR_INPROCESSITEMS, REL_SRC_ANSWER_ITEMS,
            REL_SRC_IN_PROCESS_ITEMS;

    public static String TYPE_DOCUMENT_PROXY, TYPE_PROJECT_PROXY, TYPE_QUALIFICATION_PROOF_PROXY,
                TYPE_VV_TEST_SPECIFICATION, TYPE_PLANT_PROXY, TYPE_MODEL_PROXY, TYPE_MODEL_VERSION_PROXY,
            TYPE_ORGANIZATION_PROXY, TYPE_COMPANY_PROXY, TYPE_ROUTE_PROXY, TYPE_ROUTE_TEMPLATE_PROXY,
            TYPE_CLASSIFICATION_PROXY, TYPE_PROXY_ITEM, POLICY_PROXY_ITEM, INTERFACE_PROXY_ITEM,
            INTERFACE_MANUFACTUREREQUIVALENTITEMEXTENSION, INTERFACE_DELASMLOTREFREQUIRED;

    public static String TYPE_GROUP_PROXY, TYPE_GROUP, TYPE_SRC_ENGINEERING_ITEM_PROXY_ITEM,
            TYPE_SRC_MANUFACTURING_ITEM_PROXY_ITEM, TYPE_SRC_MANUFACTURER_EQ_ITEM_PROXY_ITEM,
            TYPE_SRC_QUALIFIED_ITEM_PROXY_ITEM, EXPRESSION_ENABLEQUALIFICATIONREVISIONINDRAFTSTATE;
    public static String TYPE_REQUIREMENT_PROXY, TYPE_REQUIREMENT,
           TYPE_REQUIREMENT_GROUP_PROXY, TYPE_REQUIREMENT_GROUP,
           TYPE_REQUIREMENT_SPECIFICATION_PROXY, TYPE_REQUIREMENT_SPECIFICATION,
           TYPE_PRODUCT_CONFIGURATION_PROXY, TYPE_PRODUCT_CONFIGURATION,
           TYPE_LOGICAL_REFERENCE_PROXY, TYPE_FUNCTIONAL_REFERENCE_PROXY, TYPE_SERVICES_REFERENCE_PROXY;
    /**
     * Symbolic names for proxy item types and related schema items. SYMBOLIC_TYPE_MODEL_PROXY
     * holds "type_ModelVersionProxyItem" and SYMBOLIC_TYPE_MODEL_VERSION_PROXY holds
     * "type_ModelVersionProxy", so TYPE_MODEL_PROXY and TYPE_MODEL_VERSION_PROXY come from these
     * two different texts.
     */
    public static String SYMBOLIC_TYPE_DOCUMENT_PROXY = "type_DocumentProxyItem",
            SYMBOLIC_TYPE_PROJECT_PROXY = "type_ProjectProxyItem",
            SYMBOLIC_TYPE_QUALIFICATION_PROOF_PROXY = "type_QualificationProofProxyItem",
            SYMBOLIC_TYPE_VV_TEST_SPECIFICATION = "type_VV_Test_Specification",
            SYMBOLIC_TYPE_PLANT_PROXY = "type_PlantProxyItem",
            SYMBOLIC_TYPE_MODEL_PROXY = "type_ModelVersionProxyItem",
            SYMBOLIC_TYPE_MODEL_VERSION_PROXY = "type_ModelVersionProxy",
            SYMBOLIC_TYPE_ORGANIZATION_PROXY = "type_OrganizationProxyItem",
            SYMBOLIC_TYPE_COMPANY_PROXY = "type_CompanyProxyItem",
            SYMBOLIC_TYPE_ROUTE_PROXY = "type_WorkflowProxyItem",
            SYMBOLIC_TYPE_ROUTE_TEMPLATE_PROXY = "type_WorkflowTemplateProxyItem",
            SYMBOLIC_TYPE_CLASSIFICATION_PROXY = "type_ClassificationProxyItem",
            SYMBOLIC_POLICY_PROXY_ITEM = "policy_ProxyItem",
            SYMBOLIC_INTERFACE_PROXY_ITEM = "interface_ProxyItem",
            SYMBOLIC_MANUFACTUREREQUIVALENTITEMEXTENSION = "interface_ManufacturerEquivalentItemExtension",
            SYMBOLIC_INTERFACE_DELASMLOTREFREQUIRED = "interface_DELAsmLotRefRequired",
            SYMBOLIC_TYPE_ORGANIZATION = "type_Organization",
            SYMBOLIC_TYPE_COMPANY = "type_Company",
            SYMBOLIC_TYPE_PERSON = "type_Person",
            SYMBOLIC_TYPE_PRODUCTS = "type_Products",
            SYMBOLIC_POLICY_VPLM_SMB_DEFINITION_MAJORREV = "policy_VPLM_SMB_Definition_MajorRev",
            SYMBOLIC_TYPE_GROUP_PROXY = "type_GroupProxy",
            SYMBOLIC_TYPE_GROUP = "type_Group",
            SYMBOLIC_POLICY_VERSION = "policy_Version",
            SYMBOLIC_EXPRESSION_ENABLEQUALIFICATIONREVISIONINDRAFTSTATE = "expression_EnableQualificationRevisionInDraftState",
            SYMBOLIC_TYPE_REQUIREMENT_PROXY = "type_RequirementProxyItem",
            SYMBOLIC_TYPE_REQUIREMENT = "type_Requirement",
            SYMBOLIC_TYPE_REQUIREMENT_GROUP_PROXY = "type_RequirementGroupProxyItem",
            SYMBOLIC_TYPE_REQUIREMENT_GROUP = "type_RequirementGroup",
            SYMBOLIC_TYPE_REQUIREMENT_SPECIFICATION_PROXY = "type_RequirementSpecificationProxyItem",
            SYMBOLIC_TYPE_REQUIREMENT_SPECIFICATION = "type_SoftwareRequirementSpecification",
            SYMBOLIC_TYPE_PRODUCT_CONFIGURATION_PROXY = "type_ProductConfigurationProxyItem",
            SYMBOLIC_TYPE_PRODUCT_CONFIGURATION = "type_ProductConfiguration",
            SYMBOLIC_TYPE_LOGICAL_REFERENCE_PROXY = "type_LogicalReferenceProxyItem",
            SYMBOLIC_TYPE_FUNCTIONAL_REFERENCE_PROXY = "type_FunctionalReferenceProxyItem",
            SYMBOLIC_TYPE_SERVICES_REFERENCE_PROXY = "type_ServicesReferenceProxyItem";
    /**
     * The task type and the two task relationships are resolved near the end of init, after the
     * policy and attribute lookups, so any earlier failure leaves them null.
     */
    public static String TYPE_INBOX_TASK;
    public static String SYMBOLIC_TYPE_INBOX_TASK = "type_InboxTask";
            ;
    public static String REL_ROUTE_TASK;
    public static String SYMBOLIC_REL_ROUTE_TASK = "relationship_RouteTask";
    public static String REL_PROJECT_TASK;
    public static String SYMBOLIC_REL_PROJECT_TASK = "relationship_ProjectTask";
            ;
    public static String REL_ANSWER_ITEMS, REL_INPROCESS_ITEMS;

    /**
     * State texts compared as plain strings. STATE_SRC_PARTREQUEST_IN_DRAFT and
     * STATE_SRC_QUALIFICATION_IN_DRAFT share "In Draft", and several Released and Obsolete
     * constants share their text, so an equal string does not say which policy the state came
     * from.
     */
    public static String STATE_SRC_PARTREQUEST_IN_DRAFT = "In Draft";
    public static String STATE_SRC_PARTREQUEST_SUBMITTED = "Submitted";
    public static String STATE_SRC_PARTREQUEST_PRELIMINARY = "Preliminary";
    public static String STATE_SRC_REQUESTTEMPLATE_RELEASED = "Released";
    public static String STATE_SRC_PARTREQUEST_EVALUATION = "Evaluation";
    /**
     * These start as empty mutable lists. init replaces them with fixed-size Arrays.asList lists
     * of ACTUAL_STATE_ texts, so after a successful init an add or remove on them throws
     * UnsupportedOperationException. If init fails first, they remain empty.
     */
    public static List<String> STATE_SRC_PARTREQUEST_EVALUATION_REVIEW = new ArrayList<>();
    public static List<String> STATE_SRC_PARTREQUEST_IMPLEMENTATION_REVIEW = new ArrayList<>();
    public static List<String> STATE_SRC_PARTREQUEST_IMPLEMENTATION = new ArrayList<>();
    public static String STATE_SRC_PARTREQUEST_COMPLETED = "Completed";
    public static String STATE_SRC_PARTREQUEST_CLOSED = "Closed";

    /**
     * Unlike the other SYMBOLIC_STATE_ values, this holds three comma-separated symbolic names
     * (state_EvaluationReview, state_ComponentConfirmation and state_ImpactReview). It parallels
     * the three texts in STATE_SRC_PARTREQUEST_EVALUATION_REVIEW.
     */
    public static String SYMBOLIC_STATE_EVALUATION_REVIEW = "state_EvaluationReview,state_ComponentConfirmation,state_ImpactReview";
    public static String SYMBOLIC_STATE_EVALUATION = "state_Evaluation";
    public static String SYMBOLIC_STATE_IMPLEMENTATION_REVIEW = "state_ImplementationReview";
    public static String SYMBOLIC_STATE_IMPLEMENTATION = "state_Implementation";
    public static String SYMBOLIC_STATE_EVALUATIONREVIEW = "state_EvaluationReview";
    public static String SYMBOLIC_STATE_IMPACT_IDENTIFICATION = "state_ImpactIdentification";
    public static String SYMBOLIC_STATE_IMPACT_REVIEW = "state_ImpactReview";
    public static String SYMBOLIC_STATE_IMPACTMITIGATIONPROPOSAL = "state_ImpactMitigationProposal";
    public static String SYMBOLIC_STATE_FINAL_REVIEW = "state_FinalReview";
    public static String SYMBOLIC_STATE_COMPONENT_IDENTIFICATION = "state_ComponentIdentification";
    public static String SYMBOLIC_STATE_COMPONENT_CONFIRMATION = "state_ComponentConfirmation";
    public static String SYMBOLIC_STATE_COMPONENT_QUALIFICATION = "state_ComponentQualification";

    /**
     * Display texts that init groups into the STATE_SRC_PARTREQUEST_ lists: Evaluation Review with
     * Component Confirmation and Impact Review; Implementation Review with Final Review;
     * Implementation with Component Qualification and Impact Mitigation Proposal.
     */
    public static String ACTUAL_STATE_IMPACT_IDENTIFICATION = "Impact Identification";
    public static String ACTUAL_STATE_IMPACT_REVIEW = "Impact Review";
    public static String ACTUAL_STATE_IMPACTMITIGATIONPROPOSAL = "Impact Mitigation Proposal";
    public static String ACTUAL_STATE_FINAL_REVIEW = "Final Review";
    public static String ACTUAL_STATE_COMPONENT_IDENTIFICATION = "Component Identification";
    public static String ACTUAL_STATE_COMPONENT_CONFIRMATION = "Component Confirmation";
    public static String ACTUAL_STATE_COMPONENT_QUALIFICATION = "Component Qualification";
    public static String ACTUAL_STATE_EVALUATION = "Evaluation";
    public static String ACTUAL_STATE_EVALUATIONREVIEW = "Evaluation Review";
    public static String ACTUAL_STATE_IMPLEMENTATION = "Implementation";
    public static String ACTUAL_STATE_IMPLEMENTATION_REVIEW = "Implementation Review";

    public static String STATE_SRC_QUALIFICATION_IN_DRAFT = "In Draft";
    public static String STATE_SRC_QUALIFICATION_IN_WORK = "In Work";
    public static String STATE_SRC_QUALIFICATION_REVIEW = "Review";
    public static String STATE_SRC_QUALIFICATION_RELEASED = "Released";
    public static String STATE_SRC_QUALIFICATION_OBSOLETE = "Obsolete";

    public static String CURRENTCONTEXTPID = "currentContextPID",
            ISMULTIPLECONTEXT = "isMultipleContext", OBJECTTOCONNECT = "objectToConnect",
            INCONTEXTVIEW = "contextView", INTARGETVIEW = "targetView";

    public static String STATE_SRC_REQUEST_TEMPLATE_IN_WORK = "In Work";
    public static String STATE_SRC_REQUEST_TEMPLATE_FROZEN = "Frozen";
    public static String STATE_SRC_REQUEST_TEMPLATE_RELEASED = "Released";
    public static String STATE_SRC_REQUEST_TEMPLATE_OBSOLETE = "Obsolete";
    public static String STATE_INACTIVE = "Inactive", STATE_ACTIVE = "Active";
    public static String STATE_PRIVATE = "PRIVATE";
    /**
     * Two spellings exist side by side: the upper-case constants use underscores ("IN_WORK"),
     * while the qualification and request-template states use spaced title case ("In Work").
     * Comparisons are exact, so the constant has to match the form of the state text being tested.
     */
    public static String STATE_IN_WORK = "IN_WORK";
    public static String STATE_FROZEN = "FROZEN";
    public static String STATE_RELEASED = "RELEASED";
    public static String STATE_OBSOLETE = "OBSOLETE";

    public static String SELECT_STATE_IN_WORK = "In Work";

    /**
     * SELECT_CURRENT reuses CURRENT, so both read "current"; SELECT_CURRENT_MODIFY extends that
     * select with the modify access check.
     */
    public static String SELECT_STATE = "state", SELECT_DESCRIPTION = "description",
            SELECT_CURRENT =CURRENT, SELECT_CURRENT_MODIFY = "current.access[modify]";
    public static String SELECT_REVISION = "revision",
            SELECT_VALUE = "value";
    public static String SELECT_SECURITYCONTEXT = "SecurityContext", SELECT_PARAMETERS = "parameters", SELECT_RESPONSES = "responses",
            SELECT_CSRF = "csrf",
            SELECT_DATA = "data";
    public static String SELECT_REQUESTBODIES = "requestBodies";

    public static String REL_OBJECT_ROUTE;
    public static String SYMBOLIC_REL_OBJECT_ROUTE = "relationship_ObjectRoute";

    /**
     * Two comma-separated lists with identical text. Splitting either one on ',' gives five
     * values, in order: Qualification, Manufacturer Equivalent Item, Engineering Item, Document
     * and Component Request.
     */
    public static String HAS_ANSWER_ITEMS_ALL_VALUES = "Qualification,Manufacturer Equivalent Item,Engineering Item,Document,Component Request";
    public static String SUPPORTED_IN_PROCESS_ITEMS_ALL_VALUES = "Qualification,Manufacturer Equivalent Item,Engineering Item,Document,Component Request";
    public static final String SELECT_UNCHECKED = "unchecked";
    /**
     * Declared as Object although it holds a string, so it is not a compile-time constant. Reading
     * it initializes the class and runs the lookups, and callers need a cast or toString to use it
     * as text.
     */
    public static final Object SELECT_REVISE_ACCESS = "reviseaccess";

    public static final String KEY_LATEST_REVISION_ID = "latestrevision";

    /**
     * The relative service path already carries the query withIsLastVersion=1, so any further
     * parameter must be appended with '&', not '?'.
     */
    public static final String DSLC_VERSION_GRAPH_SERVICE_PATH = "/resources/v1/dslc/versiongraph?withIsLastVersion=1";
    public static final String SELECT_TARGET_TYPE = "targetType",
            SELECT_TARGET_NAME = "targetName", SELECT_CONTEXT_TYPE = "contextType", SELECT_CONTEXT_NAME = "contextName";
    public static final String SELECT_TARGET_ID = "targetId", SELECT_CONTEXT_IDs = "contextIds",
            SELECT_USAGE_CONTEXT_ID = "UsageQualificationContextID",
            SELECT_USAGE_TARGET_ID = "UsageQualificationTargetID",
            SELECT_USAGE_CONTEXT_TYPE = "UsageQualificationContextType",
            SELECT_USAGE_CONTEXT_SERVICE = "UsageQualificationContextService",
            SELECT_SERVICE_3DPLAN = "3dplan";
    /**
     * Connection-id keys ending in "RelID", which are distinct strings from the plain id keys
     * above; for example "ContextRelID" is a different key from "contextIds".
     */
    public static final String SELECT_CONTEXT_CONNECTION_ID = "ContextRelID",
            SELECT_TARGET_CONNECTION_ID = "TargetRelID",
            SELECT_PREREQ_CONNECTION_ID = "PrereqRelID",
            SELECT_USAGE_CONTEXT_CONNECTION_ID = "UsageQualificationContextRelID",
            SELECT_USAGE_CONTEXT_NAME = "UsageQualificationContextName";

    /**
     * The reference is final but the list is filled by init. It gets three keys in the order
     * attachment, attachmentId, attachmentActualId, and only after every schema lookup before it
     * succeeds, even though the keys themselves need no schema data.
     */
    public static final StringList DATASHEET_ATTACHMENT_KEYS = new StringList();
    public static final String KEY_ATTACHEMNT = "attachment", KEY_ATTACHEMNT_ID = "attachmentId",
            KEY_ATTACHEMNT_ACTUALID = "attachmentActualId";

    public static String ACTION_RESTART = "restart", ACTION_STOP = "stop";

    public static String PARTNUMBER = "partNumber", MANUFACTURER = "manufacturer",
            PARTSOURCE = "partSource", PARTSOURCEURL = "partSourceURL", UserAgent = "User Agent";
    /**
     * A complete select expression with the property name written in, in the same shape as the
     * attribute[...].value string that key_attribute_str and KEY_VALUE produce.
     */
    public static final String KEY_REQUEST_TEMPLATE = "request-template",
            PROPERTY_SOURCE_TYPE_VALUE = "property[Source_Type].value";

    /**
     * Each list starts empty. init replaces the three license lists inside the UIUtil.isCloud
     * branch, and QUALIFICATION_TYPES with the four resolved qualification types.
     */
    public static List<String> QUALIFICATION_LICENSE = new ArrayList<>(), REQUEST_TEMPLATE_LICENSE = new ArrayList<>(),
            COMPONENT_REQUEST_LICENSE = new ArrayList<>(), QUALIFICATION_TYPES = new ArrayList<>();

    public static StringList QUALIFICATION_ALLOWED_TYPE = new StringList();

    /**
     * Maps each payload key to its resolved qualification type. It is a HashMap, so iteration
     * order does not follow the order in which init puts the entries.
     */
    public static Map<String, String> QUALIFICATION_TYPES_MAPPING = new HashMap<>();
    /**
     * The four payload keys used by QUALIFICATION_TYPES_MAPPING and QUALIFICATION_ALLOWED_TYPE;
     * contextQualification maps to the usage qualification type.
     */
    public static final String PAYLOAD_KEY_GENERAL_QUALIFICATION = "generalQualification",
            PAYLOAD_KEY_EQUIVALENT_QUALIFICATION = "equivalentQualification",
            PAYLOAD_KEY_CONTEXT_QUALIFICATION = "contextQualification",
            PAYLOAD_KEY_MEQ_QUALIFICATION = "manufacturingEquivalentQualification";

    public static final String STATE_PRELIMINARY = "Preliminary";

    public static final String MODEL_STATE_MARKETING = "Marketing";
    public static final String MODEL_STATE_REVIEW = "Review";

    public static final String MODEL_VERSION_STATE_PRELIMINARY = "Preliminary";
    public static final String MODEL_VERSION_STATE_PRODUCT_MANAGEMENT = "Product Management";
    public static final String MODEL_VERSION_STATE_DESIGN_ENGINEERING = "Design Engineering";
    public static final String MODEL_VERSION_STATE_REVIEW = "Review";
    public static final String MODEL_VERSION_STATE_RELEASE = "Release";
    public static final String MODEL_VERSION_STATE_OBSOLETE = "Obsolete";

    /**
     * Requirement states use their own spelling, "InWork" without a space and "Release" instead of
     * "Released", so they never equal the qualification or upper-case STATE_ texts.
     */
    public final static String REQUIREMENT_STATE_PRIVATE = "Private";
    public final static String REQUIREMENT_STATE_INWORK = "InWork";
    public final static String REQUIREMENT_STATE_FROZEN = "Frozen";
    public final static String REQUIREMENT_STATE_RELEASE = "Release";
    public final static String REQUIREMENT_STATE_OBSOLETE = "Obsolete";

    public static final String QUAL_PREFERRED = "qualpreferred";
    public static final String QUAL_LASTTIMEBUY = "quallastTimeBuy";
    public static final String QUAL_APPROVED = "qualapproved";
    public static final String QUAL_COMMENTS = "qualcomments";
    public static final String QUAL_RESTRICTION = "qualrestriction";
    public static final String QUAL_ISORDERABLE = "qualisorderable";
    public static final String PROJECT = "project";
    public static final String ORG = "organization";
    public static final String QUAL_TITLE = "Title";
    public static final String DYNAMIC_USER_SYNC_ROLE = "ctx::SourcingReader.Company Name.SOURCING";

    /**
     * Lower-case state texts, distinct from the title-case and upper-case state constants in this
     * class; string equality against them is case-sensitive.
     */
    public static final String VENDORITEM_INWORK_STATE = "in_work";
    public static final String VENDORITEM_RELEASED_STATE = "released";
    public static final String VENDORITEM_OBSOLETE_STATE = "obsolete";

    /**
     * Literal field names. SELECT_ATTRIBUTE_TITLE holds "Title", the same text as QUAL_TITLE, and
     * SELECT_SRC_PART_SOURCE holds "partSource", the same text as PARTSOURCE.
     */
    public static final String SELECT_SRC_PART_NUMBER = "Part Number",
            SELECT_UNITOFMEASURE = "UnitofMeasure",
            SELECT_ATTRIBUTE_TITLE = "Title",
            SELECT_SRC_STANDARDPACKAGEQTY = "Pack Size",
            SELECT_SRC_COUNTRY = "Country of Origin",
            SELECT_SRC_CURRENCY = "Currency",
            SELECT_SRC_CATALOG_PRICE = "CatalogPrice",
            SELECT_SRC_PART_SOURCE_URL = "PartSourceURL",
            SELECT_SRC_PART_SOURCE = "partSource";


    /**
     * Each resolved field sits next to its SYMBOLIC_ source in this declaration. init assigns all
     * fourteen resolved names as its final step, so they stay null if any earlier step in init
     * throws.
     */
    public static String TYPE_SRC_VENDOR_ITEM, SYMBOLIC_TYPE_SRC_VENDOR_ITEM = "type_SRC_VendorItem",
            REL_SRC_SUPPLIER, SYMBOLIC_REL_SRC_SUPPLIER = "relationship_SRC_Supplier",
            ATTRIBUTE_SRC_PARTNUMBER, SYMBOLIC_ATTRIBUTE_SRC_PARTNUMBER = "attribute_SRC_PartNumber",
            ATTRIBUTE_UNITOFMEASURE, SYMBOLIC_ATTRIBUTE_UNITOFMEASURE = "attribute_UnitofMeasure",
            ATTRIBUTE_SRC_CURRENCY, SYMBOLIC_ATTRIBUTE_SRC_CURRENCY = "attribute_Currency",
            ATTRIBUTE_TITLE, SYMBOLIC_ATTRIBUTE_TITLE = "attribute_Title",
            ATTRIBUTE_SRC_STANDARD_PACKAGE_QUANTITY, SYMBOLIC_ATTRIBUTE_SRC_STANDARD_PACKAGE_QUANTITY = "attribute_SRC_StandardPackageQuantity",
            ATTRIBUTE_SRC_COUNTRY, SYMBOLIC_ATTRIBUTE_SRC_COUNTRY = "attribute_Country",
            ATTRIBUTE_SRC_CATALOG_PRICE, SYMBOLIC_ATTRIBUTE_SRC_CATALOG_PRICE = "attribute_SRC_CatalogPrice",
            POLICY_SRC_VENDOR_ITEM, SYMBOLIC_POLICY_SRC_VENDOR_ITEM = "policy_SRC_VendorItem",
            REL_SRC_VICREATED_FROM, SYMBOLIC_REL_SRC_VICREATED_FROM = "relationship_SRC_VICreatedFrom",
            REL_MANUFACTURER_EQUIVALENT, SYMBOLIC_REL_MANUFACTURER_EQUIVALENT = "relationship_SRC_ManufacturerEquivalent",
            ATTRIBUTE_SRC_UNIT_PRICE, SYMBOLIC_ATTRIBUTE_SRC_UNIT_PRICE = "attribute_SRC_Unit_Price",
            ATTRIBUTE_SRC_MINIMUM_ORDER_QUANTITY, SYMBOLIC_ATTRIBUTE_SRC_MINIMUM_ORDER_QUANTITY = "attribute_SRC_MinimumOrderQuantity";


    // Resolves the schema names once, in an anonymous context; failures are logged
    static {
        // This block follows every field declaration, so all field initializers above have already
        // run when init assigns. A field with an initializer declared below this block would have
        // its initializer run afterwards and overwrite init's value.
        ContextUtil.Callable o = new ContextUtil.Callable() {
            @Override
            public Object call(Context context) throws FoundationException, FrameworkException {
                // Runs the whole resolution with the Context that runInAnonymousContext supplies;
                // the FoundationException or FrameworkException init may throw propagates out of
                // call to the try below, and the null return value is not used.
                init(context);
                return null;
            }
        };
        try {
            // Every Exception from the lookup is logged and caught here, so the class still loads
            // when resolution fails. Callers then see the fields init reached before the failure,
            // and null or the empty initial collections for the rest, rather than an
            // ExceptionInInitializerError. Errors are not caught.
            ContextUtil.runInAnonymousContext(o);
        } catch (Exception e) {
            // Logs the exception and its stack trace through XLogger.catching.
            LOGGER.catching(e);
        }
    }

    /**
     * Assigns in a fixed order: schema lookups first, then select strings and collections that
     * read values just resolved. Each step depends on earlier ones: the select_ strings need the
     * attribute names, CR_WORKFLOW_STATES needs the three request policies, and
     * QUALIFICATION_TYPES and its mapping need the qualification types. If any call throws, the
     * remaining assignments are skipped and the exception reaches the static block.
     */
    private static void init(Context context) throws FoundationException, FrameworkException {

        TYPE_COMPONENT_REQUEST = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_COMPONENT_REQUEST);
        TYPE_SRC_REQUEST = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_SRC_REQUEST);
        // POLICY_SRC_REQUEST and the two component request policies resolved next are read again
        // by the state lookups, so those lookups must stay below these lines.
        POLICY_SRC_REQUEST = PropertyUtil.getSchemaName(context, SYMBOLIC_POLICY_SRC_REQUEST);
        POLICY_SRC_NEW_OR_MODIFICATION_REQUEST_COMPONENT_REQUEST = PropertyUtil.getSchemaName(context,
                SYMBOLIC_POLICY_SRC_NEW_OR_MODIFICATION_REQUEST_COMPONENT_REQUEST);
        POLICY_SRC_SOURCE_CHANGE_NOTIFICATION_COMPONENT_REQUEST = PropertyUtil.getSchemaName(context,
                SYMBOLIC_POLICY_SRC_SOURCE_CHANGE_NOTIFICATION_COMPONENT_REQUEST);

        TYPE_SRC_REQUEST_SOURCE = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_SRC_REQUEST_SOURCE);
        TYPE_SRC_REQUEST_SOURCE_CLOUD = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_SRC_REQUEST_SOURCE_CLOUD);
        TYPE_SRCCOMPONENTREQUESTSOURCE = PropertyUtil.getSchemaName(context,SYMBOLIC_TYPE_SRCCOMPONENTREQUESTSOURCE);
        INTERFACE_SRC_COMPONENTREQUESTSOURCE = PropertyUtil.getSchemaName(context,SYMBOLIC_INTERFACE_SRC_COMPONENTREQUESTSOURCE);
        POLICY_SRC_REQUEST_SOURCE = PropertyUtil.getSchemaName(context, SYMBOLIC_POLICY_SRC_REQUEST_SOURCE);
        REL_SRC_REQUEST_SOURCE = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SRC_REQUEST_SOURCE);
        REL_SRC_SOURCE_DOCUMENT = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SRC_SOURCE_DOCUMENT);

        REL_SPECIFICATION_DOCUMENT = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SPECIFICATION_DOCUMENT);
        REL_REFERENCE_DOCUMENT = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_REFERENCE_DOCUMENT);
        TYPE_SRCQUALIFICATION = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_SRCQUALIFICATION);
        TYPE_SRCGENERALQUALIFICATION = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_SRCGENERALQUALIFICATION);
        TYPE_SRCEQUIVALENTQUALIFICATION = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_SRCEQUIVALENTQUALIFICATION);
        TYPE_SRCMANUFACTURINGEQUIVALENTQUALIFICATION = PropertyUtil.getSchemaName(context,
                SYMBOLIC_TYPE_SRCMANUFACTURINGEQUIVALENTQUALIFICATION);
        TYPE_SRCUSAGEQUALIFICATION = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_SRCUSAGEQUALIFICATION);
        POLICY_SRCQUALIFICATION = PropertyUtil.getSchemaName(context, SYMBOLIC_POLICY_SRCQUALIFICATION);
        RELATIONSHIP_SRCQUALIFICATIONCONTEXT = PropertyUtil.getSchemaName(context,
                SYMBOLIC_RELATIONSHIP_SRCQUALIFICATIONCONTEXT);
        RELATIONSHIP_SRCUSAGEQUALIFICATIONCONTEXT = PropertyUtil.getSchemaName(context,
                SYMBOLIC_RELATIONSHIP_SRCUSAGEQUALIFICATIONCONTEXT);
        RELATIONSHIP_SRCCONTEXTRESTRICTION = PropertyUtil.getSchemaName(context,
                SYMBOLIC_RELATIONSHIP_SRCCONTEXTRESTRICTION);
        RELATIONSHIP_SRCQUALIFICATIONPROOF = PropertyUtil.getSchemaName(context,
                SYMBOLIC_RELATIONSHIP_SRCQUALIFICATIONPROOF);
        RELATIONSHIP_SRCQUALIFICATIONTARGET = PropertyUtil.getSchemaName(context,
                SYMBOLIC_RELATIONSHIP_SRCQUALIFICATIONTARGET);
        RELATIONSHIP_SRCQUALIFICATIONPREREQ = PropertyUtil.getSchemaName(context,
                SYMBOLIC_RELATIONSHIP_SRCQUALIFICATIONPREREQ);
        REL_SRC_REQUEST_WORKFLOW = PropertyUtil.getSchemaName(context, SYMBOLIC_RELATIONSHIP_SRCREQUESTWORKFLOW);
        REL_SRC_REQUEST_TEMPLATE = PropertyUtil.getSchemaName(context, SYMBOLIC_RELATIONSHIP_SRCREQUESTTEMPLATE);
        REL_SRC_REQUEST_WORKFLOW_TEMPLATE = PropertyUtil.getSchemaName(context,
                SYMBOLIC_RELATIONSHIP_SRC_REQUEST_WORKFLOW_TEMPLATE);

        ATTRIBUTE_SRC_PREFERRED = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_SRC_PREFERRED);
        ATTRIBUTE_SRC_QUALIFICATION_COMMENTS = PropertyUtil.getSchemaName(context,
                SYMBOLIC_ATTRIBUTE_SRC_QUALIFICATION_COMMENTS);
        ATTRIBUTE_SRC_QUALIFICATION_RESTRICTION = PropertyUtil.getSchemaName(context,
                SYMBOLIC_ATTRIBUTE_SRC_QUALIFICATION_RESTRICTION);
        ATTRIBUTE_SRC_GENQUALIFICATION_ISORDERABLE = PropertyUtil.getSchemaName(context,
                SYMBOLIC_ATTRIBUTE_SRC_GENQUALIFICATION_ISORDERABLE);
        ATTRIBUTE_GQ_LAST_TIME_BUY = PropertyUtil.getSchemaName(context, SYMBOLIC_GQ_ATTRIBUTE_LAST_TIME_BUY);
        ATTRIBUTE_SRC_ISORDERABLE = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_SRC_ISORDERABLE);
        ATTRIBUTE_SRC_MARKETSTATUS = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_SRC_MARKETSTATUS);
        ATTRIBUTE_SRC_AUTHORIZEDFORENGINEERINGUSAGE = PropertyUtil.getSchemaName(context,
                SYMBOLIC_ATTRIBUTE_SRC_AUTHORIZEDFORENGINEERINGUSAGE);
        ATTRIBUTE_SRC_REQUEST_STATUS = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_SRC_REQUEST_STATUS);
        ATTRIBUTE_SRC_REQUEST_CATEGORY = PropertyUtil.getSchemaName(context,
                SYMBOLIC_ATTRIBUTE_SRC_REQUEST_CATEGORY);

        TYPE_REQUEST_TEMPLATE = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_REQUEST_TEMPLATE);
        TYPE_SRCCOMPONENTREQUESTTEMPLATE = PropertyUtil.getSchemaName(context,
                SYMBOLIC_TYPE_SRCCOMPONENTREQUESTTEMPLATE);
        TYPE_SRCREQUEST = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_SRCREQUEST);
        REL_SRC_WORKFLOW_TEMPLATE = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SRC_WORKFLOW_TEMPLATE);

        // Builds the attribute selects only after the four names above are resolved. If
        // ATTRIBUTE_SRC_PREFERRED resolves to P, the result is "attribute[P]". Concatenating a
        // name that is still null would not fail; it would produce "attribute[null]".
        select_attribute_Preferred = key_attribute_str + ATTRIBUTE_SRC_PREFERRED + "]";
        select_attribute_Is_Orderable = key_attribute_str + ATTRIBUTE_SRC_ISORDERABLE + "]";
        select_attribute_Market_Status = key_attribute_str + ATTRIBUTE_SRC_MARKETSTATUS + "]";
        select_attribute_Authorized_For_Eng_Usage = key_attribute_str + ATTRIBUTE_SRC_AUTHORIZEDFORENGINEERINGUSAGE
                + "]";
        // Reads RELATIONSHIP_SRCQUALIFICATIONTARGET, assigned earlier in this method; for a target
        // relationship resolved to T the result is "from[T].to.id".
        select_proxy_id = KEY_FROM + RELATIONSHIP_SRCQUALIFICATIONTARGET + "].to.id";

        // These platform type lookups do not depend on each other, so their order matters only for
        // which fields are already set when one of them throws.
        TYPE_DOCUMENT = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_DOCUMENT);
        TYPE_PROJECT_SPACE = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_PROJECT_SPACE);
        TYPE_PROJECT = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_PROJECT);
        TYPE_MODEL = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_MODEL);
        TYPE_PLANT = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_PLANT);
        TYPE_VPMREFERENCE = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_VPMREFERENCE);
        TYPE_ROUTE = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_ROUTE);
        TYPE_ROUTE_TEMPLATE = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_ROUTE_TEMPLATE);
        TYPE_CLASSIFICATION = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_CLASSIFICATION);
        TYPE_ORGANIZATION = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_ORGANIZATION);
        TYPE_COMPANY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_COMPANY);
        TYPE_GENERAL_CLASS = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_GENERAL_CLASS);

        TYPE_DOCUMENT_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_DOCUMENT_PROXY);
        TYPE_QUALIFICATION_PROOF_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_QUALIFICATION_PROOF_PROXY);
        TYPE_PROJECT_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_PROJECT_PROXY);
        TYPE_PLANT_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_PLANT_PROXY);
        TYPE_MODEL_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_MODEL_PROXY);
        TYPE_MODEL_VERSION_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_MODEL_VERSION_PROXY);
        TYPE_ORGANIZATION_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_ORGANIZATION_PROXY);
        TYPE_COMPANY_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_COMPANY_PROXY);
        TYPE_ROUTE_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_ROUTE_PROXY);
        TYPE_ROUTE_TEMPLATE_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_ROUTE_TEMPLATE_PROXY);
        TYPE_CLASSIFICATION_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_CLASSIFICATION_PROXY);
        TYPE_GROUP_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_GROUP_PROXY);
        TYPE_GROUP = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_GROUP);

        TYPE_REQUIREMENT_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_REQUIREMENT_PROXY);
        TYPE_REQUIREMENT = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_REQUIREMENT);
        TYPE_REQUIREMENT_GROUP_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_REQUIREMENT_GROUP_PROXY);
        TYPE_REQUIREMENT_GROUP = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_REQUIREMENT_GROUP);
        TYPE_REQUIREMENT_SPECIFICATION_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_REQUIREMENT_SPECIFICATION_PROXY);
        TYPE_REQUIREMENT_SPECIFICATION = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_REQUIREMENT_SPECIFICATION);
        TYPE_PRODUCT_CONFIGURATION_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_PRODUCT_CONFIGURATION_PROXY);
        TYPE_PRODUCT_CONFIGURATION = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_PRODUCT_CONFIGURATION);
        TYPE_LOGICAL_REFERENCE_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_LOGICAL_REFERENCE_PROXY);
        TYPE_FUNCTIONAL_REFERENCE_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_FUNCTIONAL_REFERENCE_PROXY);
        TYPE_SERVICES_REFERENCE_PROXY = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_SERVICES_REFERENCE_PROXY);

        POLICY_PROXY_ITEM = PropertyUtil.getSchemaName(context, SYMBOLIC_POLICY_PROXY_ITEM);
        // Resolves from an inline symbolic name instead of a SYMBOLIC_ constant, so this call is
        // the only place that names the supplier policy.
        POLICY_ORGANIZATION = PropertyUtil.getSchemaName(context, "policy_SRC_Supplier");
        INTERFACE_PROXY_ITEM = PropertyUtil.getSchemaName(context, SYMBOLIC_INTERFACE_PROXY_ITEM);
        INTERFACE_MANUFACTUREREQUIVALENTITEMEXTENSION = PropertyUtil.getSchemaName(context,
                SYMBOLIC_MANUFACTUREREQUIVALENTITEMEXTENSION);
        INTERFACE_DELASMLOTREFREQUIRED = PropertyUtil.getSchemaName(context, SYMBOLIC_INTERFACE_DELASMLOTREFREQUIRED);

        INTERFACE_REQUEST_CATEGORY = PropertyUtil.getSchemaName(context,
                SYMBOLIC_INTERFACE_REQUEST_CATEGORY);
        INTERFACE_SRCCOMPONENTREQUESTINTRODUCTIONREQUEST_V1 = PropertyUtil.getSchemaName(context,
                SYMBOLIC_INTERFACE_SRCCOMPONENTREQUESTINTRODUCTIONREQUEST_V1);

        INTERFACE_SRCSOURCECHANGENOTIFICATION_V1 = PropertyUtil.getSchemaName(context,
                SYMBOLIC_INTERFACE_SRCSOURCECHANGENOTIFICATION_V1);
        INTERFACE_SRCCOMPONENTMODIFICATIONREQUEST = PropertyUtil.getSchemaName(context,
                SYMBOLIC_INTERFACE_SRCCOMPONENTMODIFICATIONREQUEST);
        TYPE_SRC_ENGINEERING_ITEM_PROXY_ITEM = PropertyUtil.getSchemaName(context,
                SYMBOLIC_TYPE_SRC_ENGINEERING_ITEM_PROXY_ITEM);
        TYPE_SRC_MANUFACTURING_ITEM_PROXY_ITEM = PropertyUtil.getSchemaName(context,
                SYMBOLIC_TYPE_SRC_MANUFACTURING_ITEM_PROXY_ITEM);
        TYPE_SRC_MANUFACTURER_EQ_ITEM_PROXY_ITEM = PropertyUtil.getSchemaName(context,
                SYMBOLIC_TYPE_SRC_MANUFACTURER_EQ_ITEM_PROXY_ITEM);
        TYPE_SRC_QUALIFIED_ITEM_PROXY_ITEM = PropertyUtil.getSchemaName(context,
                SYMBOLIC_TYPE_SRC_QUALIFIED_ITEM_PROXY_ITEM);
        TYPE_VV_TEST_SPECIFICATION = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_VV_TEST_SPECIFICATION);

        REL_SRC_INPUT_ITEMS = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SRC_INPUT_ITEMS);
        REL_SRC_CR_INPUT_ITEMS = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SRC_CR_INPUT_ITEMS);
        REL_SRC_PROJECT_CONTEXT = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SRC_PROJECT_CONTEXT);
        REL_SRC_PRODUCT_CONTEXT = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SRC_PRODUCT_CONTEXT);
        REL_SRC_PLANT_CONTEXT = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SRC_PLANT_CONTEXT);
        REL_SRC_CR_ANSWER_ITEMS = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SRC_CR_ANSWER_ITEMS);
        REL_SRC_CR_INPROCESSITEMS = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SRC_CR_INPROCESSITEMS);
        REL_SRC_ANSWER_ITEMS = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SRC_ANSWER_ITEMS);
        REL_SRC_IN_PROCESS_ITEMS = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SRC_IN_PROCESS_ITEMS);
        REL_SRCCOMPONENTCLASSIFICATION = PropertyUtil.getSchemaName(context,
                SYMBOLIC_REL_SRCCOMPONENTCLASSIFICATION);
        REL_SRC_REQUEST_ASSIGNEE = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SRC_REQUEST_ASSIGNEE);

        EXPRESSION_ENABLEQUALIFICATIONREVISIONINDRAFTSTATE = PropertyUtil.getSchemaName(context,
                SYMBOLIC_EXPRESSION_ENABLEQUALIFICATIONREVISIONINDRAFTSTATE);

        ATTRIBUTE_SRC_HASANSWERITEMS = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_SRC_HASANSWERITEMS);
        ATTRIBUTE_SRC_SUPPORTEDINPROCESSITEMS = PropertyUtil.getSchemaName(context,
                SYMBOLIC_ATTRIBUTE_SRC_SUPPORTEDINPROCESSITEMS);

        REL_ANSWER_ITEMS = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_ANSWER_ITEMS);
        REL_INPROCESS_ITEMS = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_INPROCESS_ITEMS);
        ATTRIBUTE_SUBMITTED_DATE = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_SUBMITTED_DATE);

        ATTRIBUTE_COMPLETION_STATUS = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_COMPLETION_STATUS);
        // Reads ATTRIBUTE_SYMBOLIC_STATUS_ACTION_TAKEN, whose text is the CompletionPreviousState
        // symbolic name; despite the different field names, the resolved attribute is the
        // completion previous state.
        ATTRIBUTE_COMPLETION_PREVIOUS_STATE = PropertyUtil.getSchemaName(context, ATTRIBUTE_SYMBOLIC_STATUS_ACTION_TAKEN);
        ATTRIBUTE_REQUEST_COMPLETION_STATUS = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_REQUEST_COMPLETION_STATUS);
        ATTRIBUTE_REQUEST_COMPLETION_PREVIOUS_STATE = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_REQUEST_COMPLETION_PREVIOUS_STATE);
        ATTRIBUTE_QUALIFICATION_APPROVED = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_QUALIFICATION_APPROVED);
        ATTRIBUTE_QUALIFICATION_SRCEFFECTIVITYENDDATE = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_QUALIFICATION_SRCEFFECTIVITYENDDATE);
        ATTRIBUTE_QUALIFICATION_SRCEFFECTIVITYSTARTDATE = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_QUALIFICATION_SRCEFFECTIVITYSTARTDATE);

        ATTRIBUTE_COMPLETED_BY = PropertyUtil.getSchemaName(context,
                SYMBOLIC_ATTRIBUTE_COMPLETED_BY);
        ATTRIBUTE_CLOSURE_COMMENTS = PropertyUtil.getSchemaName(context,
                SYMBOLIC_ATTRIBUTE_CLOSURE_COMMENTS);
        ATTRIBUTE_SRC_COMMENTS = PropertyUtil.getSchemaName(context,
                SYMBOLIC_ATTRIBUTE_SRC_COMMENTS);

        ATTRIBUTE_QUALIFICATION_TITLE = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_QUALIFICATION_TITLE);
        TYPE_PROXY_ITEM = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_PROXY_ITEM);

        REL_OBJECT_ROUTE = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_OBJECT_ROUTE);
        TYPE_PERSON = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_PERSON);
        TYPE_PRODUCTS = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_PRODUCTS);
        POLICY_VPLM_SMB_DEFINITION_MAJORREV = PropertyUtil.getSchemaName(context,
                SYMBOLIC_POLICY_VPLM_SMB_DEFINITION_MAJORREV);
        POLICY_VERSION = PropertyUtil.getSchemaName(context, SYMBOLIC_POLICY_VERSION);

        POLICY_REQUEST_TEMPLATE = PropertyUtil.getSchemaName(context,
                SYMBOLIC_POLICY_REQUEST_TEMPLATE);

        TYPE_INBOX_TASK = PropertyUtil.getSchemaName(context,
                SYMBOLIC_TYPE_INBOX_TASK);

        REL_ROUTE_TASK = PropertyUtil.getSchemaName(context,
                SYMBOLIC_REL_ROUTE_TASK);
        REL_PROJECT_TASK = PropertyUtil.getSchemaName(context,
                SYMBOLIC_REL_PROJECT_TASK);

        DATASHEET_ATTACHMENT_KEYS.add(KEY_ATTACHEMNT);
        DATASHEET_ATTACHMENT_KEYS.add(KEY_ATTACHEMNT_ID);
        DATASHEET_ATTACHMENT_KEYS.add(KEY_ATTACHEMNT_ACTUALID);


        // Each entry is the value FrameworkUtil.reverseLookupStateName returns for a state display
        // text within a resolved policy. The first four use POLICY_SRC_REQUEST, with Evaluation,
        // Evaluation Review, Implementation and Implementation Review. A lookup that throws stops
        // init here and leaves the list partly filled.
        CR_WORKFLOW_STATES.add(FrameworkUtil.reverseLookupStateName(context, POLICY_SRC_REQUEST,
                ATTRIBUTE_SRC_REQUEST_STATUS_EVALUATION));
        CR_WORKFLOW_STATES.add(FrameworkUtil.reverseLookupStateName(context, POLICY_SRC_REQUEST,
                ATTRIBUTE_SRC_REQUEST_STATUS_EVALUATION_REVIEW));
        CR_WORKFLOW_STATES.add(FrameworkUtil.reverseLookupStateName(context, POLICY_SRC_REQUEST,
                ATTRIBUTE_SRC_REQUEST_STATUS_IMPLEMENTATION));
        CR_WORKFLOW_STATES.add(FrameworkUtil.reverseLookupStateName(context, POLICY_SRC_REQUEST,
                ATTRIBUTE_SRC_REQUEST_STATUS_IMPLEMENTATION_REVIEW));
        // The next four use the new-or-modification component request policy: Component
        // Identification, Component Qualification, Component Confirmation and Final Review, in
        // that order.
        CR_WORKFLOW_STATES
                .add(FrameworkUtil.reverseLookupStateName(context,
                        POLICY_SRC_NEW_OR_MODIFICATION_REQUEST_COMPONENT_REQUEST,
                        ATTRIBUTE_SRC_REQUEST_STATUS_COMPONENT_IDENTIFICATION));
        CR_WORKFLOW_STATES
                .add(FrameworkUtil.reverseLookupStateName(context,
                        POLICY_SRC_NEW_OR_MODIFICATION_REQUEST_COMPONENT_REQUEST,
                        ATTRIBUTE_SRC_REQUEST_STATUS_COMPONENT_QUALIFICATION));
        CR_WORKFLOW_STATES
                .add(FrameworkUtil.reverseLookupStateName(context,
                        POLICY_SRC_NEW_OR_MODIFICATION_REQUEST_COMPONENT_REQUEST,
                        ATTRIBUTE_SRC_REQUEST_STATUS_COMPONENT_CONFIRMATION));
        CR_WORKFLOW_STATES.add(FrameworkUtil.reverseLookupStateName(context,
                POLICY_SRC_NEW_OR_MODIFICATION_REQUEST_COMPONENT_REQUEST,
                ATTRIBUTE_SRC_REQUEST_STATUS_FINAL_REVIEW));
        // The last three use the source-change-notification policy (Impact Identification, Impact
        // Mitigation Proposal and Impact Review), bringing the list to eleven entries.
        CR_WORKFLOW_STATES
                .add(FrameworkUtil.reverseLookupStateName(context,
                        POLICY_SRC_SOURCE_CHANGE_NOTIFICATION_COMPONENT_REQUEST,
                        ATTRIBUTE_SRC_REQUEST_STATUS_IMPACT_IDENTIFICATION));
        CR_WORKFLOW_STATES
                .add(FrameworkUtil.reverseLookupStateName(context,
                        POLICY_SRC_SOURCE_CHANGE_NOTIFICATION_COMPONENT_REQUEST,
                        ATTRIBUTE_SRC_REQUEST_STATUS_IMPACT_MITIGATION_PROPOSAL));
        CR_WORKFLOW_STATES
                .add(FrameworkUtil.reverseLookupStateName(context,
                        POLICY_SRC_SOURCE_CHANGE_NOTIFICATION_COMPONENT_REQUEST,
                        ATTRIBUTE_SRC_REQUEST_STATUS_IMPACT_REVIEW));


        ATTRIBUTE_SRC_SOURCE = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_SRC_SOURCE);
        ATTRIBUTE_ROUTE_BASE_POLICY = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_ROUTE_BASE_POLICY);
        ATTRIBUTE_ROUTE_BASE_STATE = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_ROUTE_BASE_STATE);

        // Chooses between two fixed sets of license identifiers by the boolean UIUtil.isCloud
        // returns for the anonymous context. In both branches COMPONENT_REQUEST_LICENSE has two
        // entries, and the second equals the single REQUEST_TEMPLATE_LICENSE entry of the same
        // branch.
        if (UIUtil.isCloud(context)) {
            QUALIFICATION_LICENSE = Arrays.asList("ENXSPIC_AP");
            REQUEST_TEMPLATE_LICENSE = Arrays.asList("ENXCRMC_AP");
            COMPONENT_REQUEST_LICENSE = Arrays.asList("ENXNCRC_AP", "ENXCRMC_AP");
        } else {
            QUALIFICATION_LICENSE= Arrays.asList("ENXSPIQ_AP");
            REQUEST_TEMPLATE_LICENSE = Arrays.asList("ENXCRMA_AP");
            COMPONENT_REQUEST_LICENSE = Arrays.asList("ENXNCRQ_AP", "ENXCRMA_AP");
        }

        // The order is general, equivalent, manufacturing equivalent, usage. Arrays.asList makes
        // the list fixed-size, so a later add call on QUALIFICATION_TYPES throws.
        QUALIFICATION_TYPES= Arrays.asList(TYPE_SRCGENERALQUALIFICATION,
                TYPE_SRCEQUIVALENTQUALIFICATION, TYPE_SRCMANUFACTURINGEQUIVALENTQUALIFICATION,
                TYPE_SRCUSAGEQUALIFICATION);

        // Groups display state texts so that one contains check covers several workflows. For
        // example, a request in "Final Review" is in STATE_SRC_PARTREQUEST_IMPLEMENTATION_REVIEW,
        // and one in "Impact Review" is in STATE_SRC_PARTREQUEST_EVALUATION_REVIEW.
        STATE_SRC_PARTREQUEST_EVALUATION_REVIEW =Arrays.asList(ACTUAL_STATE_EVALUATIONREVIEW, ACTUAL_STATE_COMPONENT_CONFIRMATION,
                ACTUAL_STATE_IMPACT_REVIEW);
        STATE_SRC_PARTREQUEST_IMPLEMENTATION_REVIEW =Arrays.asList(ACTUAL_STATE_IMPLEMENTATION_REVIEW, ACTUAL_STATE_FINAL_REVIEW);

        STATE_SRC_PARTREQUEST_IMPLEMENTATION = Arrays.asList(ACTUAL_STATE_IMPLEMENTATION,
                ACTUAL_STATE_COMPONENT_QUALIFICATION, ACTUAL_STATE_IMPACTMITIGATIONPROPOSAL);

        // The four distinct keys give four entries. A null resolved type would be stored as a null
        // value, which HashMap accepts, and get would then return the same null as for a missing
        // key.
        QUALIFICATION_TYPES_MAPPING.put(PAYLOAD_KEY_GENERAL_QUALIFICATION, TYPE_SRCGENERALQUALIFICATION);
        QUALIFICATION_TYPES_MAPPING.put(PAYLOAD_KEY_EQUIVALENT_QUALIFICATION, TYPE_SRCEQUIVALENTQUALIFICATION);
        QUALIFICATION_TYPES_MAPPING.put(PAYLOAD_KEY_CONTEXT_QUALIFICATION, TYPE_SRCUSAGEQUALIFICATION);
        QUALIFICATION_TYPES_MAPPING.put(PAYLOAD_KEY_MEQ_QUALIFICATION, TYPE_SRCMANUFACTURINGEQUIVALENTQUALIFICATION);

        // Adds the same four payload keys as the mapping above, in the same order. After a
        // complete init, a contains check here accepts exactly the keys that have a mapping entry.
        QUALIFICATION_ALLOWED_TYPE.add(PAYLOAD_KEY_GENERAL_QUALIFICATION);
        QUALIFICATION_ALLOWED_TYPE.add(PAYLOAD_KEY_EQUIVALENT_QUALIFICATION);
        QUALIFICATION_ALLOWED_TYPE.add(PAYLOAD_KEY_CONTEXT_QUALIFICATION);
        QUALIFICATION_ALLOWED_TYPE.add(PAYLOAD_KEY_MEQ_QUALIFICATION);

        // The vendor item lookups need no value assigned earlier, but because they run last, any
        // failure above leaves all of them null.
        TYPE_SRC_VENDOR_ITEM = PropertyUtil.getSchemaName(context, SYMBOLIC_TYPE_SRC_VENDOR_ITEM);
        REL_SRC_SUPPLIER = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SRC_SUPPLIER);
        ATTRIBUTE_SRC_PARTNUMBER = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_SRC_PARTNUMBER);
        ATTRIBUTE_UNITOFMEASURE = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_UNITOFMEASURE);
        ATTRIBUTE_SRC_CURRENCY = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_SRC_CURRENCY);
        ATTRIBUTE_TITLE = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_TITLE);
        ATTRIBUTE_SRC_STANDARD_PACKAGE_QUANTITY = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_SRC_STANDARD_PACKAGE_QUANTITY);
        ATTRIBUTE_SRC_CATALOG_PRICE = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_SRC_CATALOG_PRICE);
        ATTRIBUTE_SRC_COUNTRY = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_SRC_COUNTRY);
        POLICY_SRC_VENDOR_ITEM = PropertyUtil.getSchemaName(context, SYMBOLIC_POLICY_SRC_VENDOR_ITEM);
        REL_SRC_VICREATED_FROM = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_SRC_VICREATED_FROM);
        REL_MANUFACTURER_EQUIVALENT = PropertyUtil.getSchemaName(context, SYMBOLIC_REL_MANUFACTURER_EQUIVALENT);
        ATTRIBUTE_SRC_UNIT_PRICE = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_SRC_UNIT_PRICE);
        ATTRIBUTE_SRC_MINIMUM_ORDER_QUANTITY = PropertyUtil.getSchemaName(context, SYMBOLIC_ATTRIBUTE_SRC_MINIMUM_ORDER_QUANTITY);
    }
}
