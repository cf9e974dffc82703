/*
 * Serves attribute-group objects for a sourcing web service: listing, reading, creating, bulk and
 * single updates, deletion, and the check and action triggers run when a group is promoted or
 * deleted. Reads fetch objects with a list of selects, then give each result a default source, a
 * relative path and the owner's full name before child details are attached. Writes turn
 * comma-separated attribute lists into the multi-value separator before setting attributes, and
 * edits, add/remove and deletion are refused while the group's state equals the released state.
 * When a released group is promoted, an interface named from its type, name and revision is built
 * from its attributes under a pushed user-agent context that is popped in a finally block. The
 * CommonAPIHelper is created lazily by a synchronized getter or injected by the setter, and the
 * other methods reach it through that getter.
 */
package com.lanvebex.dssourcing.services.attributegroup;

import com.lanvebex.dssourcing.common.XSourcingConstants;
import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;
import com.lanvebex.dssourcing.services.helper.DBHelper;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.QueryData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.matrixone.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Extends ENOXSourcingCommonBaseImpl, which supplies the inherited getHelper, getApiHelper,
 * getSelectsfromService and delete(context, id) used throughout; every public entry point reads
 * its target id from the first data object of the payload.
 */
public class ENOXSourcingAttributeGroupImplementation extends ENOXSourcingCommonBaseImpl{
	
	static final XLogger LOGGER = XLoggerFactory
	.getXLogger(ENOXSourcingAttributeGroupImplementation.class);
	/**
	 * Passed as the application name when interface properties are written during the release
	 * action.
	 */
	public static final String applicationName ="SourcingFoundation";
	/**
	 * Filled by getFoundationCommonHelper or setFoundationCommonHelper; getAttributeTypeObject
	 * reads the field directly, so one of those must have run before it is called.
	 */
	private CommonAPIHelper foundationHelper;
	
	/**
	 * get all attribute groups
	 */
	public List<Dataobject> getAll(Context context, ServiceParameters serviceParameters)
	throws FoundationException {
		// Any exception in the body, including query or helper failures, is logged and replaced by
		// a FoundationException carrying only the localized retrieve error, so the caller never
		// sees the original message.
		try {
			final List<Selectable> selects = serviceParameters.getSelects();
			final Datacollection dataCollection = new Datacollection();
			// The requested type is first resolved to its schema name and then macro-substituted
			// with the service arguments, and the result becomes the query's type pattern.
			final String type = serviceParameters.getServiceArgs()
			.get("type");	
			final ArgMap serviceArgsMap = serviceParameters.getServiceArgs();
			final QueryData queryData = new QueryData();
			queryData.setTypePattern(DBHelper.substituteMacro(
					getFoundationCommonHelper().getSchemaName(context,type), serviceArgsMap));
			
			// Paging and sorting arguments stay raw strings and are null when absent;
			// getFilteredData decides how to treat them after the whole query result is in memory.
			final String top = serviceArgsMap.get("$top");
			final String skip = serviceArgsMap.get("$skip");
			final String sort = serviceArgsMap.get("$sort");
			// The query returns every matching object; paging and sorting happen afterwards on the
			// returned list, not in the database.
			final Datacollection datacollection=ObjectUtil.query(context, queryData, selects);
			final List<Dataobject> dataobjects = datacollection.getDataobjects();
			final List<Dataobject> filteredDataObjects = getHelper().getFilteredData(dataobjects, top, skip, sort);
			 // The returned collection holds the same Dataobject instances as filteredDataObjects,
			 // so the changes made in the loop below appear in the result.
			 dataCollection.getDataobjects().addAll(filteredDataObjects);
			
			for( Dataobject dataObj : filteredDataObjects){		
				final DataelementMap dataElements = dataObj.getDataelements();
				// Objects without data elements are returned as they are, with no source, path or
				// owner added.
				if(dataElements != null){
					final String source = (String)dataElements.get("source");
				    	// The service name is filled in only when source is missing or empty, so a
				    	// stored source is kept.
				    	if (UIUtil.isNullOrEmpty(source)) {
				    		dataElements.put("source", getApiHelper().getServiceName());
				    	}
				    	// creating relative path and sending in response for each dataobject 

						dataElements.put("relativePath", "/v1/modeler/dssourcing/attributes_groups/" + dataObj.getId());
						getHelper().updateOwnerWithFullName(context, dataElements);
				}
			}
			// Children are attached after the per-object enrichment and with the same selects used
			// for the query.
			getHelper().appendChildObjectDetails(context, dataCollection, selects);
			return dataCollection.getDataobjects();
		} catch (final Exception ex) {
			LOGGER.catching(ex);
			throw new FoundationException(getApiHelper().getMessage(context,
			"emxXSourcing.Error.Error_Retriving"));
		}
	}
	
	/**
	 * get all details of attribute group
	 */
	public List<Dataobject> getInfo(Context context, ServiceParameters serviceParameters)
	throws FoundationException {
		// Only the first payload object's id is used; an empty payload fails on get(0) and is
		// reported as the generic retrieve error by the catch below.
		try {
			String id = serviceParameters.getDatacollection().getDataobjects()
					.get(0).getId();
			List<Selectable> selects = serviceParameters.getSelects();
			// With no selects in the request, the default select list registered for the
			// attribute-groups service is used instead.
			if (selects.isEmpty()) {
				selects = getSelectsfromService(context,"dssourcing.attributegroups");
			}
			final Dataobject dataObj=getHelper().print(context, id, selects);
			final DataelementMap dataElements = dataObj.getDataelements();
			if(dataElements != null) {
				String source = (String)dataElements.get("source");
				if (UIUtil.isNullOrEmpty(source)) {
					dataElements.put("source", getApiHelper().getServiceName());
				}
				// creating relative path and sending in response for each dataobject 
				dataElements.put("relativePath", "/v1/modeler/dssourcing/attributes_groups/" + dataObj.getId());
				getHelper().updateOwnerWithFullName(context, dataElements);
			}
			// Child details are fetched with the same selects and appended to the printed object's
			// own children.
			List attributeGroupList = getHelper().getChildObjectDetails(context, dataObj,selects);
			dataObj.getChildren().addAll(attributeGroupList);
			// The single object is wrapped in a list so the result has the same shape as getAll.
			List<Dataobject> dataObjectList = new ArrayList<Dataobject>();
			dataObjectList.add(dataObj);
			return dataObjectList;
		} catch (final Exception ex) {
			LOGGER.catching(ex);
			throw new FoundationException(getApiHelper().getMessage(context,
			"emxXSourcing.Error.Error_Retriving"));
		}
	}
	/**
	 * create new attribute group
	 */
	public List<Dataobject> create(Context context, ServiceParameters serviceParameters)
	throws FoundationException, FrameworkException, MatrixException {
		final List<Dataobject> dataObjectList = new ArrayList<Dataobject>();
		final Datacollection datacollection = serviceParameters
		.getDatacollection();
		// This check sits outside the try block, so a missing collection reports the
		// invalid-payload message rather than the generic retrieve error.
		if (datacollection == null) {
			throw new FoundationException(getApiHelper().getMessage(context,
			"emxXSourcing.Error.Invalid.Payload"));
		}
		// The first object's type governs every object in the payload; when it is empty, the first
		// pass replaces it with the SRC attribute group type and that value is reused for the
		// rest.
		String type = serviceParameters.getDatacollection().getDataobjects()
				.get(0).getType();

		String description = null;
		try {
			final List<Dataobject> objectList = datacollection
			.getDataobjects();
			for (final Dataobject object : objectList) {

				description = (String) object.getDataelements().get(
						"description");

				if (UIUtil.isNotNullAndNotEmpty(type)) {
					// A rejected type throws inside the try, so the caller receives the retrieve
					// error message, not the invalid-payload one built here.
					if(!validatePayloadType(context,type)){
						throw new FoundationException(getApiHelper().getMessage(
								context, "emxXSourcing.Error.Invalid.Payload"));
					}
				} else {
					type = getApiHelper().getSRCAttributeGroupType(context);
				 }

				// Default policy
				final String schmSymbolicSRCAttributeGroup = getFoundationCommonHelper().getSchemaName(context,type);
				// The policy is looked up by the type's schema name; when no policy is found, the
				// object is skipped silently and no id is returned for it.
				final String policy = getHelper().getPolicy(context,schmSymbolicSRCAttributeGroup);
				if (UIUtil.isNotNullAndNotEmpty(type)
						&& UIUtil.isNotNullAndNotEmpty(policy)) {
					// Creates the object with the resolved type and policy; the two null arguments
					// are passed through unchanged.
					final String id = getHelper().createObject(context, type,
							policy, null, null);
					if (UIUtil.isNotNullAndNotEmpty(description)) {
						// Description is written only when non-empty, so an empty or absent value
						// leaves the object's description untouched.
						getHelper().setDescription(context, id, description);
					}
					// Attribute values are taken from the payload object and converted so the two
					// list attributes hold separator-joined values.
					final Map<String, String> map = getApiHelper()
					.getAttributeMap(context,object, id);
					// comma separated attribute lists are stored as multi-values
					final Map<String, String> finalmap = setMultivalueAttributeValues(map);
					getHelper().setAttributeValues(context, id, finalmap);
					// Each result object carries only the new id; the returned list can be shorter
					// than the payload when objects were skipped.
					final Dataobject dataObj = new Dataobject();
					dataObj.setId(id);
					dataObjectList.add(dataObj);
				}
			}
		} catch (final Exception ex) {
			LOGGER.catching(ex);
			throw new FoundationException(getApiHelper().getMessage(context,
			"emxXSourcing.Error.Error_Retriving"));
		}
		return dataObjectList;
	}

	/*
	 * This method sets values by converting string separated by , to set
	 */
	private Map<String, String> setMultivalueAttributeValues(final Map<String, String> map) {
		// Rewrites the two list attributes in place and returns the same map. Keys are compared
		// without regard to case, and values under other keys are put back unchanged. Example: SRC
		// attribute list "A,B" becomes "A", the multi-value separator, then "B".
		String value = "";
		for (final String key : map.keySet()) {
			value = map.get(key);
			if(XSourcingConstants.ATTRIBUTE_SRC_ATTRIBUTELIST.equalsIgnoreCase(key))  {
				if(value.contains(",")){
					value = value.replace(",",  ServiceConstants.VALUE_SEPARATOR);
				}
			} 
			if(XSourcingConstants.ATTRIBUTE_SRC_MANDATORYATTRIBUTES.equalsIgnoreCase(key)){
				if(value.contains(",")){
					value = value.replace(",", ServiceConstants.VALUE_SEPARATOR);
				}
			}
			// Replacing a value under an existing key does not change the map's structure, so
			// writing during the keySet iteration is allowed.
			map.put(key,  value);
		}
		return map;

	}

	/**
	 * Checks whether the payload type is an attribute group type or derives from one.
	 * @param context
	 *            The ematrix context of the request.
	 * @param payloadtype
	 *            -String
	 * @return
	 * @throws MatrixException
	 */
	public boolean validatePayloadType(final Context context, final String payloadtype)
	throws MatrixException {
		// Valid at once when the type matches, ignoring case, any of the four RFQ or SRC
		// attribute-group names, actual or symbolic. Otherwise its parent types are fetched and
		// the type is valid only when that list contains the SRC attribute group type; a null
		// parent list counts as invalid.
		Boolean validFlag = true;
		// Based on Parent
		if (!(payloadtype.equalsIgnoreCase(getApiHelper().getRFQAttributeGroupType(context))
				|| payloadtype.equalsIgnoreCase(getApiHelper().getSymbolicTypeRFQAttributeGroup())
				|| payloadtype.equalsIgnoreCase(getApiHelper().getSRCAttributeGroupType(context))
				|| payloadtype.equalsIgnoreCase(getApiHelper().getSymbolicTypeSRCAttributeGroup()))) {

			final String schmPayloadType = getFoundationCommonHelper().getSchemaName(context,payloadtype);
			StringList slParantList = getHelper().getParentTypes(context,schmPayloadType);
			if (slParantList == null || !slParantList.contains(getApiHelper().getSRCAttributeGroupType(context))) {
				validFlag = false;

			}
		}
		return validFlag ;
	}

	/**
	 * Method to get Attributes of attribute group -called from UI for showing attribute list
	 * 
	 */
	public Datacollection getAttributesInAttributeGroup(final Context context,final ServiceParameters serviceParameters)
	throws FoundationException {
		// The initial capacity of 100 is only a sizing hint; the list grows as needed.
		final List<Dataobject> dataObjectList = new ArrayList<Dataobject>(100);
		final Datacollection dataCollection = new Datacollection();
		String id = serviceParameters.getDatacollection().getDataobjects().get(0).getId();
		// The id is checked before the try block, so a missing id reports the context-id message
		// instead of the generic retrieve error.
		if (UIUtil.isNullOrEmpty(id)) {
			throw new FoundationException(getApiHelper().getMessage(context,
			"emxXSourcing.Error.Error_ContextId"));
		}
		try {
			List<Selectable> selects = serviceParameters.getSelects();
			DataelementMap attributeGroupElementMap = null;
			final Dataobject attributegroupobj=getHelper().print(context, id, selects);
			attributeGroupElementMap = attributegroupobj.getDataelements();
			// Both lists come from the printed group and are cast to ArrayList; the optional list
			// is handled first and the mandatory list second.
			final List<String> slMandatoryAttributes = (ArrayList)attributeGroupElementMap.get(getFoundationCommonHelper().getMandatoryAtribute());
			final List<String> slAttributes = (ArrayList)attributeGroupElementMap.get(getFoundationCommonHelper().getAttributeList());
			// Each optional attribute becomes one data object whose id is the attribute name,
			// marked "O". A name present in both lists therefore appears twice, once as "O" and
			// once as "M".
			for(int i = 0; i < slAttributes.size(); i++){
				final Dataobject dataObj = new Dataobject();
				final String attributeName = slAttributes.get(i);
				// Names that do not resolve to a schema attribute yield null and are left out of
				// the result, and so are empty names.
				final AttributeType attrType = getAttributeTypeObject(context,attributeName);
				if(attrType != null ){
					DataelementMap mapOfAttributeInfo = new DataelementMap();
					mapOfAttributeInfo.put(getFoundationCommonHelper().getName(), getFoundationCommonHelper().getAttributeName(context,attrType));
					mapOfAttributeInfo.put(getFoundationCommonHelper().getDescription(), getFoundationCommonHelper().getAttributeDescription(context,attrType));
					mapOfAttributeInfo.put(getFoundationCommonHelper().getType(), getFoundationCommonHelper().getAttributeDataType(context,attrType));
					mapOfAttributeInfo.put(getFoundationCommonHelper().isMultiValue(), String.valueOf(getFoundationCommonHelper().getAttributeMultiVal(context,attrType)));
					mapOfAttributeInfo.put(getFoundationCommonHelper().isMultiLine(), String.valueOf(getFoundationCommonHelper().getAttributeMultiLine(context,attrType)));
					mapOfAttributeInfo.put(getFoundationCommonHelper().getDimension(), getFoundationCommonHelper().getAttributeDimension(context,attrType));
					mapOfAttributeInfo.put(getFoundationCommonHelper().getDefaultValue(),  getFoundationCommonHelper().getAttributeDefaultValue(context,attrType));
					// The range is the toString of the choices collection returned by the helper,
					// not a separator-joined value.
					String range = getFoundationCommonHelper().getAttributeChoices(context,attrType).toString();
					mapOfAttributeInfo.put(getFoundationCommonHelper().getRange(), range);
					mapOfAttributeInfo.put(getFoundationCommonHelper().getMandOrOptional(), "O");

					dataObj.setDataelements(mapOfAttributeInfo);
					dataObj.setId(attributeName);
					dataObjectList.add(dataObj);
				}
			}
			// The same fields are built for mandatory attributes, which differ only by the "M"
			// marker.
			for(int i = 0; i < slMandatoryAttributes.size(); i++){
				final String attributeName = slMandatoryAttributes.get(i);
				final AttributeType attrType = getAttributeTypeObject(context,attributeName);
				if(attrType != null ){
					DataelementMap mapOfAttributeInfo = new DataelementMap();
					final Dataobject dataObj = new Dataobject();
					mapOfAttributeInfo.put(getFoundationCommonHelper().getName(), getFoundationCommonHelper().getAttributeName(context,attrType));
					mapOfAttributeInfo.put(getFoundationCommonHelper().getDescription(), getFoundationCommonHelper().getAttributeDescription(context,attrType));
					mapOfAttributeInfo.put(getFoundationCommonHelper().getType(), getFoundationCommonHelper().getAttributeDataType(context,attrType));
					mapOfAttributeInfo.put(getFoundationCommonHelper().isMultiValue(), String.valueOf(getFoundationCommonHelper().getAttributeMultiVal(context,attrType)));
					mapOfAttributeInfo.put(getFoundationCommonHelper().isMultiLine(), String.valueOf(getFoundationCommonHelper().getAttributeMultiLine(context,attrType)));
					mapOfAttributeInfo.put(getFoundationCommonHelper().getDimension(), getFoundationCommonHelper().getAttributeDimension(context,attrType));
					mapOfAttributeInfo.put(getFoundationCommonHelper().getDefaultValue(),  getFoundationCommonHelper().getAttributeDefaultValue(context,attrType));
					String range = getFoundationCommonHelper().getAttributeChoices(context,attrType).toString();
					mapOfAttributeInfo.put(getFoundationCommonHelper().getRange(), range);
					mapOfAttributeInfo.put(getFoundationCommonHelper().getMandOrOptional(), "M");

					dataObj.setDataelements(mapOfAttributeInfo);
					dataObj.setId(attributeName);
					dataObjectList.add(dataObj);
				}
			}

			dataCollection.getDataobjects().addAll(dataObjectList);
		} catch (Exception ex) {
			// Any failure, including a missing list that makes the loops throw, is logged and
			// replaced by the generic retrieve error.
			LOGGER.error("***IN EXCEPTION CLAUSE ****",ex);

			throw new FoundationException(getApiHelper().getMessage(context,
			"emxXSourcing.Error.Error_Retriving"));

		}			
		return dataCollection;

	}

	/**
	 * Lists the schema attributes matching the name with "|" as the separator and splits the
	 * output. An AttributeType is built only when the exact name appears in that list; otherwise
	 * null is returned, and an empty name always gives null.
	 */
	private AttributeType getAttributeTypeObject(Context context,
			String attributeName) throws FoundationException {
		AttributeType attrType = null;
		if(UIUtil.isNotNullAndNotEmpty(attributeName)){
			StringList listAttr = UIUtil.split(foundationHelper.listAttributes(context, attributeName,"|"), "|");
			if(listAttr.contains(attributeName)){
				attrType = new AttributeType(attributeName);
			}
		}
		return attrType;
	}

	/**
	 * Check and Action to handle promote operation
	 * 
	 * @param context
	 * @param args
	 * @return
	 * @throws FoundationException
	 * @throws FrameworkException 
	 */
	public Dataobject checkActionForPromoteOperation(Context context, String[] args)
	throws FoundationException, FrameworkException {
		// Trigger entry point: the arguments are unpacked into ServiceParameters, the group is
		// printed with the service's default selects, and the Check or Action routine runs by the
		// Trigger argument, compared without regard to case. Any other trigger value does nothing.
		// The returned Dataobject is always empty.
		Dataobject dataObj = new Dataobject();
		final ServiceParameters sParams = (ServiceParameters) JPOUtil
		.unpackArgs(args);
		final String trigger = sParams.getServiceArgs().get(
				"Trigger");
		List<Selectable> selects = new ArrayList<Selectable>();
		DataelementMap attributeGroupElementMap = null;
		String id = "";
		final String errorMessage = "";
		id = sParams.getDatacollection().getDataobjects().get(0)
		.getId();
		// The default selects are always used here, whatever the payload asks for, so the state
		// and the two list keys read by the trigger routines are present.
		selects = getFoundationCommonHelper().getSelectsfromService(context,
				"dssourcing.attributegroups");

		// Printing happens before the try block, so a failure here reaches the caller as thrown,
		// without being wrapped.
		final Dataobject attributegroupobj = getHelper().print(context, id,
				selects);
		attributeGroupElementMap = attributegroupobj.getDataelements();

		try {

			// Call this method for TRIGGER=CHECK
			if ("Check".equalsIgnoreCase(trigger)) {
				checkTriggerForPromote(context, attributeGroupElementMap);
			}
			// Call this method for TRIGGER = ACTION
			if ("Action".equalsIgnoreCase(trigger)) {
				actionTriggerForPromote(context, attributeGroupElementMap);
			}
		} catch (Exception e) {
			LOGGER.catching(e);
			// Failures inside either routine are rethrown as FrameworkException with the original
			// message.
			throw new FrameworkException(e.getMessage());
		}

		return dataObj;
	}

	/**
	 * ACTION TRIGGER on release of attribute group
	 * 
	 * @param context
	 * @param attributeGroupElementMap
	 * @throws FrameworkException
	 * @throws FoundationException 
	 */
	private void actionTriggerForPromote(final Context context,
			final DataelementMap attributeGroupElementMap)
	throws FrameworkException, FoundationException {

		// Get Attributes
		final String type = (String)attributeGroupElementMap.get("type");
		// Type, name and revision together make up the interface name used below.
		final String name = (String)attributeGroupElementMap.get("name");
		final String revision = (String)attributeGroupElementMap.get("revision");
		// The interface description is taken from the group's title element.
		final String description = (String)attributeGroupElementMap.get(getFoundationCommonHelper().getTitle());
		final String srcLevel = (String)attributeGroupElementMap.get(getFoundationCommonHelper().getSRCLevel());
		final String state = (String)attributeGroupElementMap.get(getFoundationCommonHelper().getState());
		final String visibilityScope = (String)attributeGroupElementMap.get(getFoundationCommonHelper().getVisibilityScope());
		final List<String> slMandatoryAttributes = (ArrayList)attributeGroupElementMap.get(getFoundationCommonHelper().getMandatoryAtribute());
		final List<String> slAttributes = (ArrayList)attributeGroupElementMap.get(getFoundationCommonHelper().getAttributeList());
		// The interface is built only when the group's state equals the released state. In any
		// other state the method does nothing.
		if (getFoundationCommonHelper().srcRFQAttributeGroupReleasedState().equalsIgnoreCase(state)) {
			// Optional attributes come first, then mandatory ones; empty names are removed before
			// the command is built.
			final StringList slAttributesFromRMP = new StringList();
			if (!slAttributes.isEmpty()) {
				slAttributesFromRMP.addAll(slAttributes);
			}
			if (!slMandatoryAttributes.isEmpty()) {
				slAttributesFromRMP.addAll(slMandatoryAttributes);
			}
			StringList slNonEmptyAttributes = removeEmptyString(slAttributesFromRMP);

			// Push user Context
			getFoundationCommonHelper().pushUserContext(context,
					ENOComponentSourcingConstants.UserAgent);
			try {
				// Update Information from MQL command
				getFoundationCommonHelper().addInterfaceAndItsProperties(context,type + name + revision, applicationName,
						getFoundationCommonHelper().getVisibilityScope(),visibilityScope, "Madantory Attributes",
						slMandatoryAttributes.toString(), description);


				// args[0] fills $1, and each attribute at args[j] fills placeholder $(j+1).
				String[] args = new String[slNonEmptyAttributes.size() + 1];
				args[0] = type + name + revision;

				// Build MQL Command
				final StringBuffer sbCmd = new StringBuffer("modify interface $1");

				// Example with attributes X and Y: the command becomes "modify interface $1 add
				// attribute $2  add attribute $3 " with args {"TNA", "X", "Y"}. With no
				// attributes, only "modify interface $1" runs.
				for (int j = 1, nElements = slNonEmptyAttributes.size() + 1; j < nElements; j++) {
					sbCmd.append(" add attribute");
					sbCmd.append(" $" + (j + 1) + " ");
					args[j] = slNonEmptyAttributes.get(j - 1);
				}

				// Execute MQL Command
				getFoundationCommonHelper().executeMQLCommand(context, sbCmd.toString(),
						args);

				// Add Specific Type
				final String specificType = getTypeByLevel(srcLevel);
				if (UIUtil.isNotNullAndNotEmpty(srcLevel)&& UIUtil.isNotNullAndNotEmpty(specificType)) {
					getFoundationCommonHelper().modifyInterfaceAddType(context,type + name + revision, specificType);
				}
			} finally {
				// Pop user Context
				getFoundationCommonHelper().popContext(context);
			}
		}

	}
	/**
	 * Keeps the entries that are not exactly the empty string, in their original order; null
	 * entries are kept, since "" never equals null.
	 */
	private StringList removeEmptyString(StringList slAttributes) {
		StringList slNonEmptyAttributes = new StringList();
		for(int i = 0 ;i<slAttributes.size();i++){
			if(!"".equalsIgnoreCase(slAttributes.get(i))){
				slNonEmptyAttributes.add(slAttributes.get(i));
			}
		}
		return slNonEmptyAttributes;
	}

	/**
	 * Maps a level value to the object type the interface should apply to, and returns an empty
	 * string when no level matches. Line-item and supplier line-item levels share one type. The
	 * quotation-header level is compared with case-sensitive equals, while the others ignore case.
	 */
	private String getTypeByLevel(final String level) {
		String sType = "";
		if (getFoundationCommonHelper().srcLevelRFQHeader().equalsIgnoreCase(level)) {
			sType = getFoundationCommonHelper().getTypeSRCRFQ();
		} else if (XSourcingConstants.SELECT_SRC_LEVEL_LINE_ITEM
				.equalsIgnoreCase(level)
				|| XSourcingConstants.SELECT_SRC_LEVEL_SUPPLIER_LINE_ITEM
				.equalsIgnoreCase(level)) {
			sType = XSourcingConstants.TYPE_SRC_LINEITEM;
		} else if(XSourcingConstants.SELECT_SRC_LEVEL_QUALIFICATION.equalsIgnoreCase(level)){
			sType = XSourcingConstants.TYPE_SRCQUALIFICATION;
		}
		else if (XSourcingConstants.SELECT_SRC_LEVEL_QUOTATION_HEADER
				.equals(level)) {
			sType = XSourcingConstants.TYPE_SRC_QUOTATION;
		}
		return sType;
	}

	/**
	 * CHECK TRIGGER on release of attribute group
	 * 
	 * @param context
	 * @param attributeGroupElementMap
	 * @throws FoundationException
	 * @throws FrameworkException
	 */
	private void checkTriggerForPromote(final Context context,
			final DataelementMap attributeGroupElementMap)
	throws FoundationException, FrameworkException {

		// Enforces two rules. A group in the in-work state needs at least one non-empty attribute
		// across both lists. A group already released cannot move on while any connected object
		// ids are present. Groups in any other state pass.
		final List<String> slMandatoryAttributes = (ArrayList)attributeGroupElementMap.get(getFoundationCommonHelper().getMandatoryAtribute());
		final List<String> slAttributes = (ArrayList)attributeGroupElementMap.get(getFoundationCommonHelper().getAttributeList());
		final String state = (String)attributeGroupElementMap.get(getFoundationCommonHelper().getState());
		// Connected object ids are read as a list; the released-state rule requires that list to
		// be empty.
		final List<String> slConnectedObjects = (ArrayList)attributeGroupElementMap.get("connectedObjectId");
		StringList slAttributesFromRMP = new StringList();
		if (!slAttributes.isEmpty()) {
			slAttributesFromRMP.addAll(slAttributes);
		}
		if (!slMandatoryAttributes.isEmpty()) {
			slAttributesFromRMP.addAll(slMandatoryAttributes);
		}
		slAttributesFromRMP = removeEmptyString(slAttributesFromRMP);
		if (getFoundationCommonHelper().srcRFQAttributeGroupInWorkState().equalsIgnoreCase(state) && slAttributesFromRMP.isEmpty()) {
			throw new FrameworkException(getApiHelper().getMessage(context,"emxXSourcing.Error.Error_Promoting_Attribute_Group"));
		}
		if (getFoundationCommonHelper().srcRFQAttributeGroupReleasedState().equalsIgnoreCase(state)) {
			if (!slConnectedObjects.isEmpty()) {
				throw new FrameworkException(getApiHelper()
						.getMessage(context,"emxXSourcing.Error.Error_Promoting_Attribute_Group_To_Obsolete"));
			}				
		}

	}

	/**
	 * mass update for attribute group
	 */
	public List<Dataobject> massupdate(final Context context,
			final ServiceParameters serviceParameters) throws FoundationException {
		final List<Dataobject> dataObjectList = new ArrayList<Dataobject>();
		final List<String> slobjects = new ArrayList<String>(1);
		final String strTypeQuotation = "";
		if (slobjects.isEmpty()) {
			getFoundationCommonHelper().getSelectsfromService(context,
					"dssourcing.attributegroups");
		}

		// Every failure in the loop, including a missing collection or id, surfaces as the
		// modifying-object error message.
		try {
			final Datacollection datacollection = serviceParameters
			.getDatacollection();
			if (datacollection == null) {
				throw new FoundationException(getApiHelper().getMessage(context,
				"emxXSourcing.Error.Invalid.Payload"));
			}

			String description = null;
			final List<Dataobject> objectList = datacollection
			.getDataobjects();
			// Each object needs its own id; when one is missing, the objects before it in the list
			// have already been passed to setAttributeValues.
			for (final Dataobject object : objectList) {
				final String id = object.getId();
				description = (String) object.getDataelements().get(
						"description");
				if (UIUtil.isNullOrEmpty(id)) {
					throw new FoundationException(getApiHelper().getMessage(
							context, "emxXSourcing.Error.Error_ContextId"));
				}
				if (UIUtil.isNotNullAndNotEmpty(description)) {
					getHelper().setDescription(context, id, description);
				}
				final Map<String, String> map = getApiHelper().getAttributeMap(
						context,object, id);
				// As in create, the comma-separated list attributes are converted before they are
				// written.
				final Map<String, String> finalmap = setMultivalueAttributeValues(map);
				getHelper().setAttributeValues(context, id, finalmap);
				final Dataobject dataObj = new Dataobject();
				dataObj.setId(id);
				dataObjectList.add(dataObj);

			}
		} catch (final Exception ex) {
			LOGGER.catching(ex);
			throw new FoundationException(getApiHelper().getMessage(context,
			"emxXSourcing.Error.Error_Modifying_Object"));
		}
		return dataObjectList;
	}
	/**
	 * update for attribute group(Edit/Remove/Add action on UI)
	 */
	public  Dataobject update(final Context context,final ServiceParameters serviceParameters)
	throws FoundationException {

		// The action argument picks the path: Edit changes description and attributes, Add or
		// Remove changes a single attribute list entry. Any other value changes nothing and
		// returns the payload id.
		final String action = serviceParameters.getServiceArgs().get("action");
		List<Selectable> selects = new ArrayList<Selectable>();
		final String errorMessage = "";
		String id;
		try {
			id = serviceParameters.getDatacollection().getDataobjects()
					.get(0).getId();
			selects = getFoundationCommonHelper().getSelectsfromService(context,"dssourcing.attributegroups");
			// The stored group is printed with the default selects first, so both paths can check
			// its state and current lists.
			final Dataobject attributegroupobj = getHelper().print(context, id,	selects);
			if ("Edit".equalsIgnoreCase(action)) {
				id = EditAttributeGroup(context, serviceParameters, attributegroupobj);
			}
			if( "Add".equalsIgnoreCase(action) || "Remove".equalsIgnoreCase(action))  {
				id = modifyAttributeInAttributeGroup(context, serviceParameters,attributegroupobj);
			}
		} catch (final Exception ex) {
			LOGGER.catching(ex);
			// Errors are rethrown with the original message rather than a localized one.
			throw new FoundationException(ex.getMessage());
		}
		final Dataobject dataObj = new Dataobject();
		dataObj.setId(id);
		return dataObj;
	}
	
	/*		Method to add or remove attribute from a payload to an attribute  group	 */

	private String modifyAttributeInAttributeGroup(final Context context,final ServiceParameters serviceParameters,final Dataobject attributegroupobj)
	throws FoundationException {
		// Applies an Add or Remove from the payload's "attribute" element to the stored lists,
		// collecting new values in map, which is written in a single call. Both actions are
		// refused while the group is released.
		final String action = serviceParameters.getServiceArgs().get("action");
		final Datacollection  dcAttributeGroup = serviceParameters.getDatacollection();
		final Dataobject attributeGrpObj = dcAttributeGroup.getDataobjects().get(0);		
		final DataelementMap inputPayloadMap = attributeGrpObj.getDataelements();
		final DataelementMap attributegroupMap = attributegroupobj.getDataelements();
		final String id = attributeGrpObj.getId();
		final Map<String, String> map = new HashMap<String,String>();
		if (UIUtil.isNullOrEmpty(id)) {
			throw new FoundationException(getApiHelper().getMessage(context,"emxXSourcing.Error.Error_ContextId"));
		}
		// For Add, the value may hold several comma-separated names; for Remove, it is matched as
		// one whole name.
		final String attrname = (String) inputPayloadMap.get("attribute");
		final String state = (String) attributegroupMap.get(getFoundationCommonHelper().getState());
		final List<String> slAttributeList = (ArrayList)attributegroupMap.get(getFoundationCommonHelper().getAttributeList());
		final List<String> slAttributeMandatoryList = (ArrayList)attributegroupMap.get(getFoundationCommonHelper().getMandatoryAtribute());
		if(!getFoundationCommonHelper().srcRFQAttributeGroupReleasedState().equalsIgnoreCase(state)){
			if("Add".equalsIgnoreCase(action)){
				// Add only targets the optional attribute list, under its schema name.
				addAttributeInAttributeGroup(context, attrname,slAttributeList,getFoundationCommonHelper().getSchemaName(context,getFoundationCommonHelper().getSRCAttributeList()),map);
			}else{  //Remove
				// Remove drops the name from whichever of the two lists contains it.
				removeAttributeFromAttributeGroup(context,attrname,slAttributeList,slAttributeMandatoryList,map);
				 
			}
			getHelper().setAttributeValues(context, id, map);
		}else{
			throw new FoundationException(getApiHelper().getMessage(context,"emxXSourcing.Error.Error_Editing_Attribute_Group"));
		}
		return id;
	}

	/*		Method to add attribute to an attribute  group	 */
	private void addAttributeInAttributeGroup(final Context context,final String attrname, final List<String> slAttributes,final String schemaName,final Map<String, String> map) throws FoundationException {
		final StringList slList = new StringList();
		String valueString="";
		// valueString collects the existing non-empty entries, each followed by the separator, so
		// a new name can be appended directly.
		for(int i=0;i<slAttributes.size();i++){
			if(UIUtil.isNotNullAndNotEmpty(slAttributes.get(i))){
				 valueString += slAttributes.get(i) + ServiceConstants.VALUE_SEPARATOR;
			}
			
		}
		
		if(attrname.contains(",")) {
			// Example: existing [A, B] plus "C,D" gives A, sep, B, sep, C after the first name,
			// then A, sep, B, sep, C, sep, D. Repeating a name in the payload throws, because the
			// first copy has already been added to slAttributes.
			final StringList sl_attrnames = UIUtil.split(attrname, ",");
			for(int i = 0; i < sl_attrnames.size(); i++){
				final String str_attrname = sl_attrnames.get(i);
				if(slAttributes.contains(str_attrname)){
					throw new FoundationException(getApiHelper().getMessage(context,"emxXSourcing.Error.AttributePresent_In_AttributeGroup"));
				}else{
					// When the list starts empty, the first name is stored alone; every later name
					// in the payload is appended after it.
					if(slAttributes.isEmpty()){
						 map.put(schemaName, str_attrname);
					}else{
						 map.put(schemaName, valueString + str_attrname);
					}
					// keep earlier names of this payload in the stored value
					valueString += str_attrname + ServiceConstants.VALUE_SEPARATOR;

					slAttributes.add( str_attrname);
				}			
			}
		}else{
			if(slAttributes.contains(attrname)){
				
				throw new FoundationException(getApiHelper().getMessage(context,"emxXSourcing.Error.AttributePresent_In_AttributeGroup"));
			}else{
				if(slAttributes.isEmpty()){
				 map.put(schemaName, attrname);
				}else{
				 map.put(schemaName, valueString + attrname);
				}
				slAttributes.add(attrname);
			}
		}
		
	}
	/**
	 * Removes the first occurrence of the name from each list that contains it and writes that
	 * list back, rejoined with the separator. Example: [A, B, C] without B becomes A, sep, C;
	 * removing the only entry writes an empty string. Lists without the name get no entry in map.
	 */
	private void removeAttributeFromAttributeGroup(final Context context,final String attrname, final List<String> slAttributes,final List<String> slAttributeMandatoryList,final Map<String, String> map) {
		if(slAttributes.contains(attrname)){
			slAttributes.remove(slAttributes.indexOf(attrname));
			String attribList = "";
			for(int i=0;i<slAttributes.size();i++){
				if(i!=0){
				 attribList += ","+ slAttributes.get(i);
				}else{
					 attribList += slAttributes.get(i);
				}
			}
			// The remaining entries are joined with commas first and the commas then swapped for
			// the separator.
			final String attrListWithDelimiter = attribList.replaceAll(",", ServiceConstants.VALUE_SEPARATOR);	
			map.put(getFoundationCommonHelper().getSchemaName(context, getFoundationCommonHelper().getSRCAttributeList()), attrListWithDelimiter);
		}
		if(slAttributeMandatoryList.contains(attrname)){
			slAttributeMandatoryList.remove(slAttributeMandatoryList.indexOf(attrname));
			String attribList = "";
			for(int i=0;i<slAttributeMandatoryList.size();i++){
				if(i!=0){
					 attribList += ","+ slAttributeMandatoryList.get(i);
				}else{
					 attribList += slAttributeMandatoryList.get(i);
				}
			}
			final String attrListWithDelimiter = attribList.replaceAll(",", ServiceConstants.VALUE_SEPARATOR);	
			map.put(getFoundationCommonHelper().getSchemaName(context, getFoundationCommonHelper().getSRCMandatoryAttributes()), attrListWithDelimiter);
		}	
		
	}
	/**
	 * Edits a group that is not released: description first, then the two list attributes, then
	 * all other attributes from the payload. The list values are written before the rest.
	 */
	private String EditAttributeGroup(final Context context,final ServiceParameters serviceParameters,
			final Dataobject attributegroupobj)	throws FoundationException, MatrixException {
		final Datacollection  dcObjectList = serviceParameters.getDatacollection();
		final Dataobject attributeGrpObj = dcObjectList.getDataobjects().get(0);
		final String id = attributeGrpObj.getId();
		final String payloadType = attributeGrpObj.getType();
		final String state = (String) attributegroupobj.getDataelements().get(getFoundationCommonHelper().getState());
		if (UIUtil.isNullOrEmpty(id)) {
			throw new FoundationException(getApiHelper().getMessage(context,"emxXSourcing.Error.Error_ContextId"));
		}

		if (UIUtil.isNullOrEmpty(payloadType)) {
			attributeGrpObj.getDataelements().get("type");
		}
		// A released group cannot be edited at all, not even its description.
		if(getFoundationCommonHelper().srcRFQAttributeGroupReleasedState().equalsIgnoreCase(state)) {
			throw new FoundationException(getApiHelper().getMessage(context,"emxXSourcing.Error.Error_Editing_Attribute_Group"));
		}else{
			final String description = (String) attributeGrpObj.getDataelements().get(
					"description");
			if (UIUtil.isNotNullAndNotEmpty(description)) {
				getHelper().setDescription(context, id, description);
			}
			final String keyManAttributes = "SRC_MandatoryAttributes";
			final String keyattrlist = "SRC Attribute List";
			final Map<String, String> map = new HashMap<String,String>();
			final DataelementMap attributegroupMap = attributegroupobj.getDataelements();
			final List<String> slAttributeList = (ArrayList)attributegroupMap.get(getFoundationCommonHelper().getAttributeList());
			final List<String> slAttributeMandatoryList = (ArrayList)attributegroupMap.get(getFoundationCommonHelper().getMandatoryAtribute());
			final Map<String, String> inputPayloadMap = getApiHelper().getAttributeMap(context,attributeGrpObj, id);
			// Remove-then-add moves a name from the mandatory list to this list. Example: X in the
			// mandatory list and "X" sent here removes X there and appends it here. Remove matches
			// the value as one whole name, so "X,Y" removes nothing and both are appended.
			if (inputPayloadMap.containsKey(keyattrlist)) {
				final String attrlist = inputPayloadMap.get(keyattrlist);
				if (UIUtil.isNotNullAndNotEmpty(attrlist)) {
					removeAttributeFromAttributeGroup(context, attrlist,slAttributeList,slAttributeMandatoryList,map);
					addAttributeInAttributeGroup(context, attrlist,slAttributeList,getFoundationCommonHelper().getSchemaName(context,getFoundationCommonHelper().getSRCAttributeList()),map);
				}
				// The list keys are taken out so the remaining payload attributes can be written
				// as they are without overwriting the merged values.
				inputPayloadMap.remove(keyattrlist);
			}
			if (inputPayloadMap.containsKey(keyManAttributes)) {
				final String manAttrlist = inputPayloadMap
				.get(keyManAttributes);
				if (UIUtil.isNotNullAndNotEmpty(manAttrlist)) {
					// The mirror case: the name is removed from both lists and appended to the
					// mandatory list, so an optional attribute becomes mandatory.
					removeAttributeFromAttributeGroup(context, manAttrlist,slAttributeList,slAttributeMandatoryList,map);
					addAttributeInAttributeGroup(context, manAttrlist,slAttributeMandatoryList,getFoundationCommonHelper().getSchemaName(context,getFoundationCommonHelper().getSRCMandatoryAttributes()),map);
				}
				inputPayloadMap.remove(keyManAttributes);
			}
			if (map != null && !map.isEmpty()) {
				getHelper().setAttributeValues(context, id, map);
			}
			// Whatever is left in the payload map is written as plain attributes after the list
			// values.
			if (inputPayloadMap != null && !inputPayloadMap.isEmpty()) {
				getHelper().setAttributeValues(context, id, inputPayloadMap);
			}
		}
		return id;
	}

	/**
	 * delete attribute group
	 * @param context
	 * @param serviceParameters
	 * @throws FoundationException
	 */
	public void delete(final Context context,final ServiceParameters serviceParameters) throws FoundationException {

		List<Selectable> selects;
		// The id comes from the first payload object and falls back to the "id" service argument
		// when it is empty.
		String id = serviceParameters.getDatacollection()
				.getDataobjects().get(0).getId();
		if (UIUtil.isNullOrEmpty(id)) {
			id = serviceParameters.getServiceArgs().get("id");
		}
		selects = serviceParameters.getSelects();
		if (selects.isEmpty()) {
			selects = getFoundationCommonHelper().getSelectsfromService(context,"dssourcing.attributegroups");
		}
		if (UIUtil.isNullOrEmpty(id)) {

			throw new FoundationException(getApiHelper().getMessage(
					context, "emxXSourcing.Error.Error_ContextId"));
		}
		try {
			final Dataobject attributegroupobj=getHelper().print(context, id, selects);
			final DataelementMap attributeGroupElementMap = attributegroupobj.getDataelements();


			final String state = (String)attributeGroupElementMap.get("state");
			// Released groups cannot be deleted; the exception raised here is caught below and
			// rethrown with its message.
			if (getFoundationCommonHelper().srcRFQAttributeGroupReleasedState().equalsIgnoreCase(state)) {
				throw new Exception(getApiHelper().getMessage(context,
						"emxXSourcing.Error.Error_Deleting_ReleasedObject"));
			} else {				
				// Push user Context
				getFoundationCommonHelper().pushUserContext(context,ENOComponentSourcingConstants.UserAgent);
				try {
					super.delete(context, id);
				} finally {
					// Pop user Context
					getFoundationCommonHelper().popContext(context);
				}
			}
		} catch (final Exception ex) {
			LOGGER.catching(ex);
			throw new FoundationException(ex.getMessage());
		}
	}

	/**
	 * Check and Action to handle delete operation
	 * @param context
	 * @param args
	 * @return
	 * @throws FoundationException
	 */
	public Dataobject checkActionForDeleteOperation(final Context context,
			final String[] args) throws FoundationException {
		// Delete trigger: Check allows deletion only when the state equals the in-work state, and
		// Action does nothing. The printed object is fetched outside the try, so print failures
		// propagate unwrapped.
		Dataobject dataObj = new Dataobject();
		final ServiceParameters sParams = (ServiceParameters) JPOUtil
		.unpackArgs(args);
		final String trigger = sParams.getServiceArgs().get(
				"Trigger");
		DataelementMap attributeGroupElementMap = null;

		String id="";
		id = sParams.getDatacollection().getDataobjects().get(0)
		.getId();
		List<Selectable> selects = sParams.getSelects();
		if (selects.isEmpty()) {
			selects = getFoundationCommonHelper().getSelectsfromService(context,
					"dssourcing.attributegroups");
		}

		final Dataobject attributegroupobj = getHelper().print(context, id,
				selects);
		attributeGroupElementMap = attributegroupobj.getDataelements();
		final String state = (String)attributeGroupElementMap.get(getFoundationCommonHelper().getState());
		try {
			if ("Check".equalsIgnoreCase(trigger)) {
				// Any state other than in-work blocks deletion, not only the released state; a
				// missing state also blocks it, since equalsIgnoreCase(null) is false.
				if (!getFoundationCommonHelper().srcRFQAttributeGroupInWorkState().equalsIgnoreCase(state)) {
					throw new FoundationException(
							getApiHelper()
							.getMessage(
									context,
									"emxXSourcing.Error.Error_Deleting_ReleasedObject"));
				}
			}
			if ("Action".equalsIgnoreCase(trigger)) {

			}
		} catch (final Exception ex) {
			LOGGER.catching(ex);
			// Every failure, including the check's own exception, is reported with the same
			// deleting-released-object message.
			throw new FoundationException(
					getApiHelper()
					.getMessage(context,
					"emxXSourcing.Error.Error_Deleting_ReleasedObject"));
		}
		return dataObj;
	}

	/**
	 * Synchronized, so concurrent first calls create only one helper; later calls return the same
	 * instance.
	 */
	public synchronized CommonAPIHelper getFoundationCommonHelper() {
		if (foundationHelper == null) {
			foundationHelper = new CommonAPIHelper();
		}
		return foundationHelper;
	}
	/**
	 * Replaces the shared helper, for instance to inject one before any getter call.
	 */
	public void setFoundationCommonHelper(CommonAPIHelper foundationHelper) {
		this.foundationHelper = foundationHelper;
	}
}
