/*
 * Reads, creates, updates and deletes attribute definitions, reporting each one as a single
 * Dataobject whose elements hold its name, description, data type, multi-value and multi-line
 * flags, dimension, default value, choices and a combined details string. The helper objects are
 * created lazily on first use, and the setters let callers inject their own. Create and update
 * make their schema changes under a pushed user context and pop it in a finally block, then read
 * the attribute back under the caller's context. An update can also move the attribute between the
 * optional and mandatory lists of one attribute group. Delete first checks every attribute group
 * and any schema usage, then removes the attribute from groups and deletes it as the super user.
 */
package com.lanvebex.dssourcing.services.attribute;

import com.lanvebex.dssourcing.common.XSourcingConstants;
import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.services.attributegroup.AttributeGroupHelper;
import com.lanvebex.dssourcing.services.helper.APIHelper;
import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;
import com.lanvebex.dssourcing.services.helper.DBHelper;
import com.lanvebex.dssourcing.services.helper.SuperUserOperations;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.matrixone.apps.domain.util.FrameworkException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOXSourcingAttributeImplementation {
	static final XLogger _log = XLoggerFactory.getXLogger(ENOXSourcingAttributeImplementation.class);
	/**
	 * Because this holds the text "null", the initializer of format below yields a null Format,
	 * and that null is passed to every createNewSelects call in this class.
	 */
	private String fmt = "null";
	public static final String applicationName = "SourcingFoundation";
	public static final String TRUE = "true";
	/**
	 * Field initializers run in declaration order, so fmt is already set here; changing fmt later
	 * does not recompute format.
	 */
	Format format = "null".equalsIgnoreCase(fmt) ? null : Format.fromValue(fmt.toLowerCase(Locale.ENGLISH));
	public static final String ATTRIBUTE_LIST = "attribute[SRC Attribute List]";
	public static final String MANDATORY_ATTRIBUTE = "attribute[SRC_MandatoryAttributes]";
	private AttributeGroupHelper attGroupHelper;
	private APIHelper apiHelper;
	private DBHelper helper;
	private CommonAPIHelper commonhelper;
	/**
	 * Static and shared by all instances; when it is unset, getSuperUser builds a fresh instance
	 * on each call without storing it.
	 */
	private static SuperUserOperations superUser;
	
	/**
	 * Lazy creation is synchronized on the instance, so concurrent first calls share one helper;
	 * setters can replace it beforehand.
	 */
	public synchronized APIHelper getApiHelper() {
		if (apiHelper == null) {
			apiHelper = new APIHelper();
		}
		return apiHelper;
	}
	
	public synchronized DBHelper getHelper() {
		if (helper == null) {
			helper = new DBHelper();
		}
		return helper;
	}
	
	/**
	 * Lets a caller inject a DBHelper, which replaces any lazily created one.
	 */
	public void setHelper(DBHelper helper) {
		this.helper = helper;
	}
	
	/**
	 * Returns the injected instance if there is one; otherwise a new SuperUserOperations is made
	 * on every call and not cached.
	 */
	public static synchronized SuperUserOperations getSuperUser() {
		return (superUser == null) ? new SuperUserOperations() : superUser;
		
	}
	
	public static void setSuperUser(SuperUserOperations superUser) {
		ENOXSourcingAttributeImplementation.superUser = superUser;
	}
	
	/**
	 * Builds one Dataobject per name in the "|"-separated string from
	 * getSRCListOfSourcingAttributes, e.g. "A|B" gives two objects, for A and B. Any failure is
	 * logged and rethrown as a FoundationException carrying the localized retrieve error.
	 */
	public List<Dataobject> getAll(Context context, String[] args) throws FoundationException {
		try {
			List<Dataobject> dataObjList = new ArrayList<Dataobject>();
			String attributes = getCommonhelper().getSRCListOfSourcingAttributes(context);
			StringList splittedValues = UIUtil.split(
					attributes,
					"|");
			for (int i = 0; i < splittedValues.size(); i++) {
				String sep = " ";
				// The entry was already split on "|", so this second split yields the entry
				// itself, and its first token is used as the attribute name.
				StringList splittedTypes = UIUtil
						.split(splittedValues.get(i), "|");
				// Both sides are the same constant text, so this test holds for every entry.
				if (ENOXSourcingAttributeImplementation.applicationName
						.equalsIgnoreCase("SourcingFoundation")) {
					AttributeType at = new AttributeType(splittedTypes.get(0));
					Dataobject dObj = new Dataobject();
					DataelementMap DeMap = new DataelementMap();
					DeMap.put(getCommonhelper().getName(),
							getCommonhelper().getAttributeName(context, at));
					DeMap.put(getCommonhelper().getDescription(),
							getCommonhelper().getAttributeDescription(context, at));
					DeMap.put(getCommonhelper().getType(), getCommonhelper()
							.getAttributeDataType(context, at));
					DeMap.put(getCommonhelper().isMultiValue(),
							String.valueOf(getCommonhelper().getAttributeMultiVal(context,
									at)));
					DeMap.put(getCommonhelper().isMultiLine(), String.valueOf(getCommonhelper()
							.getAttributeMultiLine(context, at)));

					
					DeMap.put(getCommonhelper().getDimension(), getCommonhelper()
							.getAttributeDimension(context, at));
					DeMap.put(getCommonhelper().getDefaultValue(), getCommonhelper()
							.getAttributeDefaultValue(context, at));

					DeMap.put(getCommonhelper().getRange(), getCommonhelper()
							.getAttributeChoices(context, at));
					// The details text combines the two other lookups, e.g. dimension D and
					// choices X gives "Dimension: D Ranges: X".
					DeMap.put(getCommonhelper().getDetails(), "Dimension: "
							+ getCommonhelper().getAttributeDimension(context, at) + " Ranges: "
							+  getCommonhelper().getAttributeChoices(context, at));
					dObj.setDataelements(DeMap);
					dataObjList.add(dObj);
				}
			}

			return dataObjList;
		} catch (Exception e) {
			_log.catching(e);
			throw new FoundationException(getApiHelper().getMessage(context, "emxXSourcing.Error.Error_Retriving"));
		}
	}
	
	/**
	 * Only the id of the first data object is used, as the attribute name; any further objects are
	 * ignored. An empty collection fails at get(0), and that failure is rethrown as the generic
	 * retrieve error.
	 */
	public List<Dataobject> getInfo(Context context, ServiceParameters serviceParameters) throws FoundationException {
		List<Dataobject> dataObjList = new ArrayList<Dataobject>();
		try {
			ArrayList dataObjectsList = (ArrayList) serviceParameters.getDatacollection().getDataobjects();
			String name = ((Dataobject) dataObjectsList.get(0)).getId();
			
			AttributeType at = new AttributeType(name);
			Dataobject dObj = new Dataobject();
			DataelementMap dataMap = new DataelementMap();
			dataMap.put(getCommonhelper().getName(), getCommonhelper().getAttributeName(context, at));
			dataMap.put(getCommonhelper().getDescription(),
					getCommonhelper().getAttributeDescription(context, at));
			dataMap.put(getCommonhelper().getType(), getCommonhelper().getAttributeDataType(context, at));
			dataMap.put(getCommonhelper().isMultiValue(),
					String.valueOf(getCommonhelper().getAttributeMultiVal(context, at)));
			dataMap.put(getCommonhelper().isMultiLine(),
					String.valueOf(getCommonhelper().getAttributeMultiLine(context, at)));
			dataMap.put(getCommonhelper().getDimension(),
					getCommonhelper().getAttributeDimension(context, at));

			dataMap.put(getCommonhelper().getDefaultValue(),
					getCommonhelper().getAttributeDefaultValue(context, at));
			
			dataMap.put(getCommonhelper().getDetails(), "Dimension: "
					+ getCommonhelper().getAttributeDimension(context, at) + " Ranges: "+  getCommonhelper().getAttributeChoices(context, at));
			
			dataMap.put(getCommonhelper().getRange(),
					getCommonhelper().getAttributeChoices(context, at));
			dObj.setDataelements(dataMap);
			dataObjList.add(dObj);
			return dataObjList;
		} catch (Exception e) {
			_log.catching(e);
			throw new FoundationException(getApiHelper().getMessage(context, "emxXSourcing.Error.Error_Retriving"));
		}
	}

	/**
	 * Takes every input value from the first data object's elements. Unlike getAll and getInfo,
	 * failures during creation propagate unwrapped to the caller.
	 */
	public List<Dataobject> create(Context context, ServiceParameters serviceParameters)
			throws FoundationException, MatrixException {
		List<Dataobject> dataObjList = new ArrayList<Dataobject>();
		String multiValFlag = "";
		String multiLineFlag = "";
		List dataObjectsList = serviceParameters.getDatacollection().getDataobjects();
		DataelementMap dataMap = ((Dataobject) dataObjectsList.get(0)).getDataelements();

		String name = (String) dataMap.get(getCommonhelper().getName());
		String type = (String) dataMap.get(getCommonhelper().getType());
		String defaultValue = (String) dataMap.get(getCommonhelper().getDefaultValue());
		// MultiValue and MultiLine are read under these literal keys, whereas the result map uses
		// the keys from isMultiValue and isMultiLine.
		String multiVal = (String) dataMap.get("MultiValue");
		String multiLine = (String) dataMap.get("MultiLine");
		String ranges = (String) dataMap.get(getCommonhelper().getRange());
		String description = (String) dataMap.get(getCommonhelper().getDescription());
		String dimension = (String) dataMap.get(getCommonhelper().getDimension());

		// Only "true", in any letter case, selects multivalue; null, empty or any other text gives
		// notmultivalue. The multi-line flag below follows the same rule.
		if ("true".equalsIgnoreCase(multiVal))
			multiValFlag = "multivalue";
		else
			multiValFlag = "notmultivalue";

		if ("true".equalsIgnoreCase(multiLine))
			multiLineFlag = "multiline";
		else {
			multiLineFlag = "notmultiline";
		}

		// Creating the AttributeType needs no existing attribute here, because it is only read
		// after the attribute has been added.
		AttributeType at = new AttributeType(name);
		// The schema changes run under the pushed user context; the finally block pops it even
		// when a step throws, so the caller's context is restored.
		getCommonhelper().pushUserContext(context, ENOComponentSourcingConstants.UserAgent);
		try {
			getCommonhelper().addAttributeWithDetails(context, multiValFlag, multiLineFlag, name,
					type, defaultValue, description);

			// Comma-separated ranges are applied one at a time, e.g. "S,M,L" gives three
			// modifyAttributeRanges calls with S, M and L; a single value gives one call.
			if (UIUtil.isNotNullAndNotEmpty(ranges)) {
				if (!ranges.contains(",")) {

					getCommonhelper().modifyAttributeRanges(context, name, ranges);
				} else {
					StringList splittedRanges = UIUtil.split(ranges, ",");
					for (int i = 0; i < splittedRanges.size(); i++) {
						getCommonhelper().modifyAttributeRanges(context, name,
								splittedRanges.get(i));
					}
				}
			}

			if (UIUtil.isNotNullAndNotEmpty(dimension)) {
				getCommonhelper().modifyAttribute(context, name, "dimension", dimension);
			}
			// Runs last, so it is skipped if adding the attribute or its ranges fails first.
			getCommonhelper().addSourcingAttributeInterface(context, name);
		} finally {
			getCommonhelper().popContext(context);
		}
		Dataobject dObj = new Dataobject();
		DataelementMap resultMap = new DataelementMap();
		// Read-back failures are only logged, so the caller still receives the object, possibly
		// with some elements missing.
		try {
			resultMap.put(getCommonhelper().getName(),
					getCommonhelper().getAttributeName(context, at));
			resultMap.put(getCommonhelper().getDescription(),
					getCommonhelper().getAttributeDescription(context, at));
			resultMap.put(getCommonhelper().getType(),
					getCommonhelper().getAttributeDataType(context, at));

			resultMap.put(getCommonhelper().isMultiValue(),
					String.valueOf(getCommonhelper().getAttributeMultiVal(context, at)));

			resultMap.put(getCommonhelper().isMultiLine(),
					String.valueOf(getCommonhelper().getAttributeMultiLine(context, at)));

			resultMap.put(getCommonhelper().getDimension(),
					String.valueOf(getCommonhelper().getAttributeDimension(context, at)));

			resultMap.put(getCommonhelper().getDefaultValue(),
					getCommonhelper().getAttributeDefaultValue(context, at));

			resultMap.put(getCommonhelper().getRange(),
					getCommonhelper().getAttributeChoices(context, at));
		
		} catch (Exception e) {
			_log.catching(e);
		}

		dObj.setDataelements(resultMap);
		dataObjList.add(dObj);
		return dataObjList;
	}
	
	/**
	 * The attribute name comes from the data object's id, not from its elements. A null or empty
	 * id fails before any context is pushed.
	 */
	public Dataobject update(Context context, ServiceParameters serviceParameters) throws FoundationException {

		ArrayList dataObjectsList = (ArrayList) serviceParameters.getDatacollection().getDataobjects();

		List<Selectable> selectables = new ArrayList<Selectable>(1);

		Dataobject dataObject = (Dataobject) dataObjectsList.get(0);
		Dataobject dataObj = new Dataobject();
		String name = dataObject.getId();
		DataelementMap dataMap = dataObject.getDataelements();
		String description = (String) dataMap.get(getCommonhelper().getDescription());
		String dimension = (String) dataMap.get(getCommonhelper().getDimension());
		String range = (String) dataMap.get(getCommonhelper().getRange());
		String defaultVal = (String) dataMap.get(getCommonhelper().getDefaultValue());

		// Mandatory/Optional
		String attributeGroup = (String) dataMap.get("AttributeGroup");
		// Both this flag and AttributeGroup must be non-empty for the group to change; "O" makes
		// the attribute optional, and any other value makes it mandatory.
		String isMandtory = (String) dataMap.get("Mandatory/Optional");

		if (UIUtil.isNullOrEmpty(name))
			throw new FoundationException(getApiHelper().getMessage(context, "emxXSourcing.Error.Error_ContextId"));
		try {
			getCommonhelper().pushUserContext(context, ENOComponentSourcingConstants.UserAgent);
			try {
				// A description or default value left out of the payload keeps its current value.
				if (description == null) {
					description = getCommonhelper().getAttributeDescription(context, new AttributeType(name));
				}
				if (defaultVal == null) {
					defaultVal = getCommonhelper().getAttributeDefaultValue(context, new AttributeType(name));
				}
				getCommonhelper().modifyAttributes(name, defaultVal, description, context);

				if (UIUtil.isNotNullAndNotEmpty(dimension)) {
					getCommonhelper().modifyAttribute(context, name, "dimension", dimension);
				}

				if (UIUtil.isNotNullAndNotEmpty(range)) {
					updateRangeAttribute(context, name, range);

				}
				ExpressionType eType = ExpressionType.fromValue("bus");

				// These two selects fetch the group's optional and mandatory lists; they are used
				// only by updatemandatoryAttribute.
				selectables.add(getCommonhelper().createNewSelects(getCommonhelper().getAttributeList(), ATTRIBUTE_LIST, eType, format, false));
				selectables.add(getCommonhelper().createNewSelects(getCommonhelper().getMandatoryAtribute(), MANDATORY_ATTRIBUTE, eType, format, false));

				// The change methods fill this map with schema attribute name to new list value,
				// and updatemandatoryAttribute writes it to the group in one call.
				HashMap<String, String> map = new HashMap<String, String>();
				if (UIUtil.isNotNullAndNotEmpty(isMandtory) && UIUtil.isNotNullAndNotEmpty(attributeGroup)) {
					updatemandatoryAttribute(context, selectables, name, attributeGroup, isMandtory, map);
				}
			} finally {
				getCommonhelper().popContext(context);
			}

			// The read-back runs after popContext, under the caller's own context.
			AttributeType updatedAttribute = new AttributeType(name);
			DataelementMap resultMap = new DataelementMap();

			resultMap.put(getCommonhelper().getName(),
					getCommonhelper().getAttributeName(context, updatedAttribute));
			resultMap.put(getCommonhelper().getDescription(),
					getCommonhelper().getAttributeDescription(context, updatedAttribute));

			resultMap.put(getCommonhelper().getType(),
					getCommonhelper().getAttributeDataType(context, updatedAttribute));

			resultMap.put(getCommonhelper().isMultiValue(),
					String.valueOf(getCommonhelper().getAttributeMultiVal(context, updatedAttribute)));

			resultMap.put(getCommonhelper().isMultiLine(),
					String.valueOf(getCommonhelper().getAttributeMultiLine(context, updatedAttribute)));

			resultMap.put(getCommonhelper().getDimension(),
					getCommonhelper().getAttributeDimension(context, updatedAttribute));

			resultMap.put(getCommonhelper().getDefaultValue(),
					getCommonhelper().getAttributeDefaultValue(context, updatedAttribute));

			resultMap.put(getCommonhelper().getRange(),
					getCommonhelper().getAttributeChoices(context, updatedAttribute));

		
			dataObj.setDataelements(resultMap);

			return dataObj;

		} catch (Exception e) {
			_log.catching(e);
			throw new FoundationException(getApiHelper().getMessage(context, "emxXSourcing.Error.Error_Modifying_Object"));
		}

	}

	/**
	 * Splits on commas like create does, but calls modifyAttributeAddRange once for each value,
	 * e.g. "A,B" gives two calls.
	 */
	private void updateRangeAttribute(Context context, String name, String range) throws FoundationException {
		if (!range.contains(",")) {
			getCommonhelper().modifyAttributeAddRange(context, name, range);
		} else {
			StringList splittedRanges = UIUtil.split(range, ",");
			for (int i = 0; i < splittedRanges.size(); i++) {
				getCommonhelper().modifyAttributeAddRange(context, name,
						splittedRanges.get(i));
			}
		}
	}

	/**
	 * Prints the group with the given selects, reads its current optional and mandatory lists,
	 * lets the matching change method fill the map, then writes the map back. If neither list
	 * needs to change, setAttributeValues is still called, with an empty map.
	 */
	private void updatemandatoryAttribute(Context context, List<Selectable> selectables, String name, String attributeGroup, String isMandtory,
			Map<String, String> map) throws FoundationException {
		Dataobject dObj = getHelper().print(context, attributeGroup, selectables);

		String attributeList = (String) dObj.getDataelements().get(getCommonhelper().getAttributeList());

		String mandatoryAttList = (String) dObj.getDataelements().get(getCommonhelper().getMandatoryAtribute());

		if ("O".equalsIgnoreCase(isMandtory)) {
			changeMandatoryToOptional(context, name, attributeList, mandatoryAttList, map);
		} else {
			changeOptionalToMandatory(context, name, attributeList, mandatoryAttList, map);
		}

		getHelper().setAttributeValues(context, attributeGroup, map);
	}

	/**
	 * Removes the name from the optional list and rebuilds that list with the separator, e.g.
	 * "Color|Size" minus Size gives "Color" (with | standing for the separator). It then adds the
	 * name to the mandatory list: it becomes the whole list when that list is empty, and it is
	 * appended only when it is not already a full entry.
	 */
	private void changeOptionalToMandatory(Context context, String name, String attributeList, String mandatoryAttList, Map<String, String> map) {
		// This is a substring test on the whole string, while the split list drops only an exact
		// entry, so a partial match writes the list back unchanged.
		if (attributeList.contains(name)) {
			StringList splittedValues = UIUtil.split(attributeList, ServiceConstants.VALUE_SEPARATOR);
			splittedValues.remove(name);

			String remainingAttributeList = "";
			for (int j = 0; j < splittedValues.size(); j++) {
				if (j != 0) {
					remainingAttributeList = remainingAttributeList + ServiceConstants.VALUE_SEPARATOR;
				}
				remainingAttributeList = remainingAttributeList + splittedValues.get(j);
			}
			map.put(PropertyUtil.getSchemaName(context, getCommonhelper().getSRCAttributeList()), remainingAttributeList);
		}

		if (mandatoryAttList.isEmpty()) {
			map.put(PropertyUtil.getSchemaName(context,
					getCommonhelper().getSRCMandatoryAttributes()), name);
		} else if (!UIUtil.split(mandatoryAttList, ServiceConstants.VALUE_SEPARATOR).contains(name)) {
			map.put(PropertyUtil.getSchemaName(context, getCommonhelper().getSRCMandatoryAttributes()), mandatoryAttList + ServiceConstants.VALUE_SEPARATOR + name);
		}
	}

	/**
	 * Refuses a name that is already a full entry of the optional list. Otherwise it appends the
	 * name to that list, or uses the name alone when the list is empty, and drops it from the
	 * mandatory list the same way changeOptionalToMandatory drops optional entries.
	 */
	private void changeMandatoryToOptional(Context context, String name, String attributeList, String mandatoryAttList, Map<String, String> map)
			throws FoundationException {

		if (UIUtil.split(attributeList, ServiceConstants.VALUE_SEPARATOR).contains(name)) {
			throw new FoundationException(getApiHelper().getMessage(context, "emxXSourcing.Error.AttributePresent_In_AttributeGroup"));
		}

		if (attributeList.isEmpty()) {
			map.put(PropertyUtil.getSchemaName(context, getCommonhelper().getSRCAttributeList()), name);
		} else {
			map.put(PropertyUtil.getSchemaName(context, getCommonhelper().getSRCAttributeList()), attributeList + ServiceConstants.VALUE_SEPARATOR + name);
		}

		if (mandatoryAttList.contains(name)) {
			StringList splittedValues = UIUtil.split(mandatoryAttList, ServiceConstants.VALUE_SEPARATOR);
			splittedValues.remove(name);
			String remainingMandatoryList = "";
			for (int j = 0; j < splittedValues.size(); j++) {
				if (j != 0) {
					remainingMandatoryList = remainingMandatoryList + ServiceConstants.VALUE_SEPARATOR;
				}
				remainingMandatoryList = remainingMandatoryList + splittedValues.get(j);
			}
			map.put(PropertyUtil.getSchemaName(context,
					getCommonhelper().getSRCMandatoryAttributes()), remainingMandatoryList);
		}
	}
	
	/**
	 * Accepts two payload shapes. With data elements, the "attribute" element names the attribute,
	 * and the object's id names a group to skip. Without elements, the id itself is the attribute
	 * name and no group is skipped.
	 */
	public void delete(Context context, ServiceParameters serviceParameters) throws FoundationException,
			UnsupportedEncodingException, FrameworkException {

		String attributeName = null;

		ArrayList<Dataobject> dataObjectsList = (ArrayList<Dataobject>) serviceParameters.getDatacollection().getDataobjects();
		Dataobject dataObject = dataObjectsList.get(0);
		String idInput = dataObject.getId();
		DataelementMap deMap = dataObject.getDataelements();
		Object infoObj = null;
		if (deMap != null) {
			attributeName = (String) deMap.get("attribute");
		} else {
			dataObject = serviceParameters.getDatacollection().getDataobjects().get(0);
			attributeName = dataObject.getId();
			idInput = null;
		}

		if (attributeName == null)
			throw new FoundationException(getApiHelper().getMessage(context, "Attribute Name is null "));

		// The request's select list is changed in place: getAvilableAttrGroups appends four more
		// selects to it.
		List<Selectable> selectables = serviceParameters.getSelects();
		Datacollection attributeGroups = getAvilableAttrGroups(context, selectables);

		getHelper().appendChildObjectDetails(context, attributeGroups, selectables);

		// Both usage checks run before anything is removed, so a refused delete leaves every group
		// unchanged.
		checkAttributeUsageInActiveGroups(context, idInput, attributeName, attributeGroups);

		// This may detach the attribute from SRC_ListOfSourcingAttributes, but only when that
		// interface is its sole use, so a non-empty result never follows such a change.
		StringList usageList = getUsedList(context, attributeName);

		if (usageList.size() > 0) {
			throw new FoundationException(getApiHelper().getMessage(context, "Can not delete attribute " + attributeName + ". Used in system types"));
		}

		removeAttributeFromGroups(context, idInput, attributeName, attributeGroups);

		// The attribute is deleted last, through the super user, with "attribute" and the name
		// bound to $1 and $2.
		getSuperUser().deleteObject(context, "delete $1 $2", "attribute", attributeName);

	}

	/**
	 * Finds every object of the attribute-group type, selecting its optional list, mandatory list,
	 * current state and physical id.
	 */
	private Datacollection getAvilableAttrGroups(Context context, List<Selectable> selectables) throws FoundationException {

		ExpressionType eType = ExpressionType.fromValue("bus");
		selectables.add(getCommonhelper().createNewSelects(getCommonhelper().getAttributeList(), ATTRIBUTE_LIST, eType, format,false));
		selectables.add(getCommonhelper().createNewSelects(getCommonhelper().getMandatoryAtribute(), MANDATORY_ATTRIBUTE, eType, format,false));
		selectables.add(getCommonhelper().createNewSelects(getCommonhelper().getState(), "current", eType, format, false));
		selectables.add(getCommonhelper().createNewSelects(getCommonhelper().getPhysicalId(), "physicalid", eType, format, false));

		String attributeGroupType = getCommonhelper().getSchemaName(context, "type_SRC_AttributeGroup");
		return getHelper().findElements(context, attributeGroupType, selectables);
	}

	/**
	 * Removes the name from each group whose optional or mandatory list has it as a full entry. A
	 * group is skipped only when its id matches, in any letter case.
	 */
	private void removeAttributeFromGroups(Context context, String skippedGroupId, String name, Datacollection attributeGroups) throws FoundationException {
		for (Dataobject dObj : attributeGroups.getDataobjects()) {
			String groupId = dObj.getId();

			// A null skippedGroupId means that every group is processed.
			if (skippedGroupId != null && groupId.equalsIgnoreCase(skippedGroupId))
				continue;

			String attList = (String) dObj.getDataelements().get(XSourcingConstants.SELECT_ATTRIBUTE_LIST);

			String mAttList = (String) dObj.getDataelements().get(XSourcingConstants.SELECT_MANDATORY_ATTRIBUTE);
			if (UIUtil.split(attList, ServiceConstants.VALUE_SEPARATOR).contains(name)
					|| UIUtil.split(mAttList, ServiceConstants.VALUE_SEPARATOR).contains(name)) {
				getAttGroupHelper().removeAttribute(context, dObj, "remove", name);

			}
		}
	}

	/**
	 * Throws when any group other than the skipped one has the name as a full entry in either list
	 * and its state is not "In Work" (in any letter case). A group is skipped when its physical id
	 * or its id matches.
	 */
	private void checkAttributeUsageInActiveGroups(Context context, String skippedGroupId, String name, Datacollection attributeGroups) throws FoundationException {
		for (Dataobject obj : attributeGroups.getDataobjects()) {
			DataelementMap deMap = obj.getDataelements();
			String physicalId = (String) deMap.get(getCommonhelper().getPhysicalId());
			String groupId = obj.getId();

			if (skippedGroupId != null && (physicalId.equalsIgnoreCase(skippedGroupId) || groupId.equalsIgnoreCase(skippedGroupId)))
				continue;

			String state = (String) deMap.get("state");

			String attList = (String) obj.getDataelements().get(getCommonhelper().getAttributeList());
			String mAttList = (String) obj.getDataelements().get(getCommonhelper().getMandatoryAtribute());
			if ((UIUtil.split(attList, ServiceConstants.VALUE_SEPARATOR).contains(name)
					|| UIUtil.split(mAttList, ServiceConstants.VALUE_SEPARATOR).contains(name)) && !"In Work".equalsIgnoreCase(state)) {
				throw new FoundationException(getApiHelper().getMessage(context, "Can not delete attribute " + name + ". Attribute is used in active attribute groups"));
			}
		}
	}

	/**
	 * Looks for schema users of the attribute with the condition "attribute[name] == True", trying
	 * types first, then relationships only if no type matched, then interfaces only if neither
	 * matched. Each output line is one match.
	 */
	private StringList getUsedList(Context context, String name) throws FoundationException {
		StringBuffer condition = new StringBuffer(400);
		condition.append("attribute[").append(name).append("] == True");

		String listOfString = getCommonhelper().listObjectdetailsWithCondition(context, "type", "name",
				condition.toString(), "|");
		StringList usageList = UIUtil.split(listOfString, "\n");

		if (usageList.size() == 0) {
			listOfString = getCommonhelper().listObjectdetailsWithCondition(context, "relationship", "name",
					condition.toString(), "|");
			usageList = UIUtil.split(listOfString, "\n");
		}

		if (usageList.size() == 0) {
			listOfString = getCommonhelper().listObjectdetailsWithCondition(context, "interface", "name",
					condition.toString(), "|");
			usageList = UIUtil.split(listOfString, "\n");
			// An attribute whose only interface is SRC_ListOfSourcingAttributes is detached from
			// it and reported as unused; with one more interface, e.g. two matches, the list is
			// left as is and delete refuses.
			if (usageList.contains("SRC_ListOfSourcingAttributes") && usageList.size() == 1) {
				getSuperUser().modifyObject(context, "modify interface $1 remove attribute $2",
						"SRC_ListOfSourcingAttributes", name);
				usageList.remove("SRC_ListOfSourcingAttributes");
			}
		}

		return usageList;
	}
	
	/**
	 * Lazily created under the instance lock; setAttGroupHelper can inject a replacement.
	 */
	public synchronized AttributeGroupHelper getAttGroupHelper() {
		if (attGroupHelper == null) {
			attGroupHelper = new AttributeGroupHelper();
		}
		return attGroupHelper;
	}

	public void setAttGroupHelper(AttributeGroupHelper attGroupHelper) {
		this.attGroupHelper = attGroupHelper;
	}
	
	/**
	 * Lazily created like the other helpers. Nearly every method in this class reaches the
	 * platform through this helper, so an injected one controls all lookups and schema changes.
	 */
	public synchronized CommonAPIHelper getCommonhelper() {
		if (commonhelper == null) {
			commonhelper = new CommonAPIHelper();
		}
		return commonhelper;
	}

	public void setCommonhelper(CommonAPIHelper commonhelper) {
		this.commonhelper = commonhelper;
	}
}
