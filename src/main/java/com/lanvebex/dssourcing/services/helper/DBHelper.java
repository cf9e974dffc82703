/*
 * Helper methods for the sourcing services that wrap the platform's business-object, schema and
 * command calls. Reads go through ObjectUtil and return Dataobject and Datacollection trees.
 * Writes go through ObjectEditUtil or through command strings whose $1, $2… placeholders are
 * filled from an argument array. Interface attribute metadata is built by
 * getInterfaceAttributeMap, one getAttributeMap call per attribute, and then turned into display
 * trees with localized names and ranges by prepareInterfaceMap and related methods. The only
 * instance state is a lazily created CommonAPIHelper, which supplies child-object path data and
 * qualification deletion; qualification deletion also coordinates through a global environment
 * flag.
 */
package com.lanvebex.dssourcing.services.helper;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.dssourcing.proxy.ProxyServices;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.FoundationUserException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;
import com.lanvebex.enovia.e6wv2.foundation.ServiceDefinition;
import com.lanvebex.enovia.e6wv2.foundation.db.ContextUtil;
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
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Service;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.SortDirection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.SortType;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Sortdata;
import com.lanvebex.enovia.versioning.factory.VersioningFactory;
import com.lanvebex.enovia.versioning.interfaces.IRequestLastVersion;
import com.lanvebex.enovia.versioning.interfaces.IVersioningServices;
import com.lanvebex.enovia.versioning.util.ENOVersioningException;
import com.lanvebex.enovia.versioning.util.ENOVersioningSemanticRelationType;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.eMatrixDateFormat;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Attribute;
import matrix.db.AttributeType;
import matrix.db.AttributeTypeList;
import matrix.db.BusinessInterface;
import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.ComposeeParameters;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.State;
import matrix.util.MatrixException;
import matrix.util.StringList;
import matrix.util.UUID;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DBHelper {

	/**
	 * Used twice: as the key of the read-only flag in attribute maps, and as the property value
	 * that turns that flag to "true" (compared ignoring case).
	 */
	private static final String READ_ONLY = "readOnly";
	private static final String ISMULTIVAL = "isMultiVal";
	private static final String ISMULTILINE = "isMultiLine";
	private static final String TYPE = "type";
	private static final String ON_PROGRAM = " on program";
	final static XLogger LOGGER = XLoggerFactory.getXLogger(DBHelper.class);

	/**
	 * Non-greedy, so each {…} token matches up to the first closing brace: "{a}/{b}" gives the two
	 * tokens "{a}" and "{b}", not one token spanning both.
	 */
	private static final Pattern MACRO_PATTERN = Pattern.compile("\\{(.*?)\\}");

	/**
	 * Data-element key that updateOwnerWithFullName reads and then overwrites with the person's
	 * full name.
	 */
	private static final String owner = "owner";

	private static final String RANGE = "range";

	private static final String EMXFRAMEWORK = "emxFramework.";
	private static final String EMXXSOURCING = "emxXSourcing.";
	private static final String DISPLAYNAME = "displayName";
	private static final String ATTRIBUTE = "Attribute";
	private static final String KEY_QUALIFICAIONDELETIONSTATUS = "qualificationDeletionStatus";

	/**
	 * Null until first requested; getApiHelper creates it on demand, and setApiHelper can replace
	 * it beforehand, for example to supply a different helper.
	 */
	private CommonAPIHelper apiHelper = null;
	
	private static final String key_USAGE_QUALIFICATION = "usageQualification";

	public static final String EMPTY_STRING = "";
	
	/**
	 * Creates the helper on the first call and returns the same instance afterwards, so every
	 * method here that needs it shares one helper per DBHelper.
	 */
	public CommonAPIHelper getApiHelper() {
		if (apiHelper == null)
			apiHelper = new CommonAPIHelper();
		return apiHelper;
	}

	public void setApiHelper(CommonAPIHelper apiHelper) {
		this.apiHelper = apiHelper;
	}

	/**
	 * Prints a single "type" select and reads it back under the same key, so the result is the
	 * object's type name as a plain string.
	 */
	public String getType(Context ctx, String objectId) throws FoundationException {
		List<Selectable> typeSelect = new ArrayList<Selectable>();
		Select select = new Select(TYPE, TYPE, ExpressionType.BUS, null, false);

		typeSelect.add(select);
		Dataobject dObj = this.print(ctx, objectId, typeSelect);
		DataelementMap dmap = dObj.getDataelements();
		return (String) dmap.get(TYPE);
	}

	public Dataobject getElement(Context ctx, String objectId, List<Selectable> selectableslist)
			throws FoundationException {

		return this.print(ctx, objectId, selectableslist);
	}

	/**
	 * Prints every object in the collection with the same selectables in one call;
	 * getChildObjectDetails relies on this to fetch all child ids at once.
	 */
	public Datacollection print(Context ctx, Datacollection dataCollection, List<? extends Selectable> selectables)
			throws FoundationException {
		return ObjectUtil.print(ctx, dataCollection, null, selectables, true);
	}

	public Dataobject print(Context ctx, String objectId, List<? extends Selectable> selectables) throws FoundationException {
		return ObjectUtil.print(ctx, objectId, null, selectables);
	}

	/**
	 * Find objects based on type-name pattern
	 * 
	 * @param ctx
	 * @param objectType
	 * @param selectables
	 * @return
	 * @throws FoundationException
	 */
	public Datacollection findElements(Context ctx, String objectType, List<Selectable> selectables)
			throws FoundationException {
		// Delegates with no name pattern and no where clause, so only the type pattern limits the
		// query.
		return findElements(ctx, objectType, null, selectables);
	}

	/**
	 * Find objects based on type-name pattern
	 * 
	 * @param ctx
	 * @param objectType
	 * @param objectNamePattern
	 *            object name pattern
	 * @param selectables
	 * @return
	 * @throws FoundationException
	 */
	public Datacollection findElements(Context ctx, String objectType, String objectNamePattern,
			List<Selectable> selectables) throws FoundationException {
		return findElements(ctx, objectType, objectNamePattern, null, selectables);
	}

	/**
	 * Find objects based on where expression
	 * 
	 * @param ctx
	 * @param objectType
	 * @param objectNamePattern
	 *            object name pattern
	 * @param whereExpression
	 *            object where expression
	 * @param selectables
	 * @return
	 * @throws FoundationException
	 */
	public Datacollection findElements(Context ctx, String objectType, String objectNamePattern,
			String whereExpression, List<Selectable> selectables) throws FoundationException {
		// A null name pattern or where expression is left unset, so the query keeps the QueryData
		// defaults for those parts.
		QueryData queryData = new QueryData();
		queryData.setTypePattern(objectType);

		if (objectNamePattern != null)
			queryData.setNamePattern(objectNamePattern);

		if (whereExpression != null)
			queryData.setWhereExpression(whereExpression);

		return ObjectUtil.query(ctx, queryData, selectables);
	}

	public StringList getParentTypes(Context context, String type) throws MatrixException {
		BusinessType busType = new BusinessType(type, context.getVault());
		return busType.getParents(context);
	}

	/**
	 * Returns only the first policy the type lists; types governed by several policies still yield
	 * one name.
	 */
	public String getPolicy(Context context, String type) throws MatrixException {
		BusinessType busType = new BusinessType(type, context.getVault());
		return busType.getPolicies(context).get(0).toString();
	}

	/**
	 * Collects the names of the attribute types defined on the type, as returned by
	 * getTypeAttributes.
	 */
	public List<String> getAttributeList(Context context, String type) throws MatrixException {
		List<String> attrList = new ArrayList<String>();
		AttributeTypeList list = getTypeAttributes(context, type);
		Iterator itr = list.iterator();
		while (itr.hasNext()) {
			AttributeType attrType = (AttributeType) itr.next();
			attrList.add(attrType.getName());
		}
		return attrList;
	}

	/**
	 * An empty or null id returns an empty list without touching the database.
	 */
	public List<String> getAttributes(Context context, String objectId) throws MatrixException {
		List<String> attrList = new ArrayList<String>();

		if (UIUtil.isNotNullAndNotEmpty(objectId)) {
			Iterator itr = new BusinessObject(objectId).getAttributes(context, true).getAttributes().iterator();
			while (itr.hasNext()) {
				Attribute attrType = (Attribute) itr.next();
				attrList.add(attrType.getName());
			}
		}
		return attrList;
	}

	/**
	 * Accepts one interface name or a list of names; any other value, or an empty string, leaves
	 * the type list empty and returns an empty list. For a list, the attribute types of all
	 * interfaces are gathered before names are extracted.
	 */
	public List<String> getInterfaceAttributeList(Context context, Object value) throws MatrixException {
		List<String> list = new ArrayList<String>();
		AttributeTypeList attrList = new AttributeTypeList();
		Iterator itr = null;

		if (value instanceof String && UIUtil.isNotNullAndNotEmpty((String) value)) {
			BusinessInterface bizInterface = new BusinessInterface((String) value, context.getVault());
			attrList = bizInterface.getAttributeTypes(context);
		} else if (value instanceof List) {
			List<String> interfaceList = (List) value;
			for (String interfaceName : interfaceList) {
				BusinessInterface bizInterface = new BusinessInterface(interfaceName, context.getVault());
				attrList.addAll(bizInterface.getAttributeTypes(context));
			}
		}

		itr = attrList.iterator();
		while (itr.hasNext()) {
			AttributeType attrType = (AttributeType) itr.next();
			list.add(attrType.getName());
		}
		return list;
	}

	/**
	 * Builds interface name → (attribute name → attribute details from getAttributeMap). A String
	 * input is used as is, while list entries that are null or empty are skipped. Any other input
	 * type returns an empty map.
	 */
	public Map<String, Map> getInterfaceAttributeMap(Context context, Object interfaceNameInput)
			throws MatrixException, FoundationException {

		Map<String, Map> interfaceNameVsAttributeMap = new HashMap<>();
		if (interfaceNameInput instanceof String) {
			List<String> list = new ArrayList<String>();
			Map<String, Map> attributeValuesMap = new HashMap<>();
			AttributeTypeList attrList = new AttributeTypeList();
			Iterator itr = null;
			BusinessInterface bizInterface = new BusinessInterface((String) interfaceNameInput, context.getVault());
			attrList = bizInterface.getAttributeTypes(context);
			itr = attrList.iterator();
			while (itr.hasNext()) {
				AttributeType attrType = (AttributeType) itr.next();
				Map attrValueMap = getAttributeMap(context, attrType);
				attributeValuesMap.put(attrType.getName(), attrValueMap);
				list.add(attrType.getName());
			}
			interfaceNameVsAttributeMap.put((String) interfaceNameInput, attributeValuesMap);

		} else if (interfaceNameInput instanceof List) {
			List<String> interfaceList = (List) interfaceNameInput;
			for (String interfaceName : interfaceList) {
				if (UIUtil.isNotNullAndNotEmpty(interfaceName)) {
					AttributeTypeList attrList = new AttributeTypeList();
					List<String> extList = new ArrayList<>();
					Map<String, Map> attributeValuesMap = new HashMap<>();
					BusinessInterface bizInterface = new BusinessInterface(interfaceName, context.getVault());

					attrList.addAll(bizInterface.getAttributeTypes(context));

					for (Iterator iterat = attrList.iterator(); iterat.hasNext();) {
						AttributeType attrType = (AttributeType) iterat.next();
						Map attrValueMap = getAttributeMap(context, attrType);
						attributeValuesMap.put(attrType.getName(), attrValueMap);
						extList.add(attrType.getName());
					}
					interfaceNameVsAttributeMap.put(interfaceName, attributeValuesMap);
				}
			}
		}

		return interfaceNameVsAttributeMap;
	}

	/**
	 * Returns one detail map per attribute of the interface, each being the getAttributeMap result
	 * with an extra "name" entry.
	 */
	public List<HashMap<String, String>> getInterfaceAttributesListWithDetails(Context context, String interfaceName)
			throws MatrixException, FoundationException {
		AttributeTypeList attrTypeList = new AttributeTypeList();
		BusinessInterface bizInterface = new BusinessInterface(interfaceName, context.getVault());
		attrTypeList = bizInterface.getAttributeTypes(context);
		List<HashMap<String, String>> attributeListWithDetails = new ArrayList<HashMap<String, String>>();
		for (Iterator iterator = attrTypeList.iterator(); iterator.hasNext();) {
			AttributeType searchAttributeType = (AttributeType) iterator.next();
			HashMap<String, String> attrDetail = (HashMap) getAttributeMap(context, searchAttributeType);
			attrDetail.put("name", searchAttributeType.getName());
			attributeListWithDetails.add(attrDetail);
		}
		return attributeListWithDetails;
	}

	/**
	 * Result keys: "type" (data type), "default", "range" (only when the attribute has choices, as
	 * the StringList's text form), "readOnly", "isMultiVal" and "isMultiLine". prepareInterfaceMap
	 * later replaces "range" with the real range list.
	 */
	public Map<String, String> getAttributeMap(Context context, AttributeType attrType)
			throws MatrixException, FoundationException {
		Map<String, String> attrMap = new HashMap<>();
		String dataType = attrType.getDataType(context);
		String defValue = attrType.getDefaultValue(context);
		StringList choices = attrType.getChoices(context);
		attrMap.put(TYPE, dataType);
		attrMap.put("default", defValue);
		if (choices != null && !choices.isEmpty()) {
			attrMap.put(RANGE, choices.toString());
		}
		attrMap.put(READ_ONLY, "false");
		attrMap.put(ISMULTIVAL, String.valueOf(attrType.isMultiVal()));
		attrMap.put(ISMULTILINE, String.valueOf(attrType.isMultiLine()));

		// Check for readonly value.
		String customField = null;
		// readOnly starts as "false" and becomes "true" only when this property on the attribute
		// holds "readOnly" in any letter case; any other value, or none, leaves it "false".
		String attrSetting = "IPML.CustoUserAccess";
		customField = getPropertyValue(context, "attribute", attrType.getName(), attrSetting);

		if (UIUtil.isNotNullAndNotEmpty(customField) && READ_ONLY.equalsIgnoreCase(customField)) {
			attrMap.put(READ_ONLY, "true");
		}

		return attrMap;
	}

	public String getOrgName(Context context, String objectName) {
		return PropertyUtil.getSchemaName(context, objectName);
	}

	public String createObject(Context context, String objectType, String policyName, String objectName,
			String revision) throws FoundationException, FrameworkException {
		return createObject(context, objectType, policyName, objectName, revision, new HashMap());
	}

	/**
	 * Returns null without creating anything when objectType is null. Type and policy are turned
	 * into schema names before use, and the vault comes from the context.
	 */
	public String createObject(Context context, String objectType, String policyName, String objectName,
			String revision, Map<String, String> attributes) throws FoundationException, FrameworkException {

		String objectId = null;
		String objectPolicy = null;

		if (objectType != null) {
			String objectOrgName = PropertyUtil.getSchemaName(context, objectType);

			if (policyName != null)
				objectPolicy = PropertyUtil.getSchemaName(context, policyName);

			String objectVaultName = context.getVault().getName();

			// check auto name
			String finalObjectName = objectName;
			String finalRevision = revision;

			// An automatic name is generated only when no name was given and an object generator
			// object exists for the type; otherwise the given name is passed on unchanged, even
			// when empty.
			if (UIUtil.isNullOrEmpty(objectName)
					&& UIUtil.isNotNullAndNotEmpty(
							MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4", new String[] {
									"eService Object Generator", objectOrgName, "*", "ID" }))) {
				finalObjectName = FrameworkUtil.autoName(context, objectOrgName, null, objectPolicy, objectVaultName,
						null, true, false);
			}

			// An empty or null revision becomes "-", so callers may omit it.
			if (UIUtil.isNullOrEmpty(revision)) {
				finalRevision = "-";
			}

			objectId = ObjectEditUtil.create(context, objectOrgName, finalObjectName, finalRevision,
					objectPolicy, null, null, false, false, attributes);
		}
		return objectId;
	}

	/**
	 * Resolves a name by walking up the type hierarchy. Names not starting with "type_" or
	 * "policy_" are looked up through their property listing first. If a generator exists for the
	 * type, the framework generates the name. Otherwise the method recurses with the parent type
	 * and the same policy. When no parent remains, a new UUID string is returned, or an exception
	 * is thrown for an empty type.
	 */
	public String getAutoName(Context context, String objectOrgName, String policyName, String objectVaultName)
			throws FrameworkException, FoundationException {
		String objectType = objectOrgName;
		String objectPolicy = policyName;
		// The property listing has the form "<symbolic name> on program …"; the text before " on
		// program" replaces the type, and without that marker the input is kept.
		if (!objectType.startsWith("type_")) {
			String typeInfo = MqlUtil.mqlCommand(context, "list property to type $1", new String[] { objectType });
			if (typeInfo.contains(ON_PROGRAM))
				objectType = typeInfo.split(ON_PROGRAM)[0];

		}
		if (!policyName.startsWith("policy_")) {
			String pInfo = MqlUtil.mqlCommand(context, "list property to policy $1", new String[] { objectPolicy });
			if (pInfo.contains(ON_PROGRAM))
				objectPolicy = pInfo.split(ON_PROGRAM)[0];
		}
		// Same generator test as in createObject, run on the resolved type.
		if (UIUtil.isNotNullAndNotEmpty(
				MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4",
						new String[] { "eService Object Generator", objectType, "*", "ID" }))) {
			return FrameworkUtil.autoName(context, objectType, null, objectPolicy, objectVaultName, null, true, false);
		} else {
			// The "derived" select returns the parent type; the recursive call passes it as
			// objectOrgName, so it goes through the same "type_" lookup.
			String derivedOf = MqlUtil.mqlCommand(context, "print type $1 select $2 dump",
					new String[] { PropertyUtil.getSchemaName(context, objectType), "derived" });
			if (UIUtil.isNotNullAndNotEmpty(derivedOf)) {
				return getAutoName(context, derivedOf, objectPolicy, objectVaultName);
			} else if (UIUtil.isNotNullAndNotEmpty(objectType)) {
				return UUID.getNewUUIDString();
			} else
				throw new FoundationException("Invalid type provided");
		}
	}

	/**
	 * Creates a business object as composee of the given parent object.
	 * 
	 * @param context
	 * @param objectType
	 * @param policyName
	 * @param objectName
	 * @param revision
	 * @param parentId
	 *            id of the composer object
	 * @param relType
	 * @return String which holds objectId of newly created Business Object
	 * @throws FoundationException
	 * @throws MatrixException
	 */
	public String createComposeeObject(Context context, String objectType, String policyName, String objectName,
			String revision, String parentId, String relType) throws FoundationException, MatrixException {

		String objectId = null;
		String objectPolicy = null;

		if (objectType != null) {
			String objectOrgName = PropertyUtil.getSchemaName(context, objectType);

			if (policyName != null)
				objectPolicy = PropertyUtil.getSchemaName(context, policyName);

			String objectVaultName = context.getVault().getName();

			// check auto name

			String finalObjectName = objectName;
			String finalRevision = revision;

			if (UIUtil.isNullOrEmpty(objectName)
					&& UIUtil.isNotNullAndNotEmpty(
							MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4", new String[] {
									"eService Object Generator", objectOrgName, "*", "ID" }))) {
				finalObjectName = FrameworkUtil.autoName(context, objectOrgName, null, objectPolicy, objectVaultName,
						null, true, false);
			}

			if (UIUtil.isNullOrEmpty(revision)) {
				finalRevision = "-";
			}

			// Same name and revision defaulting as createObject, but the object is created as a
			// composee of parentId through relType, and its id is read back from the new
			// BusinessObject.
			ComposeeParameters composeeParams = ComposeeParameters.getParams().setType(objectOrgName)
					.setName(finalObjectName).setRevision(finalRevision).setPolicy(objectPolicy).setRelType(relType)
					.setComposerId(parentId);

			BusinessObject composeeObject = new BusinessObject();
			composeeObject.createAsComposee(context, composeeParams);
			objectId = composeeObject.getObjectId(context);
		}
		return objectId;
	}

	/**
	 * Method to create proxy object
	 * 
	 * @param context
	 * @param objectType
	 * @param policyName
	 * @param objectName
	 * @param revision
	 * @param vaultName
	 * @return id of the created object, or null if creation failed
	 * @throws FoundationException
	 * @throws FrameworkException
	 */
	public String createProxyObject(Context context, String objectType, String policyName, String objectName,
			String revision, String vaultName) throws FoundationException, FrameworkException {

		String objectId = null;
		String objectPolicy = null;

		if (objectType != null) {
			String objectOrgName = PropertyUtil.getSchemaName(context, objectType);

			if (policyName != null)
				objectPolicy = PropertyUtil.getSchemaName(context, policyName);

			Map<String, String> attributes = new HashMap<>();

			String finalRevision = revision;

			if (UIUtil.isNullOrEmpty(revision)) {
				finalRevision = "-";
			}
			// An empty vault name is passed on as null.
			if (UIUtil.isNullOrEmpty(vaultName)) {
				vaultName = null;
			}

			// The create runs between pushContext and popContext, with the pop in finally, so the
			// context is restored whether the create succeeds or throws. Exceptions are logged
			// only, and the method then returns null.
			ContextUtil.pushContext(context);
			try {
				objectId = ObjectEditUtil.create(context, objectOrgName, objectName, finalRevision,
						objectPolicy, context.getVault().getName(), vaultName, false, true, attributes);
			} catch (Exception e) {
				LOGGER.catching(e);
			} finally {
				ContextUtil.popContext(context);
			}

		}
		return objectId;
	}

	public String createObject(Context context, String objectType, String policyName, String objectName)
			throws FrameworkException, FoundationException {
		return this.createObject(context, objectType, policyName, objectName, null);
	}

	public void setAttributeValues(Context context, String objectId, Map map) throws FoundationException {
		setAttributeValues(context, objectId, map, false);
	}

	public void setAttributeValues(Context context, String objectId, Map map, boolean isUpdateModifiedinfo)
			throws FoundationException {
		ObjectEditUtil.modify(context, objectId, map, isUpdateModifiedinfo);
	}

	public void addInterface(Context context, String objectId, String interfaceName) throws FoundationException {
		MqlUtil.mqlCommand(context, "modify bus $1 add interface $2", new String[] { objectId, interfaceName });

	}

	public void setDescription(Context context, String objectId, String description) throws FoundationException {
		MqlUtil.mqlCommand(context, "modify bus $1 description $2", new String[] { objectId, description });
	}

	public void deleteObject(Context context, String objectId) throws FoundationException {
		ObjectEditUtil.delete(context, objectId);
	}

	/**
	 * The target name is passed through getOrgName before connecting, so a symbolic name can be
	 * used for it.
	 */
	public String connect(Context ctx, String fromObjectId, String relName, String toObjectName, Map attributesMap)
			throws FoundationException {
		String toObjectOrgName = this.getOrgName(ctx, toObjectName);
		return ObjectEditUtil.connect(ctx, fromObjectId, toObjectOrgName, relName, attributesMap, false);
	}

	public void disconnect(Context ctx, String fromObjectId, String relName, String toObjectId)
			throws FoundationException {
		ObjectEditUtil.disconnect(ctx, fromObjectId, toObjectId, relName);
	}

	/**
	 * Each list entry is passed where the single-relationship overload passes relName, one
	 * disconnect call per entry in list order.
	 */
	public void disconnect(Context ctx, String fromObjectId, List<String> relIdList, String toObjectId)
			throws FoundationException {
		for (int i = 0; i < relIdList.size(); i++) {
			ObjectEditUtil.disconnect(ctx, fromObjectId, toObjectId, relIdList.get(i));
		}
	}

	/**
	 * Expands from a single root object; null patterns leave the ExpandData defaults, and
	 * getTo/getFrom pick the direction of travel.
	 */
	public Datacollection getRelatedObjects(Context ctx, String objectId, String typePattern, String relPattern,
			boolean getTo, boolean getFrom, List<Selectable> objectSelectables) throws FoundationException {
		Dataobject rootObject = new Dataobject();
		rootObject.setId(objectId);

		ExpandData exData = new ExpandData();
		if (typePattern != null)
			exData.setTypePattern(typePattern);
		if (relPattern != null)
			exData.setRelationshipPattern(relPattern);
		exData.setGetTo(getTo);
		exData.setGetFrom(getFrom);

		return ObjectUtil.expand(ctx, rootObject, exData, objectSelectables);
	}

	/**
	 * 
	 * @param ctx
	 * @param objectId
	 * @param typePattern
	 * @param relPattern
	 * @param getTo
	 * @param getFrom
	 * @param objectWhere
	 * @param objectSelectables
	 * @return
	 * @throws FoundationException
	 */
	public Datacollection getRelatedObjects(Context ctx, String objectId, String typePattern, String relPattern,
			boolean getTo, boolean getFrom, String objectWhere, List<Selectable> objectSelectables)
			throws FoundationException {
		Dataobject rootObject = new Dataobject();
		rootObject.setId(objectId);

		ExpandData exData = new ExpandData();

		if (typePattern != null)
			exData.setTypePattern(typePattern);

		if (relPattern != null)
			exData.setRelationshipPattern(relPattern);

		exData.setGetTo(getTo);
		exData.setGetFrom(getFrom);
		exData.setObjectWhere(objectWhere);

		return ObjectUtil.expand(ctx, rootObject, exData, objectSelectables);
	}

	/**
	 * Expands every object of the collection in one call and returns one collection per root.
	 */
	public Datacollections getRelatedObjects(Context ctx, Datacollection collection, String typePattern,
			String relPattern, boolean getTo, boolean getFrom, List<Selectable> objectSelectables)
			throws FoundationException {
		ExpandData exData = new ExpandData();
		if (typePattern != null)
			exData.setTypePattern(typePattern);
		if (relPattern != null)
			exData.setRelationshipPattern(relPattern);
		exData.setGetTo(getTo);
		exData.setGetFrom(getFrom);

		return ObjectUtil.expand(ctx, collection, exData, objectSelectables);
	}

	/**
	 * Sorts first when a sort expression is given, then applies paging: offset is the start index
	 * and limit the page size. Numeric strings are required; a non-numeric value throws
	 * NumberFormatException. The page is a subList view over rawList.
	 */
	public List<Dataobject> getFilteredData(List<Dataobject> rawList, String limit, String offset,
			String sortExpression) {
		List<Dataobject> filteredList = rawList;
		if (UIUtil.isNotNullAndNotEmpty(sortExpression)) {
			List sortList = getSortKeyAndDirection(sortExpression);
			List<Sortdata> sortdata = new ArrayList<Sortdata>();
			sortdata.add(Sortdata.newSortItem((String) sortList.get(0), SortType.STRING, (SortDirection) sortList.get(1),
					ExpressionType.BUS));
			Sortdata.sortDataobjects(filteredList, sortdata);
		}
		if (limit != null && offset != null) {
			int startIndex = Integer.parseInt(offset);
			int endIndex = Integer.parseInt(limit);

			int size = rawList.size();
			// The end is clamped to the list size. With 10 items, offset 8 and limit 5: the end is
			// min(10, 13) = 10, so items 8 and 9 are returned.
			endIndex = (size < (startIndex + endIndex)) ? size : (startIndex + endIndex);
			if (startIndex < endIndex) {
				filteredList = rawList.subList(startIndex, endIndex);
			} else {
				// An offset at or past the end gives an empty page; the caller's list is kept.
				filteredList = new ArrayList<Dataobject>();
			}

		} else if (limit != null) {
			int size = rawList.size();
			// Limit without offset takes the first min(size, limit) items: with 10 items and limit
			// 3, items 0 to 2.
			int endIndex = (size < Integer.parseInt(limit)) ? size : Integer.parseInt(limit);
			filteredList = rawList.subList(0, endIndex);
		} else if (offset != null) {
			int size = rawList.size();
			int startIndex = Integer.parseInt(offset);
			// Offset without limit returns everything from the offset to the end.
			filteredList = rawList.subList(startIndex, size);
		}
		return filteredList;
	}

	/**
	 * Returns key name and sort direction
	 * 
	 * @param sortObject
	 *            key name optionally followed by a space and the direction
	 *            ("asc" or anything else for descending)
	 * 
	 *            Example - attribute1 asc
	 * 
	 * @return list holding the key name and the sort direction
	 */
	private static List getSortKeyAndDirection(String sortObject) {
		// Splits at the last space: "name asc" gives key "name" ascending, "name desc" gives
		// descending, and "name" alone gives ascending. "first name asc" keeps "first name" as the
		// key. The result holds the key at index 0 and the direction at index 1.
		List sortList = new ArrayList();
		try {
			String keyName = "";
			SortDirection sortDirection = SortDirection.ASCENDING;

			int sortTypeStartIndex = sortObject.lastIndexOf(' ');
			if (sortTypeStartIndex != -1) {
				sortDirection = (sortObject.substring(sortTypeStartIndex + 1).equalsIgnoreCase("asc"))
						? SortDirection.ASCENDING
						: SortDirection.DESCENDING;
				keyName = sortObject.substring(0, sortObject.lastIndexOf(' '));
			} else {
				keyName = sortObject;
			}
			sortList.add(keyName);
			sortList.add(sortDirection);
		} catch (Exception ee) {
			LOGGER.catching(ee);
		}

		return sortList;
	}

	/**
	 * Adds each object's children, looked up through getChildObjectDetails, to its own children
	 * list.
	 */
	public void appendChildObjectDetails(Context context, Datacollection datacollection,
			List<Selectable> selectablesList) throws FoundationException, UnsupportedEncodingException {
		List<Dataobject> dataobjects = datacollection.getDataobjects();
		for (Dataobject dataobject : dataobjects) {
			List<Dataobject> childobjects = getChildObjectDetails(context, dataobject, selectablesList);
			dataobject.getChildren().addAll(childobjects);
		}

	}

	/**
	 * Collects child ids from the object's data elements, prints them all in one call with the
	 * given selectables, and adds source and relativePath to each result. With no ids found, the
	 * result is an empty list.
	 */
	public List<Dataobject> getChildObjectDetails(Context context, Dataobject dataobject,
			List<Selectable> selectablesList) throws FoundationException, UnsupportedEncodingException {
		Datacollection result = new Datacollection();
		DataelementMap datamap = dataobject.getDataelements();
		StringList paramList = new StringList();

		paramList.addElement("referenceDocument_ID");
		paramList.addElement("enterpriseItem_ID");
		paramList.addElement("manufacturingItem_ID");
		paramList.addElement("Supplier_ID");
		paramList.addElement("lineItem_ID");

		paramList.addElement("attributeGroup_ID");
		paramList.addElement("LIAttributeGroup_ID");
		paramList.addElement("RFQAttributeGroup_ID");
		paramList.addElement("RFQ_ID");
		paramList.addElement("LineItem_ID");
		paramList.addElement("AttributeGroup_ID");
		paramList.addElement("Quotation_ID");

		// A null data-element map leaves an empty key set, so getChildList never reads the null
		// map.
		Set<String> dataKeys = new HashSet<>();
		if (datamap != null) {
			dataKeys = datamap.keySet();
		}
		List<String> list = getChildList(datamap, paramList, dataKeys);

		Datacollection inputCollection = new Datacollection();
		if (!list.isEmpty()) {
			addToCollection(inputCollection, list);
			result = print(context, inputCollection, selectablesList);
		}
		List<Dataobject> dataobjects = result.getDataobjects();

		updatePathParams(context, dataobjects);

		return dataobjects;
	}

	/**
	 * For each printed child, a type with a proxy gets its service name and relative path from the
	 * proxy, and any other type gets them from the API helper. An existing "source" value is kept.
	 * An object with no data elements gets a new map with the helper's service name and a fixed
	 * relativePath.
	 */
	private void updatePathParams(Context context, List<Dataobject> dataobjects)
			throws FoundationException, UnsupportedEncodingException {
		for (Dataobject dataobject : dataobjects) {
			String type = dataobject.getType();
			ProxyServices psBean = new ProxyServices();
			DataelementMap dataElementMap = dataobject.getDataelements();
			if (dataElementMap != null) {
				String sourceName = (String) dataElementMap.get("source");

				if (psBean.getProxy(context, type) != null) {
					if (UIUtil.isNullOrEmpty(sourceName))
						dataElementMap.put("source", psBean.getProxy(context, type).getServiceName());
					dataElementMap.put("relativePath", psBean.getProxy(context, type).getRelativePath());
				} else {
					if (UIUtil.isNullOrEmpty(sourceName))
						dataElementMap.put("source", getApiHelper().getServiceName());
					dataElementMap.put("relativePath", getApiHelper().getRelativePath(type));
				}
			} else {
				DataelementMap newDataElementMap = new DataelementMap();
				newDataElementMap.put("source", getApiHelper().getServiceName());
				newDataElementMap.put("relativePath", "test");
				dataobject.setDataelements(newDataElementMap);
			}
		}
	}

	private void addToCollection(Datacollection inputCollection, List<String> list) {
		for (String param : list) {
			Dataobject dataobject = new Dataobject();
			dataobject.setId(param);
			inputCollection.getDataobjects().add(dataobject);
		}

	}

	/**
	 * Keys from the known parameter list may hold one id or a list of ids. Any other key ending in
	 * "_ID", except "Phy_ID", is read as a single id string.
	 */
	private List<String> getChildList(DataelementMap datamap, StringList parameterList, Set<String> dataset) {
		List<String> childs = new ArrayList<String>();
		for (String data : dataset) {
			if (parameterList.contains(data)) {
				childs.addAll(processMultivalues(datamap, data));
			} else if (data.endsWith("_ID") && !"Phy_ID".equals(data)) {

				childs.add((String) datamap.get(data));
			}

		}
		return childs;

	}

	/**
	 * Only a String or an ArrayList value yields ids; any other value type, or a missing key,
	 * yields an empty list.
	 */
	private List<String> processMultivalues(DataelementMap datamap, String parameter) {
		ArrayList<String> multiVlaueList = new ArrayList<String>();
		Object multivalues = datamap.get(parameter);
		if (multivalues instanceof String) {
			multiVlaueList.add((String) multivalues);
		} else if (multivalues instanceof ArrayList) {
			ArrayList<String> valueList = (ArrayList) multivalues;
			for (String singlevalue : valueList) {
				multiVlaueList.add(singlevalue);
			}
		}
		return multiVlaueList;
	}

	/**
	 * Parses the stored date string and writes it again in the configured date pattern with the US
	 * locale; null or empty input returns "".
	 */
	public String getMatrixDateFormat(Context context, String strDate) throws FrameworkException {
		String FormattedDate = "";
		if (UIUtil.isNotNullAndNotEmpty(strDate)) {
			Date javaDate = eMatrixDateFormat.getJavaDate(strDate);
			SimpleDateFormat sdf = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
			FormattedDate = sdf.format(javaDate);
		}
		return FormattedDate;
	}

	/**
	 * Replaces every {key} token with its value from the map, for example "/rfq/{id}/items" with
	 * id=42 gives "/rfq/42/items". Tokens are found in the original input, so braces inside a
	 * substituted value are not expanded again. A missing key throws with the whole token in the
	 * message.
	 */
	public static String substituteMacro(String input, Map<String, String> context) throws FoundationException {
		String replacement = input;
		if (input != null && !input.isEmpty()) {
			Matcher m = MACRO_PATTERN.matcher(input);

			while (m.find()) {
				String search = m.group();
				String param = m.group(1);
				String value = context.get(param);

				if (value == null) {
					throw new FoundationException("Service Parameter not found: " + search);
				}
				// String.replace changes every occurrence of the token, so a token repeated in the
				// input is filled in on its first match, and the later matches find nothing left
				// to replace.
				replacement = replacement.replace(search, value);
			}
		}
		return replacement;
	}

	/**
	 * Adds one interface or a list of them to the object. The object's current interfaces are read
	 * first, as a "|"-separated dump. If any requested interface is already present, the method
	 * throws before adding any.
	 */
	public void applyInterface(Context context, String objectId, Object interfaceValue) throws FoundationException {
		List<String> interfaces = new ArrayList<String>();
		Boolean alreadyApplied = false;
		if (interfaceValue instanceof String && UIUtil.isNotNullAndNotEmpty((String) interfaceValue)) {
			interfaces.add((String) interfaceValue);
		} else if (interfaceValue instanceof List) {
			interfaces.addAll((List) interfaceValue);
		}

		String interfaceDump = MqlUtil.mqlCommand(context, "print bus $1 select interface dump $2", new String[] { objectId, "|" });

		if (UIUtil.isNotNullAndNotEmpty(interfaceDump)) {
			StringList finalInterList = UIUtil.split(interfaceDump, "|");

			// For example, with "A|B" on the object and a request for [B, C], B matches, so
			// nothing is added, not even C.
			alreadyApplied = finalInterList.stream().anyMatch(interfaceItem -> interfaces.contains(interfaceItem));
		}

		if (alreadyApplied)
			throw new FoundationException(XSourcingResourceBundle.getProperty(context,
					EMXXSOURCING + "Error.Extension_Applied"));
		
		for (String interfaceItem : interfaces) {
			MqlUtil.mqlCommand(context, "modify bus $1 add interface $2", new String[] { objectId, interfaceItem });
		}
	}

	/**
	 * An empty request returns before any database call. Interfaces are handled in list order, and
	 * the first one not on the object throws. Interfaces earlier in the list have already been
	 * removed by then.
	 */
	public void removeInterface(Context context, String objectId, Object interfaceValue) throws FoundationException {

		List<String> interfaces = new ArrayList<String>();
		if (interfaceValue instanceof String && UIUtil.isNotNullAndNotEmpty((String) interfaceValue)) {
			interfaces.add((String) interfaceValue);
		} else if (interfaceValue instanceof List) {
			interfaces.addAll((List) interfaceValue);
		}

		if (interfaces.isEmpty())
			return;
		
		//check interface is attached or not
		String interfaceDump = MqlUtil.mqlCommand(context, "print bus $1 select interface dump $2", new String[] { objectId, "|" });

		StringList finalInterList = UIUtil.split(interfaceDump, "|");

		for (String interfaceItem : interfaces) {
			if (finalInterList.contains(interfaceItem)) {
				MqlUtil.mqlCommand(context, "modify bus $1 remove interface $2",
						new String[] { objectId, interfaceItem });
			} else {
				throw new FoundationException(XSourcingResourceBundle.getProperty(context,
						EMXXSOURCING + "Error.Extension_Not_Applied"));
			}
		}

	}

	/**
	 * Builds one tree per extension: the extension's description and mandatory-attribute property,
	 * plus every attribute with its current value on the object and its metadata. All values come
	 * from a single print call.
	 */
	public List<Dataobject> getInterfaceDetails(Context ctx, Dataobject dataobject, List<String> extensions)
			throws FoundationException, MatrixException {
		boolean isPublic = false;
		Datacollection dataCol = new Datacollection();
		List<Selectable> selectMasterObj = new ArrayList<Selectable>();

		Map<String, Map> extAttrs = this.getInterfaceAttributeMap(ctx, extensions);
		List<String> attrList = new ArrayList<String>();
		for (Map.Entry<String, Map> entry : extAttrs.entrySet()) {
			Map attr = entry.getValue();
			for (String attrName : (Set<String>) attr.keySet()) {
				attrList.add(attrName);
			}
		}

		for (String extName : extensions) {
			// The select keys are the extension name followed by "description" or
			// "MandAttributes"; prepareInterfaceMap reads them back with exactly these keys.
			Select interfaceDescription = new Select(extName + "" + "description",
					"interface" + "[" + extName + "].description", ExpressionType.BUS, null,
					false);
			selectMasterObj.add(interfaceDescription);

			Select interfaceAttributes = new Select(extName + "" + "MandAttributes",
					"interface" + "[" + extName + "].property[Madantory Attributes].value",
					ExpressionType.BUS, null, false);
			selectMasterObj.add(interfaceAttributes);
		}
		// Attribute values are selected under the bare attribute name, which is the key
		// prepareInterfaceMap uses to fill each attribute's "value".
		for (String attr : attrList) {
			Select select = new Select(attr, "attribute[" + attr + "]", ExpressionType.BUS, null, false);
			selectMasterObj.add(select);
		}

		if (dataobject.getDataelements() != null && dataobject.getDataelements().containsKey("isPublic")) {
			isPublic = (Boolean) dataobject.getDataelements().get("isPublic");
		}
		// The print runs on the id of the caller's object, so the interfaces must be on that
		// object for their selects to return values.
		Dataobject dataobj = this.print(ctx, dataobject.getId(), selectMasterObj);

		dataCol = this.prepareInterfaceMap(ctx, dataobj, extAttrs, isPublic, "Interface");

		return dataCol.getDataobjects();
	}

	/**
	 * Produces one Dataobject per interface, with id set to the interface name, its description,
	 * display name and mandatory attributes as data elements. The interface's attributes are its
	 * children, each carrying its value, display name, the metadata from getAttributeMap and, when
	 * ranged, its range and display-range lists.
	 */
	public Datacollection prepareInterfaceMap(Context context, Dataobject dataobject, Map<String, Map> extMap,
			Boolean isPublic, String adminType) throws FoundationException, MatrixException {
		Datacollection dataCol = new Datacollection();
		for (Map.Entry<String, Map> iEntry : extMap.entrySet()) {
			Dataobject interfaceObject = new Dataobject();
			interfaceObject.setId(iEntry.getKey());

			String interfaceDispName = EnoviaResourceBundle.getAdminI18NString(context, adminType, iEntry.getKey(),
					context.getSession().getLanguage());

			// A name that still starts with "emxFramework." is treated as untranslated, and a
			// sourcing bundle key is tried instead, for example "emxXSourcing.Interface.My_Ext"
			// for "My Ext". If that key comes back unchanged, the display name becomes empty.
			if (UIUtil.isNotNullAndNotEmpty(interfaceDispName) && interfaceDispName.startsWith(EMXFRAMEWORK)) {
				interfaceDispName = XSourcingResourceBundle.getProperty(context,
						"emxXSourcingStringResource", EMXXSOURCING + adminType + "." + iEntry.getKey().replaceAll(" ", "_"));

			}
			if (UIUtil.isNotNullAndNotEmpty(interfaceDispName) && interfaceDispName.startsWith(EMXXSOURCING)) {
				interfaceDispName = "";

			}
			DataelementMap interfaceDetails = new DataelementMap();
			interfaceDetails.put("description", dataobject.getDataelements()
					.get(iEntry.getKey() + "description"));
			interfaceDetails.put(DISPLAYNAME, interfaceDispName);

			interfaceDetails.put("interfaceMandAttributes", dataobject.getDataelements()
					.get(iEntry.getKey() + "MandAttributes"));

			interfaceObject.setDataelements(interfaceDetails);

			Map attrMap = iEntry.getValue();
			for (Object attrKey : attrMap.keySet()) {

				Dataobject attrObject = new Dataobject();
				String attrName = (String) attrKey;
				attrObject.setId(attrName);
				Map mapObj = (Map) attrMap.get(attrKey);
				DataelementMap dataElements = new DataelementMap();

				dataElements.put("value", dataobject.getDataelements().get(attrName));

				String dispName = EnoviaResourceBundle.getAdminI18NString(context, ATTRIBUTE, attrName,
						context.getSession().getLanguage());

				// Attributes use the same fallback chain, for example
				// "emxXSourcing.Attribute.Lead_Time" for "Lead Time", but fall back to the
				// attribute name rather than to an empty string.
				if (UIUtil.isNotNullAndNotEmpty(dispName) && dispName.startsWith(EMXFRAMEWORK))
					dispName = XSourcingResourceBundle.getProperty(context,
							"emxXSourcingStringResource", EMXXSOURCING+"Attribute." + attrName.replaceAll(" ", "_"));
				if (UIUtil.isNotNullAndNotEmpty(dispName) && dispName.startsWith(EMXXSOURCING))
					dispName = attrName;

				dataElements.put(DISPLAYNAME, dispName);

				for (Object mapKey : mapObj.keySet()) {
					dataElements.put((String) mapKey, mapObj.get(mapKey));
				}

				// The "range" entry copied from getAttributeMap only marks that ranges exist. Here
				// it is replaced by the real range list, with "displayRanges" holding the
				// localized labels in the same order.
				if (dataElements.containsKey(RANGE)) {
					StringList stringList = FrameworkUtil.getRanges(context, attrName);
					List<String> rangeList = new ArrayList<String>();

					List<String> dispList = new ArrayList<String>();
					List<String> list = EnoviaResourceBundle.getAttrRangeI18NStringList(context, attrName, stringList,
							context.getSession().getLanguage());

					if (list != null && !list.isEmpty()) {
						// The loop indexes the localized list with the positions of the range
						// list, so the localized list must hold at least as many entries. An
						// untranslated label tries a key such as
						// "emxXSourcing.Range.Lead_Time.High_Risk" and falls back to the raw range
						// value.
						for (int rangeIndex = 0; rangeIndex < stringList.size(); rangeIndex++) {
							String rangeItem = list.get(rangeIndex);
							if (UIUtil.isNotNullAndNotEmpty(rangeItem) && rangeItem.startsWith(EMXFRAMEWORK)) {
								rangeItem = XSourcingResourceBundle.getProperty(context,
										"emxXSourcingStringResource",
										EMXXSOURCING+"Range." + attrName.replaceAll(" ", "_") + "."
												+ stringList.get(rangeIndex).replaceAll(" ", "_"));
								if (UIUtil.isNotNullAndNotEmpty(rangeItem)
										&& rangeItem.startsWith(EMXXSOURCING)) {
									rangeItem = stringList.get(rangeIndex);
								}

							}

							dispList.add(rangeItem);
						}
					}

					dataElements.put("displayRanges", dispList);
					dataElements.put(RANGE, stringList);
				}

				attrObject.setDataelements(dataElements);
				interfaceObject.getChildren().add(attrObject);
			}
			dataCol.getDataobjects().add(interfaceObject);
		}
		return dataCol;
	}

	/**
	 * Same tree as prepareInterfaceMap, but without values, descriptions or ranges: only display
	 * names and the attribute metadata from the map.
	 */
	public Datacollection prepareInterfaceAttributeMap(Context context, Map<String, Map> extMap)
			throws FoundationException, MatrixException {
		Datacollection dataCol = new Datacollection();
		for (Map.Entry<String, Map> iEntry : extMap.entrySet()) {
			Dataobject interfaceObject = new Dataobject();
			interfaceObject.setId(iEntry.getKey());

			String interfaceDispName = EnoviaResourceBundle.getAdminI18NString(context,
					"Interface", iEntry.getKey(), context.getSession().getLanguage());
			if (UIUtil.isNotNullAndNotEmpty(interfaceDispName) && interfaceDispName.startsWith(EMXFRAMEWORK)) {
				interfaceDispName = XSourcingResourceBundle.getProperty(context,
						"emxXSourcingStringResource",EMXXSOURCING+"Interface"+"." + iEntry.getKey().replaceAll(" ", "_"));
			}
			if (UIUtil.isNotNullAndNotEmpty(interfaceDispName) && interfaceDispName.startsWith(EMXXSOURCING)) {
				interfaceDispName = "";

			}
			DataelementMap interfaceDetails = new DataelementMap();
			interfaceDetails.put(DISPLAYNAME, interfaceDispName);
			interfaceObject.setDataelements(interfaceDetails);

			Map attrMap = iEntry.getValue();
			for (Object attrKey : attrMap.keySet()) {

				Dataobject attrObject = new Dataobject();
				String attrName = (String) attrKey;
				attrObject.setId(attrName);
				Map mapObj = (Map) attrMap.get(attrKey);
				DataelementMap dataElements = new DataelementMap();
				String dispName = EnoviaResourceBundle.getAdminI18NString(context, ATTRIBUTE, attrName,
						context.getSession().getLanguage());

				if (UIUtil.isNotNullAndNotEmpty(dispName) && dispName.startsWith(EMXFRAMEWORK)) {
					dispName = XSourcingResourceBundle.getProperty(context,
							"emxXSourcingStringResource", EMXXSOURCING+"Attribute." + attrName.replaceAll(" ", "_"));
				}
				if (UIUtil.isNotNullAndNotEmpty(dispName) && dispName.startsWith(EMXXSOURCING)) {
					dispName = attrName;
				}
				dataElements.put(DISPLAYNAME, dispName);

				for (Object mapKey : mapObj.keySet()) {
					dataElements.put((String) mapKey, mapObj.get(mapKey));
				}
				attrObject.setDataelements(dataElements);
				interfaceObject.getChildren().add(attrObject);
			}
			dataCol.getDataobjects().add(interfaceObject);
		}
		return dataCol;
	}

	/**
	 * Builds one attribute Dataobject from a settings map that must contain "name". The display
	 * name is resolved with the same fallback as in prepareInterfaceMap, and then every setting is
	 * copied in.
	 */
	public Dataobject prepareAttributeDataObject(Context context, Map<String, String> attrSettings)
			throws FoundationException, MatrixException {
		Dataobject attrObject = new Dataobject();
		String attrName = attrSettings.get("name");
		attrObject.setId(attrName);
		DataelementMap dataElements = new DataelementMap();

		String dispName = EnoviaResourceBundle.getAdminI18NString(context, ATTRIBUTE, attrName,
				context.getSession().getLanguage());
		if (UIUtil.isNotNullAndNotEmpty(dispName) && dispName.startsWith(EMXFRAMEWORK)) {
			dispName = XSourcingResourceBundle.getProperty(context,
					"emxXSourcingStringResource", EMXXSOURCING+"Attribute." + attrName.replaceAll(" ", "_"));

		}
		if (UIUtil.isNotNullAndNotEmpty(dispName) && dispName.startsWith(EMXXSOURCING)) {
			dispName = attrName;

		}
		dataElements.put(DISPLAYNAME, dispName);

		String mapKey = "";
		// Settings are copied after the display name, so a "displayName" entry in the settings map
		// replaces the resolved one.
		for (Object attributeSetting : attrSettings.keySet()) {
			mapKey = (String) attributeSetting;
			dataElements.put(mapKey, attrSettings.get(mapKey));
		}

		attrObject.setDataelements(dataElements);
		return attrObject;
	}

	public void setOwner(Context ctx, String objectId, String owner) throws FoundationException {
		MqlUtil.mqlCommand(ctx, "modify bus $1 owner $2", new String[] { objectId, owner });
	}

	public void disconnect(Context ctx, String relationshipId) throws FoundationException {
		ObjectEditUtil.disconnect(ctx, relationshipId);
	}

	public void disconnectObjects(Context ctx, List<String> relIdList) throws FoundationException {
		for (int i = 0; i < relIdList.size(); i++) {
			ObjectEditUtil.disconnect(ctx, relIdList.get(i));
		}
	}

	public Datacollection indexQuery(Context ctx, IndexQueryData indexQueryData, List<Selectable> objectSelectables)
			throws FoundationException {

		return ObjectUtil.indexQuery(ctx, indexQueryData, objectSelectables);
	}

	/**
	 * Runs the given command with args filling its $ placeholders and discards the output.
	 */
	public void printError(Context context, String command, String... args) throws FoundationException {
		MqlUtil.mqlCommand(context, command, args);
	}

	/**
	 * Walks the lifecycle states in order. Each state before the current one overwrites
	 * previousState, so it ends as the state just before the current one. The state after the
	 * current one becomes nextState. For states A, B (current), C the result is previous A, next
	 * C. Errors are logged and may leave the map empty.
	 */
	public Map<String, String> getPreviousAndNextState(Context context, String objectId) {
		Map<String, String> stateValuesMap = new HashMap<>();

		try {
			String nextState = "";
			String previousState = "";
			DomainObject domainObject = DomainObject.newInstance(context);
			domainObject.setId(objectId);

			for (Iterator iterator = domainObject.getStates(context).iterator(); iterator.hasNext();) {
				State state = (State) iterator.next();
				// When no state is current, the loop runs through every state, leaving
				// previousState set to the last one and nextState empty.
				if (!state.isCurrent()) {
					previousState = state.getName();
				} else {
					if (iterator.hasNext()) {
						State nextStateObj = (State) iterator.next();
						nextState = nextStateObj.getName();
					}
					break;
				}
			}
			stateValuesMap.put("nextState", nextState);
			stateValuesMap.put("previousState", previousState);
		} catch (Exception e) {
			LOGGER.catching(e);
		}

		return stateValuesMap;
	}

	/**
	 * Expands from the object along "SRC Request Template" to objects of type
	 * SRCComponentRequestTemplate and reads, from each, the name of the workflow template whose
	 * RequestState attribute equals the current or the next state. Results go under
	 * "defaultRT_current" and "defaultRT_next".
	 */
	public Map<String, String> getPreviousAndNextStateRequestTemplate(Context context, String objectId,
			String currentState, String nextState) {
		Map<String, String> stateValuesMap = new HashMap<String, String>();
		try {
			StringBuffer currentStateSelect = new StringBuffer();
			String currentTemplateId = "";
			currentStateSelect
					.append("from[SRC Request Workflow Template|attribute[SRC Request Workflow Template.RequestState].value == '")
					.append(currentState).append("'].to.name");
			StringBuffer nextStateSelect = new StringBuffer();
			String nextTemplateId = "";

			if (UIUtil.isNotNullAndNotEmpty(nextState)) {
				nextStateSelect
						.append("from[SRC Request Workflow Template|attribute[SRC Request Workflow Template.RequestState].value == '")
						.append(nextState).append("'].to.name");
			}

			List<Selectable> selectRTList = new ArrayList<Selectable>();
			Select select = new Select("ID", "physicalid", ExpressionType.BUS, null, false);
			selectRTList.add(select);

			select = new Select("currentRTSelect", currentStateSelect.toString(), ExpressionType.BUS, null, false);
			selectRTList.add(select);

			// With an empty nextState, the select expression for the next template is an empty
			// string.
			select = new Select("nextRTSelect", nextStateSelect.toString(), ExpressionType.BUS, null, false);
			selectRTList.add(select);

			Dataobject dataObj = null;

			Datacollection relatedObj = getRelatedObjects(context, objectId,
					"SRCComponentRequestTemplate", "SRC Request Template",
					false, true, selectRTList);

			Iterator<Dataobject> it = relatedObj.getDataobjects().iterator();

			// Each related template overwrites both values, so when several are connected, the
			// last one returned wins.
			while (it.hasNext()) {
				dataObj = it.next();
				// sourcing request template for the current state
				currentTemplateId = (String) dataObj.getDataelements().get("currentRTSelect");
				nextTemplateId = (String) dataObj.getDataelements().get("nextRTSelect");
			}
			stateValuesMap.put("defaultRT_current", currentTemplateId);
			stateValuesMap.put("defaultRT_next", nextTemplateId);
		} catch (Exception e) {
			LOGGER.catching(e);
		}
		return stateValuesMap;
	}

	/**
	 * When the owner entry is present and not empty, the id is copied to "ownerIdentifier",
	 * "isOwner" is set, and "owner" is replaced by the person's full name with underscores turned
	 * into spaces. Otherwise the map is returned unchanged.
	 */
	public DataelementMap updateOwnerWithFullName(Context context, DataelementMap map)
			throws FoundationException, MatrixException {

		String fullNameQuery = "print Person $1 select fullname dump $2";
		if(map.get(owner)!=null && UIUtil.isNotNullAndNotEmpty((String) map.get(owner))) {
			String ownerIdentity = (String) map.get(owner);
			
			// The id is compared with the session user ignoring case, and the result is stored as
			// the string "TRUE" or "FALSE", not as a Boolean.
			String isOwner = context.getUser().equalsIgnoreCase(ownerIdentity) ? "TRUE" : "FALSE";
		
			map.put("ownerIdentifier", ownerIdentity);

			
			map.put("isOwner", isOwner);

			String fullName = MqlUtil.mqlCommand(context, fullNameQuery,
					new String[] { ownerIdentity, "|" });

			fullName = fullName.replace("_", " ");

			map.put(owner, fullName);
			
		}
		return map;
	}

	/**
	 * Empty input gives "". A failing or empty lookup falls back to the id itself. Underscores are
	 * turned into spaces in either case, so the id "sys_admin" with no full name returns "sys
	 * admin".
	 */
	public String getUserFullName(Context context, String owner) throws FoundationException, MatrixException {
		String userFullName = owner;
		if (UIUtil.isNullOrEmpty(owner))
			return "";

		String fullNameQuery = "print Person $1 select fullname dump $2";
		try {
			userFullName = MqlUtil.mqlCommand(context, fullNameQuery,
					new String[] { owner, "|" });
		} catch (Exception e) {
			
		}
		if (UIUtil.isNullOrEmpty(userFullName)) {
			userFullName = owner;
		}

		userFullName = userFullName.replace("_", " ");

		return userFullName;
	}

	/**
	 * An unknown service definition returns an empty list. Fields whose selectable is marked
	 * REMOVE are left out.
	 */
	public static List<Selectable> getTypeSelects(Context context, String type) throws FoundationException {
		List<Selectable> selectablesList = new ArrayList<Selectable>();
		Service service = ServiceDefinition.getServiceDefinition(context, type);
		if (service != null) {
			selectablesList = getSelectables(service.getDataobjectDefinition().getFields(), false);
		}
		return selectablesList;
	}

	/**
	 * Fields without a selectable can still contribute image selects. Every image select is added,
	 * plus the image's type select when present.
	 */
	protected static List<Selectable> getSelectables(List<Field> fields, boolean allAllowed) {
		List<Selectable> selectablesList = new ArrayList<Selectable>(fields.size());

		for (Field field : fields) {
			if (field.getSelectable() != null) {
				// Each kept selectable also receives its field's range, so the Field objects are
				// changed in place.
				if (allAllowed || !Format.REMOVE.equals(field.getSelectable().getFormat())) {
					selectablesList.add(field.getSelectable());
					field.getSelectable().setRange(field.getRange());
				}
			}
			if (null != field.getImage()) {
				selectablesList.addAll(field.getImage().getImageSelects());
				if (field.getImage().getTypeSelect() != null) {
					selectablesList.add(field.getImage().getTypeSelect());
				}
			}
		}
		return selectablesList;
	}

	/**
	 * Joins the values with VALUE_SEPARATOR. Empty values are kept except at the start: ["a", "",
	 * "b"] gives "a", separator, separator, "b", while ["", "a"] gives just "a". An empty list
	 * gives "".
	 */
	public String setMultivalueAttributeValues(List<String> attrValue) {
		String singleAttrValue = "";
		for (int count = 0; count < attrValue.size(); count++) {
			String value = attrValue.get(count);
			if (UIUtil.isNullOrEmpty(singleAttrValue)) {
				singleAttrValue = value;
			} else {
				singleAttrValue = singleAttrValue + ServiceConstants.VALUE_SEPARATOR + value;
			}
		}
		return singleAttrValue;
	}

	public AttributeTypeList getTypeAttributes(Context context, String type) throws MatrixException {
		BusinessType busType = new BusinessType(type, context.getVault());
		return busType.getAttributeTypes(context, false);
	}

	public String getAdminI18NString(Context ctx, String adminType, String adminName) throws MatrixException {
		return EnoviaResourceBundle.getAdminI18NString(ctx, adminType, adminName, ctx.getSession().getLanguage());
	}

	/**
	 * Connects two relationships and returns the new connection's physical id from the dump.
	 */
	public String connectRelToRel(Context context, String fromRelId, String toRelId, String relName)
			throws FoundationException {
		return MqlUtil.mqlCommand(context, "add connection $1 fromrel $2 torel $3 select $4 dump $5", new String[] {
				relName, fromRelId, toRelId, "physicalid", "|" });

	}

	/**
	 * Returns the physical id of the new relationship.
	 */
	public String connect(Context context, String fromObjectId, String toObjectId, String relName)
			throws FoundationException {
		return MqlUtil.mqlCommand(context, "connect bus $1 rel $2 to $3 select $4 dump $5", new String[] {
				fromObjectId, relName, toObjectId, "physicalid", "|" });
	}

	/**
	 * Selects one expression on the object given by type, name and revision; several values come
	 * back joined by "|".
	 */
	public String print(Context context, String type, String name, String revision, String sel)
			throws FoundationException {
		return MqlUtil.mqlCommand(context, "print bus $1 $2 $3 select $4 dump $5",
				new String[] { type, name, revision, sel, "|" });
	}

	public String getPreviousRevision(Context context, String objectId) throws FoundationException {
		return MqlUtil.mqlCommand(context, "print bus $1 select previous", new String[] { objectId });
	}

	public String getInfo(Context context, String objectId, String typeAttr) throws FoundationException {
		return MqlUtil.mqlCommand(context, "print bus $1 select $2 dump",
				new String[] { objectId, typeAttr });
	}

	/**
	 * Returns the previous revision's physical id; several values would be joined by "|".
	 */
	public String getPreviousRevisionId(Context context, String objectId) throws FoundationException {
		return MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3",

				new String[] { objectId, "previous.physicalid", "|" });
	}

	/**
	 * Used to fetch the latest revision Id for the incoming qualification object. 
	 * @param context
	 * @param objectId
	 * @return Id of the latest revision
	 * @throws FoundationException
	 */
	public String getLatestRevisionIdForQualification(Context context, String objectId) throws FoundationException {

		// "last" selects the last revision in the object's revision sequence, and its physical id
		// is returned.
		return MqlUtil.mqlCommand(context, "print bus $1 select $2 dump",

				new String[] { objectId, "last.physicalid" });

	}

	/**
	 * Wraps the batch version for one id and looks the result up by the id passed in, so it finds
	 * a value only when the request's version id equals that string.
	 */
	public String getLatestRevisionId(Context context, String objectId) throws FoundationUserException {

		List<String> objectIds = new ArrayList();
		Map hmapLRIds = new HashMap();

		objectIds.add(objectId);

		//Crawl for latest revision.
		hmapLRIds = getLatestRevisionId(context, objectIds);

		return (String) hmapLRIds.get(objectId);
	}

	/**
	 * Creates one last-version request per id, resolves all of them in a single getLastVersions
	 * call along evolution semantics, and maps each request's version id to its first candidate.
	 * With no candidate, the id maps to itself.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map<String, String> getLatestRevisionId(Context context, List<String> objectIds) throws FoundationUserException {

		Set effectivity = new HashSet();

		Map hmapLRIds = new HashMap();//to store the Last Rev's in return

		Map mapLRInfo = new HashMap();//to store the Last Rev Info

		// The mask restricts the search to evolution relations.
		int semantics = ENOVersioningSemanticRelationType
				.InitSemanticIntentMask(ENOVersioningSemanticRelationType.EVOLUTION);

		try {
			IVersioningServices versioningServices = VersioningFactory.getVersioningServices();
			for (int i = 0; i < objectIds.size(); i++) {
				mapLRInfo.put(objectIds.get(i),
						versioningServices.newRequestLastVersion(objectIds.get(i)));
			}
			//Crawl for latest revision.
			versioningServices.getLastVersions(context, semantics, mapLRInfo);

			//Fetch the LR's under respective Id's
			for (int i = 0; i < objectIds.size(); i++) {
				IRequestLastVersion requestLastVersion = (IRequestLastVersion) mapLRInfo.get(objectIds.get(i));
				Iterator iter = requestLastVersion.getCandidateVersionIds().iterator();
				// Only the first candidate id is used; any further candidates are ignored.
				if (iter.hasNext()) {
					String lastVersionId = (String) iter.next();
					hmapLRIds.put(requestLastVersion.getVersionId(), lastVersionId);
				} else {
					hmapLRIds.put(requestLastVersion.getVersionId(), requestLastVersion.getVersionId());
				}
			}

		} catch (ENOVersioningException ve) {
			LOGGER.catching(ve);
			throw new FoundationUserException(ve.getMessage());
		}

		return hmapLRIds;

	}

	// first revision of the policy's revision sequence, empty when the policy has none
	@SuppressWarnings("deprecation")
	public String getRevisionSequence(Context context, String policyName) throws MatrixException {
		// The policy is opened before its sequence is read.
		Policy policy = new Policy(policyName);
		policy.open(context);
		String revsequence = "";
		if (policy.hasSequence()) {
			revsequence = policy.getFirstInSequence(context);
		}
		return revsequence;
	}

	/**
	 * Any failure of the command is rethrown wrapped in a FrameworkException.
	 */
	public void setPolicy(Context context, String objectId, String promoteState) throws FrameworkException {
		try {
			MqlUtil.mqlCommand(context, "modify bus $1 policy $2", new String[] { objectId, promoteState });
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	public void modifyConnection(Context context, String relId, Map<String, String> attrs, boolean run)
			throws FoundationException {
		ObjectEditUtil.modifyConnection(context, relId, attrs, run);

	}

	/**
	 * Looks up a sourcing resource key built from the type with spaces turned into underscores,
	 * for example "emxXSourcing.TypeMap.Line_Item" for "Line Item".
	 */
	public String computeType(Context context, String type) {
		return XSourcingResourceBundle.getProperty(context, "emxXSourcingStringResource",
				"emxXSourcing.TypeMap." + type.replace(" ", "_"));
	}

	/**
	 * Used as "print <kind> <name> select Property[<property>].value dump |", for example by
	 * getAttributeMap with kind "attribute".
	 */
	public String getPropertyValue(Context context, String type, String name, String property)
			throws FoundationException {
		return MqlUtil.mqlCommand(context, "print $1 $2 select $3 dump $4",
				new String[] { type, name, "Property[" + property + "].value", "|" });
	}

	/**
	 * qualificationId is taken as one qualification id. The linked usage qualifications are appended
	 * after it, so it is deleted first. Nothing is deleted when checkIfQualificationCanBeDeleted
	 * says no, because the list then stays empty. The return value is always 0.
	 */
	public int performQualificationDeleteOperation(Context context, String qualificationId, List<Dataobject> objData)
			throws FoundationException {

		List<String> qualificationList = new ArrayList<String>();

		//Check if the qualification delete operation is already running.
		String op_Status = MqlUtil.mqlCommand(context, "get env global $1",
				new String[] { KEY_QUALIFICAIONDELETIONSTATUS });

		// The global status was read once, before this check. If it was non-empty, for example
		// because another deletion set it, the loop below deletes nothing, though the list may
		// still be filled.
		if (UIUtil.isNotNullAndNotEmpty(qualificationId)) {

			//check if the qualification can be deleted. This check is important when the qualification is deleted after disconnetion.
			if (checkIfQualificationCanBeDeleted(context, qualificationId)) {
				// The qualification id goes into the list first, so it is deleted before the usage
				// qualifications found through it.
				List<Selectable> selUsageQualf = new ArrayList<>();

				qualificationList.add(qualificationId);

				// The last argument marks the select as multi-valued, so the usage qualification
				// ids come back as a list, one per "SRC Qualification PreReq" connection.
				Select usageQualificationSelect = new Select(key_USAGE_QUALIFICATION, "to[SRC Qualification PreReq].from.physicalid", 
						ExpressionType.BUS, null, 
						true);

				selUsageQualf.add(usageQualificationSelect);

				Dataobject qualificationObject = print(context, qualificationId, selUsageQualf);

				DataelementMap element = qualificationObject.getDataelements();

				List<String> usageQualList = (List<String>) element.get(key_USAGE_QUALIFICATION);

				if (null != usageQualList && !usageQualList.isEmpty()) {
					if (null != objData) {
						// Entries for usage qualifications about to be deleted are removed from
						// the caller's list in place. The index is stepped back after each removal
						// so that the next element, which shifts into that slot, is not skipped.
						for (int index = 0; index < objData.size(); index++) {
							Dataobject dataObject = objData.get(index);
							if (usageQualList.contains(dataObject.getId())) {
								objData.remove(index);
								index--;
							}
						}
					}
					qualificationList.addAll(usageQualList);
				}
			}

			for (int index = 0; index < qualificationList.size(); index++) {
				String objectId = qualificationList.get(index);
				try {
					// Blank ids are skipped. For each deletion, the global flag is set, the object
					// is deleted through the API helper, and the flag is cleared again.
					if (!"".equalsIgnoreCase(objectId.trim()) && UIUtil.isNullOrEmpty(op_Status)) {
						// The flag is set before the delete and cleared after it, or in the catch
						// below when the delete throws.
						MqlUtil.mqlCommand(context, "set env global $1 $2", new String[] { KEY_QUALIFICAIONDELETIONSTATUS, "qualificationDeleteOperationStarted" });

						getApiHelper().deleteObject(context, objectId, ENOComponentSourcingConstants.TYPE_SRCQUALIFICATION);
						MqlUtil.mqlCommand(context, "set env global $1 $2", new String[] { KEY_QUALIFICAIONDELETIONSTATUS, "" });
					}
				} catch (Exception exe) {
					MqlUtil.mqlCommand(context, "set env global $1 $2", new String[] { KEY_QUALIFICAIONDELETIONSTATUS, "" });
					throw new FoundationException(exe.getMessage());
				}
			}
		}
		return 0;
	}

	/**
	 * Returns false only for a usage qualification whose deletion comes from the
	 * "disconnectTrigger" context while both its target-id and context-id lists are non-empty.
	 * Every other case, including a missing data map or another type, returns true.
	 */
	public boolean checkIfQualificationCanBeDeleted(Context context, String qualf_ID) throws FoundationException {
		List<String> qualList = new ArrayList<>();
		List<Selectable> selectablesList = getApiHelper().getDeleteUnusedQualificationObjectsSelects();
		String qualDeleteCurrentContext = MqlUtil.mqlCommand(context, "get env global $1",
				new String[] { "qualificationCurrentDeletionContext" });
		Dataobject dataObj = print(context, qualf_ID, selectablesList);
		DataelementMap dataMap = dataObj.getDataelements();

		boolean canDelete = true;
		if (dataMap != null) {

			String type = (String) dataMap.get(ENOComponentSourcingConstants.KEY_TYPE);
			type = (UIUtil.isNullOrEmpty(type)) ? dataObj.getType() : type;

			if (UIUtil.isNotNullAndNotEmpty(type) && ENOComponentSourcingConstants.TYPE_SRCUSAGEQUALIFICATION.equalsIgnoreCase(type)) {

				List<String> usageQualificationTargetID = new ArrayList<>();
				List<String> usageQualificationContextID = new ArrayList<>();
				usageQualificationTargetID = (List<String>) dataMap.get("UsageQualificationTargetID");
				usageQualificationContextID = (List<String>) dataMap.get("UsageQualificationContextID");
				// The deletion context is read from a global environment variable, so it is set by
				// whoever starts the deletion, not by a parameter of this method.
				if ("disconnectTrigger".equalsIgnoreCase(qualDeleteCurrentContext)) {

					if (!usageQualificationContextID.isEmpty() && !usageQualificationTargetID.isEmpty()) {
						canDelete = false;
					}

				} else {
					canDelete = true;
				}

			}

		}

		return canDelete;
	}


	/**
	 * Values that do not look like plain decimals are returned unchanged, as is null.
	 */
	public static String getDecimalValue(Context context, String strValue) {
		String returnValue = strValue;
		Integer decimalPrecision = getDecimalPrecision(context);
		// Both patterns need at least two characters, starting and ending with a digit: "7", ".5"
		// and "1e3" stay as they are, while "-3.0" and "42" are rounded.
		if (returnValue != null && (returnValue.matches("[-][0-9][0-9.]*[0-9]") || returnValue.matches("[0-9][0-9.]*[0-9]"))) {

			// The value is rounded HALF_DOWN to the precision and written as a plain decimal. With
			// precision 2: "3.14159" gives "3.14", "2.125" gives "2.12" (an exact tie rounds down),
			// "1.50" gives "1.50" and "12345678" gives "12345678.00".
			BigDecimal value = new BigDecimal(returnValue).setScale(decimalPrecision, BigDecimal.ROUND_HALF_DOWN);

			returnValue = value.toPlainString();
		}

		return returnValue;
	}

	/**
	 * Reads the precision from the context's custom data. A missing or empty value, a non-integer,
	 * or a number outside 0 to 9 all give 2: "4" gives 4, "12" gives 2, and "x" gives 2.
	 */
	public static Integer getDecimalPrecision(Context context) {
		String decimalPrecision = context.getCustomData("$decimalPrecision");
		Integer precision = 2;
		if (decimalPrecision == null || decimalPrecision.isEmpty()) {
			return precision;
		} else {
			try {
				precision = Integer.parseInt(decimalPrecision);
				if (precision < 0 || precision > 9) {
					precision = 2;
				}
			} catch (NumberFormatException ex) {
				precision = 2;
			}
		}
		return precision;
	}

}
