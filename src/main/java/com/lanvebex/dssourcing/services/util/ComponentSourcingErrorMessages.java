/*
 * Holds public static final String constants whose values are dotted keys, nearly all under the
 * emxXSourcing.Error prefix, rather than message text. The class has no methods or state, so other
 * code refers to these names instead of repeating the literal keys. Each value is a compile-time
 * constant, which Java inlines into every referencing class, so a changed value reaches those
 * classes only after they are recompiled.
 */
package com.lanvebex.dssourcing.services.util;

/**
 * Class for holding the application specific error messages.
 * 
 */
public class ComponentSourcingErrorMessages {

	/**
	 * The value ends in the stem Error_Retriving, which ERROR_RETRIVE_PROXY extends with _Proxy,
	 * so the two remain separate keys even though one is a prefix of the other.
	 */
	public static final String ERROR_GET_INFO                    = "emxXSourcing.Error.Error_Retriving"; 
	public static final String ERROR_INVALID_PAYLOAD             = "emxXSourcing.Error.Invalid.Payloadtype";
	public static final String ERROR_INVALID_CONTEXT_ID          = "emxXSourcing.Error.Error_ContextId";
	/**
	 * Modify, delete and promote failures each have their own key, following the
	 * Error_<Action>_Object pattern, so callers pick the key by the operation that failed.
	 */
	public static final String ERROR_UPDATE_OBJECT               = "emxXSourcing.Error.Error_Modifying_Object";
	public static final String ERROR_DELETE_OBJECT               = "emxXSourcing.Error.Error_Deleting_Object";
	public static final String ERROR_PROMOTE_OBJECT              = "emxXSourcing.Error.Error_Promoting_Object";
	public static final String ERROR_RETRIVE_PROXY               = "emxXSourcing.Error.Error_Retriving_Proxy";
	public static final String ERROR_UPLOAD_DOCUMENT             = "emxXSourcing.Error.Error_Upload_Document";
	public static final String ERROR_DISCONNECTING_AG            = "emxXSourcing.Error.Error_Disconnecting_Attribute_Group";
	public static final String ERROR_CONNECTION_EXISTS           = "emxXSourcing.Error.Error_Connection_Exists";
	/**
	 * The line break is only for width; the value is a single literal, as for the other wrapped
	 * constants below.
	 */
	public static final String ERROR_EQUIVALENT_CONNECTION_EXISTS = 
														"emxXSourcing.Error.Error_Equivalent_Connection_Exists";
	public static final String ERROR_MANUFACTURING_EQUIVALENT_CONNECTION_EXISTS = 
			"emxXSourcing.Error.Error_Manufacturing_Equivalent_Connection_Exists";
	public static final String  ERROR_USAGE_CONNECTION_EXISTS    = "emxXSourcing.Error.Error_Usage_Connection_Exists";
	public static final String  ERROR_NUMBER_EXCEEDS_LIMIT       = "emxXSourcing.Error.Error_Number_Exceeds_Limit";
	/**
	 * Qualification revision has three distinct keys: a general refusal here, a state-based
	 * refusal and a missing-access refusal in the next two constants.
	 */
	public static final String ERROR_CANNOT_REVISE_QUALIFICATION = "emxXSourcing.Error.Error_Revise_Qualification";
	public static final String ERROR_REVISE_QUALIFICATION_STATE_CRITERIA =
														  "emxXSourcing.Error.Error_Revise_Qualification_State_Criteria";
	public static final String ERROR_NOACCESS_TO_REVISE_QUALIFICATION = 
												 "emxXSourcing.Error.Error_NoAccess_To_Revise_Qualification"; 
	public static final String ERROR_REVISE_OBJECT_FAILED        = "emxXSourcing.Error.Error_Revise_Object_Failed";
	public static final String ERROR_CANNOT_BE_REVISED           = "emxXSourcing.Error.Error_Cannot_Be_Revised";
	public static final String ERROR_REJECT_REQUEST              = "emxXSourcing.Error.Error_Reject_Request";
	public static final String ERROR_CANCEL_REQUEST              = "emxXSourcing.Error.Error_Cancel_Request";
	public static final String ERROR_APPROVE_REQUEST_FOR_STATE   = "emxXSourcing.Error.Error_Approve_Request_For_State";
	public static final String ERROR_APPROVE_REQUEST_FOR_ACCESS  = "emxXSourcing.Error.Error_Approve_Request_For_Access";
	public static final String ERROR_UNFINISHED_ROUTE             = "emxXSourcing.Error.Error_Unfinished_Route";
	/**
	 * This pair mirrors the qualification revision pair above, giving request templates their own
	 * no-access and state-criteria keys.
	 */
	public static final String ERROR_NOACCESS_TO_REVISE_REQUESTTEMPLATE = 
												 "emxXSourcing.Error.Error_NoAccess_To_Revise_RequestTemplate";
	public static final String ERROR_REVISE_REQUESTTEMPLATE_STATE_CRITERIA = 
                                                 "emxXSourcing.Error.Error_Revise_RequestTemplate_State_Criteria";
	/**
	 * Unlike most values here, this key and the next one drop the Error_ segment after the
	 * emxXSourcing.Error prefix, so their spelling can't be derived from the constant name.
	 */
	public static final String ERROR_DELETE_SRC_REQUEST_NEEDS_CLARIFICATION = 
                                                      "emxXSourcing.Error.Delete_Request_Needs_Clarification";
	public static final String ERROR_NOACCESS_SRC_REQUEST_NEEDS_CLARIFICATION = 
                                                     "emxXSourcing.Error.NoAccess_Request_Needs_Clarification";
	public static final String ERROR_DELETE_INVALID_OBJECT       = "emxXSourcing.Error.Error_Deleting_Invalid_Object";
	public static final String ERROR_INVALID_OBJECT              = "emxXSourcing.Error.Error_Invalid_Object";
	/**
	 * The key part ObjectDoesNotExist is camel case with no underscores, unlike the neighbouring
	 * Error_ keys.
	 */
	public static final String ERROR_OBJECT_DOES_NOT_EXIST       = "emxXSourcing.Error.ObjectDoesNotExist";
	/**
	 * This key ends in .isMandatory instead of an Error_ name, and it nests under a
	 * RequestCategory segment.
	 */
	public static final String ERROR_REQUEST_CATEGORY_MISSING    = "emxXSourcing.Error.RequestCategory.isMandatory";
	public static final String ERROR_SOURCE_NOT_SUPPORTED        = "emxXSourcing.Error.RequestTemplate.Source_Not_Supported";
	public static final String ERROR_CANNOT_REVISE_IN_INDRAFT_STATE = "emxXSourcing.Error.Error_Cannot_Revise_In_InDraft_State";
	public static final String ERROR_METHOD_INVOKE               = "emxXSourcing.Error.MethodInvoke";
	public static final String ERROR_VERSIONGRAPHAPI_CYCLE_SEMANTICS_NOTALLOWED 
	                                                           = "emxXSourcing.Error.ERROR_Version_Graph_CyclicSemantic_NotAllowed";
	public static final String ERROR_WRONG_QUALIFICATION_STATE_FOR_TARGETCONTEXTCHANGE = 
			                                                  "emxXSourcing.Error.Error_Qualification_State_Criteria_TargetContext_Change";
	/**
	 * From here the constant names mix cases (Error_, Effectivity_, NLS_KEY_), but each one is
	 * still a public static final String key like those above.
	 */
	public static final String Error_USAGEQUAL_NOT_ALLOWED_WITH_TARGET_MEI = "emxXSourcing.Error.Error_UsageQual_Not_Supported_With_Target_MEI";
	public static final String Error_USAGEQUAL_NOT_ALLOWED_WITH_PREREQ_EQ  = "emxXSourcing.Error.Error_UsageQual_Not_Supported_With_PreReq_EQ";
	public static final String Effectivity_Date_Attriutes_MandatoryError    = "emxXSourcing.Error.Effectivity_Date_Attriutes_MandatoryError";
	public static final String Effectivity_Date_Attriutes_ValidationError   = "emxXSourcing.Error.Effectivity_Date_Attriutes_ValidationError";
	/**
	 * This is the only value outside the emxXSourcing.Error prefix: it sits under
	 * emxXSourcing.Qualification.Error.
	 */
	public static final String NLS_KEY_INVALID_INPUT_TYPE_PROOF            = "emxXSourcing.Qualification.Error.InvalidTypeProof";
	public static final String QUALIFICATION_PROOFS_ALLOWED_STATE_MESSAGE  = "emxXSourcing.Error.Qualification.proof.allowedstate";
    public static final String ERROR_PART_NO_REQUIRED                      = "emxXSourcing.Error.Error_Part_Number_Required";
    public static final String ERROR_VENDOR_ITEM_PRESENT                   = "emxXSourcing.Error.Error_Vendor_Item_Present";
    public static final String ERROR_CREATE_OBJECT                         = "emxXSourcing.Error.Error_Create_Object";	
    public static final String ERROR_VENDOR_ID_REQUIRED                    = "emxXSourcing.Error.Error_Vendor_Id_Required";
    public static final String ERROR_NO_MODIFY_ACCESS                      = "emxXSourcing.Error.Error_No_Modify_Access";
	/**
	 * These two keys cover the in-work-only rule for modify and delete, and the delete value reads
	 * Error_Deleting_OtherthanInWork rather than following the constant's name.
	 */
	public static final String ERROR_CANNOT_MODIFY_OTHERTHAN_INWORK        = "emxXSourcing.Error.Error_Cannot_modify_Otherthan_InWork";
	public static final String ERROR_CANNOT_DELETE_OTHERTHAN_INWORK        = "emxXSourcing.Error.Error_Deleting_OtherthanInWork";
}
