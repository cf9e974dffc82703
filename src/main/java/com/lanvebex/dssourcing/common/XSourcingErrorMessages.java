package com.lanvebex.dssourcing.common;

/**
 * Keys of the messages to be sent for error cases.
 */
public class XSourcingErrorMessages {
	
	// Get info error
	public static final String ERROR_GET_INFO = "emxXSourcing.Error.Error_Retriving";
	
	// User provided an invalid payload
	public static final String ERROR_INVALID_PAYLOAD = "emxXSourcing.Error.Invalid.Payload";
	
	// Delete Error in attributeGroup
	public static final String ERROR_DELETE_OBJECT_RELEASED = "emxXSourcing.Error.Error_Deleting_ReleasedObject";
	
	// Attribute already present in attributeGroup
	public static final String ATTRIBUTE_PRESENT_IN_ATTRIBUTEGROUP = "emxXSourcing.Error.AttributePresent_In_AttributeGroup";

	
	// Invalid Context Id 
	public static final String ERROR_INVALID_CONTEXT_ID = "emxXSourcing.Error.Error_ContextId";

	// Modification Error in attributeGroup
	public static final String ERROR_UPDATE_OBJECT = "emxXSourcing.Error.Error_Modifying_Object";

	// Suppression Error in attributeGroup
	public static final String ERROR_DELETE_OBJECT = "emxXSourcing.Error.Error_Deleting_Object";

	// Suppression Error For Attribute
	public static final String ERROR_DELETE_ATTRIBUTE = "emxXSourcing.Error.Error_Deleting_Attribute";

	// Promotion Error in attributeGroup
	public static final String ERROR_PROMOTE_ATTRIBUTE_GROUP = "emxXSourcing.Error.Error_Promoting_Attribute_Group";

	// Promotion to Obsolete Error in attributeGroup
	public static final String ERROR_PROMOTE_ATTRIBUTE_GROUP_TO_OBSOLETE = "emxXSourcing.Error.Error_Promoting_Attribute_Group_To_Obsolete";
	
	// Edition Error in attributeGroup
	public static final String ERROR_EDIT_ATTRIBUTE_GROUP = "emxXSourcing.Error.Error_Editing_Attribute_Group";

	// Demotion Error in attributeGroup
	public static final String ERROR_DEMOTE_ATTRIBUTE_GROUP = "emxXSourcing.Error.Error_Demoting_Attribute_Group";

	// Connection Error in attributeGroup
	public static final String ERROR_CONNECT_ATTRIBUTE_GROUP = "emxXSourcing.Error.Error_Connecting_Attribute_Group";
	
	/**
	 * These values are catalog keys, not message text, so renaming one breaks the lookup unless
	 * the catalog entry changes with it. This one is reported when delete access is missing.
	 */
	public static final String ERROR_NO_DELETE_ACCESS = "emxXSourcing.Error.delete.access";

	/**
	 * Reported when promote access is missing.
	 */
	public static final String ERROR_NO_PROMOTE_ACCESS = "emxXSourcing.Error.promote.access";

	/**
	 * Reported when demote access is missing.
	 */
	public static final String ERROR_NO_DEMOTE_ACCESS = "emxXSourcing.Error.demote.access";
	
	/**
	 * Reported when adding an attribute would pass the attribute group's limit.
	 */
	public static final String ERROR_ATTRIBUTE_GROUP_ATTRIBUTE_LIMIT = "emxXSourcing.Error.Error_Add_Attribute_To_Attribute_Group";
	
	/**
	 * Reported when a boolean attribute cannot be added with its default value.
	 */
	public static final String ERROR_BOOLEAN_ATTRIBUTE_DEFAULT_VALUE = "emxXSourcing.Error.Error_Add_Boolean_Attribute";

	/**
	 * Reported when the name field fails validation.
	 */
	public static final String ERROR_NAME_FIELD_VALIDATION = "emxXSourcing.Error.Error_Name_Field_Validation";
	
	/**
	 * Reported when a description is longer than allowed.
	 */
	public static final String ERROR_DESCRITPION_LENGTH_EXCEED_LIMIT = "emxXSourcing.Error.Error_Description_Length_Exceed_Limit";
	
	
}
