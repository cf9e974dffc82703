/*
 * Lists, grants and removes member access on a business object through its ownership entries,
 * using MQL commands built from "$n" templates. getMemberAccessList reads the object's policy and
 * its ownership project, access and comment values. It then adds one Dataobject per owner that
 * resolves to a person or a group, turning the physical access string into a logical name from the
 * XML on the "SourcingAccess" page. updateMemberAccessList and deleteMemberAccessList first
 * resolve the member from the caller's Dataobject and refuse to act without changesov access. They
 * then add, replace or remove an ownership entry and keep a "Sharing Access" connection in step
 * with it. The DBHelper, CommonAPIHelper, IndexQueryData and ObjectUtil collaborators are created
 * lazily by their getters, and the setters can swap them in first.
 */
package com.lanvebex.dssourcing.services.implementations;

import com.lanvebex.dssourcing.common.SourcingNotificationUtil;
import com.lanvebex.dssourcing.common.util.StringUtil;
import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;
import com.lanvebex.dssourcing.services.helper.DBHelper;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.ContextUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectEditUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.IndexQueryData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.framework.ui.UINavigatorUtil;
import com.matrixone.jdom.Element;
import com.matrixone.jdom.JDOMException;
import com.matrixone.jdom.input.SAXBuilder;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOXSourcingMemberAccessmpl {
	
	/**
	 * MQL templates whose $n placeholders are filled, in order, from the String array passed to
	 * mqlCommand; the last placeholder is always the dump separator.
	 */
	private static final String PRINT_BUS_$1_SELECT_$2_$3_DUMP_$4 = "print bus $1 select $2 $3 dump $4";
	private static final String PRINT_BUS_$1_SELECT_$2_$3_$4_DUMP_$5 = "print bus $1 select $2 $3 $4 dump $5";
	private static final String PRINT_BUS_$1_SELECT_EXISTS_DUMP = "print bus $1 select exists dump";
	private static XLogger LOGGER = XLoggerFactory.getXLogger(ENOXSourcingMemberAccessmpl.class);
	private static final String TYPE_GROUP = "type_Group";
	private static final String TYPE_GROUP_PROXY = "type_GroupProxy";
	
	private static final String PHYSICALID = "physicalid";
	private static final String FULL_NAME = "fullName";
	private static final String SELECT_FULLNAME_DUMP = "print person $1 select fullname dump";
	private static final String MEMBER_ID = "memberId";
	private static final String ATTRIBUTE_TITLE = "attribute[Title]";
	private static final String TYPE = "type";
	private static final String TITLE = "title";
	private static final String NLS_CATALOG_FRAMEWORK = "emxFrameworkStringResource";
	private static final String COMMENT_MULTIPLE_OWNERSHIP_GRANTED = "Access Granted Through";
	private DBHelper helper;
	private CommonAPIHelper apiHelper;
	private IndexQueryData indexQueryData;
	private ObjectUtil objectUtil;
	/**
	 * Used both as the dump separator when splitting MQL output and as the field separator inside
	 * the ownership[...] selectable built in getExistingAccess.
	 */
	static final String cFieldSep = "|";
	private static final String COMMENT = "comment";
	private static final String NAME = "name";
	private static final String POLICY = "policy";
	private static final String TRUE = "true";
	private static final String ACCESS = "access";
	private static final String ACCESS_DISPLAY = "accessDisplay";
	/**
	 * Person owners are stored as ownership projects with this suffix: it is stripped when reading
	 * the list and appended before any ownership lookup, add or remove for a member of the Person
	 * type.
	 */
	private static final String PRJ = "_PRJ";
	/**
	 * Key in the map from readXMLPolicySourcingAccessSettings that holds the ordered StringList of
	 * logical names; every other key in that map is a logical name whose value is its physical
	 * access string.
	 */
	private static final String LOGICAL_NAME_LIST = "logicalNamesList";
	/**
	 * Arguments are type, name, revision pattern and selectable; callers always pass "*" as
	 * revision, so the output may name several objects and callers keep only the text after the
	 * last comma.
	 */
	private static final String PERSON_QUERY = "temp query bus $1 $2 $3 select $4 dump";

	/**
	 * Lazily builds a default DBHelper on first use unless setHelper supplied one; the other
	 * getters below follow the same pattern.
	 */
	public DBHelper getHelper() {
		if(helper == null)
			helper = new DBHelper();
		return helper;
	}

	public void setHelper(DBHelper helper) {
		this.helper = helper;
	}
	
	public CommonAPIHelper getApiHelper() {
		if(apiHelper == null)
			apiHelper = new CommonAPIHelper();
		return apiHelper;
	}

	public void setApiHelper(CommonAPIHelper apiHelper) {
		this.apiHelper = apiHelper;
	}


	public IndexQueryData getIndexQueryData() {
		if(indexQueryData == null)
			indexQueryData = new IndexQueryData();
		return indexQueryData;
	}

	public void setIndexQueryData(IndexQueryData indexQueryData) {
		this.indexQueryData = indexQueryData;
	}

	public ObjectUtil getObjectUtil() {
		if(objectUtil == null)
			objectUtil = new ObjectUtil();
		return objectUtil;
	}

	public void setObjectUtil(ObjectUtil objectUtil) {
		this.objectUtil = objectUtil;
	}


	/**
	 * Returns an empty collection when the object does not exist; otherwise one Dataobject per
	 * ownership entry whose project resolves to a person or group. The existence query runs before
	 * the try block, so its FoundationException reaches the caller unwrapped.
	 */
	public Datacollection getMemberAccessList(Context context, String objectID, List<Selectable> selectArgs) throws FoundationException {

		// Formation the JAXB object dataCollection
		Datacollection dataCollection = new Datacollection();

		// Get the object name
		String objectName = objectID.contains("/") ? objectID.substring(0, objectID.indexOf('/'))  :objectID;

		// Object 'exist ' query creation
		String objectExistQuery = PRINT_BUS_$1_SELECT_EXISTS_DUMP ;

		// Check for object existence
		String objectExists = MqlUtil.mqlCommand(context, objectExistQuery, new String[]{objectName});

		try{

			if (TRUE.equalsIgnoreCase(objectExists)) {

				// Object query creation
				String objectQuery = PRINT_BUS_$1_SELECT_$2_$3_DUMP_$4;

				final String context_ownerKey    = "ownership.project";
				final String context_accessKey   = "ownership.access";
				final String context_commentkey  = "ownership.comment";

				// Get the results
				String dumpSeparatorChar = cFieldSep;
				// The dump gives "id|policy"; the id from this query, not the caller's string, is
				// used for every later lookup.
				String query_result = MqlUtil.mqlCommand(context, objectQuery, new String[]{objectName, "id", POLICY, dumpSeparatorChar});

				// Parse the string and get the results
				StringList resultList = StringUtil.split(query_result, dumpSeparatorChar);
				String objId = resultList.get(0);
				String policy = resultList.get(1);

				// Query for Context Object
				String context_objectQuery = PRINT_BUS_$1_SELECT_$2_$3_$4_DUMP_$5;
				// Selecting three multi-valued fields in one dump gives all projects, then all
				// accesses, then all comments, each run with one value per ownership entry.
				String context_query_result = MqlUtil.mqlCommand(context, context_objectQuery, new String[]{objId, context_ownerKey, context_accessKey, context_commentkey, dumpSeparatorChar});

				// Parse the result String: owners, then accesses, then comments
				StringList context_resultList = FrameworkUtil.splitString(context_query_result, String.valueOf(dumpSeparatorChar));
				int i =0;
				StringList ownerList = new StringList(context_resultList.size()/3 +1);
				StringList accessList = new StringList(context_resultList.size()/3 +1);
				StringList commentList = new StringList(context_resultList.size()/3 +1);
				// The token list is cut into equal thirds. With two owners there are six tokens:
				// 0-1 are projects, 2-3 accesses and 4-5 comments, so index i in each list belongs
				// to the same ownership entry.
				ownerList.addAll(context_resultList.subList(i, context_resultList.size()/3));
				accessList.addAll(context_resultList.subList(context_resultList.size()/3, (context_resultList.size()/3)*2));
				commentList.addAll(context_resultList.subList((context_resultList.size()/3)*2, (context_resultList.size()/3)*3));
				// Each owner triple is resolved and appended to dataCollection by
				// getContextObjectAccess; owners that are neither a person nor a group add
				// nothing.
				for(i=0; i<ownerList.size(); i++) {
					getContextObjectAccess(context, dataCollection, policy, ownerList.get(i), accessList.get(i), commentList.get(i));
				}
			}

			// Return the result to the UI.
			return dataCollection;

		} catch (Exception e) {
			// Every failure inside the try, including FrameworkException from lookups, is
			// rewrapped keeping only its message.
			throw new FoundationException(e.getMessage());
		}
	}

	/**
	 * @param context
	 * @param dataCollection
	 * @param policyName
	 * @param owner
	 * @param access
	 * @param comment
	 * @throws FoundationException
	 * @throws JDOMException
	 * @throws IOException
	 * @throws FrameworkException
	 */
	private void getContextObjectAccess(Context context, Datacollection dataCollection, String policyName, String owner, String access, String comment) throws FoundationException, JDOMException, IOException, FrameworkException {
		// Get Sourcing Access from Page Settings
		Map sourcingAccessMapping = readXMLPolicySourcingAccessSettings(context, policyName);

		//Getting Person name
		String personName = owner.endsWith(PRJ)? owner.substring(0,owner.indexOf(PRJ)) : owner;
		String personType = PropertyUtil.getSchemaName(context, ENOComponentSourcingConstants.SYMBOLIC_TYPE_PERSON);

		// Print Person to get the physicalID
		String _physicalID_Person = MqlUtil.mqlCommand(context, PERSON_QUERY, new String[]{personType,personName,"*",PHYSICALID});

		// The comment is localized once and shared by whichever branch below builds the entry.
		String commentDisplay = geti18NForComments(context, comment);	
		// A non-empty query result means a Person of that name exists; only if it is empty is the
		// group lookup tried, and if that is empty too the owner is skipped silently.
		if(UIUtil.isNotNullAndNotEmpty(_physicalID_Person)) {
			getAccessForPerson(context, dataCollection, access, commentDisplay, sourcingAccessMapping, personName, personType, _physicalID_Person);
		}else {
			String groupType = getUserGroupType(context);
			_physicalID_Person = MqlUtil.mqlCommand(context, PERSON_QUERY, new String[]{groupType,personName,"*",PHYSICALID});	
			if(UIUtil.isNotNullAndNotEmpty(_physicalID_Person)) {
				getAccessForUserGroup(context, dataCollection, access, commentDisplay, sourcingAccessMapping, personName, groupType, _physicalID_Person);
			}
		}
	}

	/**
	 * @param context
	 * @throws FrameworkException 
	 */
	private String getUserGroupType(Context context) throws FrameworkException {
		String groupType = null;
		if(UINavigatorUtil.isCloud(context)) {
			groupType = PropertyUtil.getSchemaName(context, TYPE_GROUP_PROXY);
		}else {
			groupType = PropertyUtil.getSchemaName(context, TYPE_GROUP);
		}
		return groupType;
	}

	/**
	 * @param context
	 * @param dataCollection
	 * @param access
	 * @param commentDisplay
	 * @param sourcingAccessMapping
	 * @param personName
	 * @param groupType
	 * @param _physicalID_Person
	 * @throws FoundationException
	 * @throws FrameworkException
	 */
	private void getAccessForUserGroup(Context context, Datacollection dataCollection, String access, String commentDisplay, Map sourcingAccessMapping, String personName, String groupType, String _physicalID_Person) throws FoundationException, FrameworkException {
		
		Dataobject dataObjectPerson = new Dataobject();
		dataObjectPerson.setId(_physicalID_Person.substring(_physicalID_Person.lastIndexOf(',') + 1,_physicalID_Person.length()));
		dataObjectPerson.setType(groupType);
		
		List <Selectable> selects = new ArrayList<Selectable>(1);
        Select select_title = new Select(TITLE, ATTRIBUTE_TITLE, ExpressionType.BUS, null, false);
        selects.add(select_title);
		
		Dataobject titleValueDtObj = getHelper().print(context, dataObjectPerson.getId(), selects);
		String titleValue = (String)titleValueDtObj.getDataelements().get(TITLE);
		
		DataelementMap map = new DataelementMap();
		map.put(NAME, personName);

		// The Title is exposed as fullName only when not running on cloud; on cloud the entry has
		// no fullName element.
		if(!UINavigatorUtil.isCloud(context)) {
			map.put(FULL_NAME, titleValue);
		}

		/**
		 *  Get the Access rights
		 */
		String accessDisplayStr = access;
		String accessDisplayStrTemp = accessDisplayStr;
		// Compares each logical name's physical string with the owner's access, ignoring case but
		// not order: with Viewer mapped to "read,show", an access of "read,show" yields access
		// "Viewer" and the message for key "...logicalname.Viewer", while "show,read" matches
		// nothing. If several logical names match, the last one in the list wins.
		if(sourcingAccessMapping.containsKey(LOGICAL_NAME_LIST)){
			StringList logicalNamesList = (StringList) sourcingAccessMapping.get(LOGICAL_NAME_LIST);
			for (Iterator iterator = logicalNamesList.iterator(); iterator.hasNext();) {
				String logicalName = (String) iterator.next();
				String physicalNames = (String) sourcingAccessMapping.get(logicalName);
				if(physicalNames.equalsIgnoreCase(access)) {
					accessDisplayStr = getApiHelper().getMessage(context, "enoXSourcingControl.memberaccess.logicalname."+logicalName );
					accessDisplayStrTemp = logicalName;
				}
			}
		}

		map.put(COMMENT, commentDisplay);
		map.put(ACCESS, accessDisplayStrTemp);
		map.put(ACCESS_DISPLAY, accessDisplayStr);
		dataObjectPerson.setDataelements(map);
		dataCollection.getDataobjects().add(dataObjectPerson);
	}

	/**
	 * @param context
	 * @param dataCollection
	 * @param access
	 * @param commentDisplay
	 * @param sourcingAccessMapping
	 * @param personName
	 * @param personType
	 * @param _physicalID_Person
	 * @throws FoundationException
	 */
	private void getAccessForPerson(Context context, Datacollection dataCollection, String access, String commentDisplay, Map sourcingAccessMapping, String personName, String personType, String _physicalID_Person) throws FoundationException {
		Dataobject dataObjectPerson = new Dataobject();
		dataObjectPerson.setId(_physicalID_Person.substring(_physicalID_Person.lastIndexOf(',') + 1,_physicalID_Person.length()));
		dataObjectPerson.setType(personType);
		String fullName = MqlUtil.mqlCommand(context, SELECT_FULLNAME_DUMP,new String[]{personName});
		DataelementMap map = new DataelementMap();
		map.put(NAME, personName);
		map.put(FULL_NAME, fullName);
		map.put(COMMENT, commentDisplay);

		/**
		 *  Get the Access rights
		 */
		String accessDisplayStr = access;
		String accessDisplayStrTemp = accessDisplayStr;
		if(sourcingAccessMapping.containsKey(LOGICAL_NAME_LIST)){
			StringList logicalNamesList = (StringList) sourcingAccessMapping.get(LOGICAL_NAME_LIST);
			for (Iterator iterator = logicalNamesList.iterator(); iterator.hasNext();) {
				String logicalName = (String) iterator.next();
				String physicalNames = (String) sourcingAccessMapping.get(logicalName);
				if(physicalNames.equalsIgnoreCase(access)) {
					accessDisplayStr = getApiHelper().getMessage(context, "enoXSourcingControl.memberaccess.logicalname."+logicalName );
					accessDisplayStrTemp = logicalName;
				}
			}
		}

		map.put(ACCESS, accessDisplayStrTemp);
		map.put(ACCESS_DISPLAY, accessDisplayStr);
		dataObjectPerson.setDataelements(map);
		dataCollection.getDataobjects().add(dataObjectPerson);
	}

	/**
	 * Parses the "SourcingAccess" page as XML and merges, into one map, the logical mappings of
	 * every <policy> element whose comma-separated text names the given policy or "Default".
	 */
	private static Map readXMLPolicySourcingAccessSettings(Context context, String _PolicyName) throws FoundationException, JDOMException, IOException {
		// Get the page content
		String pageContent = MqlUtil.mqlCommand(context, "print page $1 select content dump", new String[]{"SourcingAccess"});

		// Create XML Reader
		SAXBuilder saxBuilder = new SAXBuilder();
		// These three features make the parser reject DOCTYPE declarations and skip external
		// general and parameter entities while reading the page content.
		saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		com.matrixone.jdom.Document jdomDocument = saxBuilder.build(new StringReader(pageContent));

		// Get the Root Element
		Element rootElement = jdomDocument.getRootElement();

		// Get Policies Block Element
		List<Element> policies;
		// Only direct <policy> children of the root are read; nested ones are ignored.
		policies = rootElement.getChildren("policy");

		Map map = new HashMap(8);
		Map defaultMap = new HashMap(8);
		try {
			// Get the Policies
			for(int pol=0; pol< policies.size(); pol++ ) {
				// Create Policy Element
				Element policyElement = policies.get(pol);

				// Check if the the policy is available. 
				StringList policyNames = FrameworkUtil.splitString(policyElement.getTextTrim(),",");
				// Matching is exact against each comma-separated name, so a policy element listing
				// both this policy and "Default" is read only once.
				if(policyNames.contains(_PolicyName) || policyNames.contains("Default")) {
					// Logical Mapping Element
					Element oLogicalMapping = policyElement.getChild("logicalMappings");
					// A matching policy with no logicalMappings child contributes nothing.
					if(oLogicalMapping != null) {
						List oLogicalList = oLogicalMapping.getChildren("logical");

						// LogiCallist
						StringList lList = new StringList(oLogicalList.size());

						// Logical Element
						Element oLogical = null;
						String  lPhysical = "";
						String  lName = "";
						String sTempPhysical ;
						for(int lin=0; lin < oLogicalList.size(); lin++) {
							oLogical = (Element) oLogicalList.get(lin);
							sTempPhysical  = oLogical.getAttributeValue("physical");
							// Spaces are removed from the physical attribute, so "read, show" is
							// stored as "read,show"; a missing attribute becomes the empty string.
							lPhysical	 = (sTempPhysical == null) ? "" : sTempPhysical.replaceAll(" ","");
							lName    	 = oLogical.getTextTrim();
							// All matching policy elements write into the same map, so a logical
							// name that appears again replaces the earlier physical value.
							map.put(lName,lPhysical);
							lList.add(lName);
						}

						// Each matching policy with mappings replaces the logicalNamesList entry,
						// so the list holds the names of the last such policy read, while the map
						// can keep values from earlier ones.
						map.put(LOGICAL_NAME_LIST, lList);
						if(policyNames.contains("Default")) {
							// defaultMap is set to the very same map object, not a copy.
							defaultMap = (HashMap) map;
						}
					}
				}
			}
		} catch(Exception e){
			throw new FoundationException(e.getMessage());
		}
		// Returns the merged map when any policy matched with mappings; otherwise defaultMap,
		// which is then the empty map created above.
		return (map.keySet().size() > 0) ? map : defaultMap;
	}

	/**
	 * Grants or replaces one member's access. It requires changesov access, resolves the member
	 * and writes NAME and fullName back into the caller's data elements. When an access is given,
	 * it applies the ownership change and sends a notification. The same Dataobject is returned,
	 * mutated in place.
	 */
	public Dataobject updateMemberAccessList(Context context, Dataobject dataObject, String objectID) throws FoundationException, JDOMException, IOException {
		
		// Get the object name
		String objectName = objectID.contains("/") ? objectID.substring(0, objectID.indexOf('/'))  :objectID;

		// Object 'exist ' query creation
		String objectExistQuery = PRINT_BUS_$1_SELECT_EXISTS_DUMP ;

		// Check for Object existence
		String objectExists = MqlUtil.mqlCommand(context, objectExistQuery, new String[]{objectName});

		try{
			if (TRUE.equalsIgnoreCase(objectExists)) {

				// Constants
				final String context_accessKeyChangeSOV  = "current.access[changesov]";
				// Object query creation
				String objectQuery = "print bus $1 select $2 $3 $4 $5 $6 $7 dump $8";

				// Get the results
				String dumpSeparatorChar = cFieldSep;
				// The dump yields six fields in this order: id, type, policy, the changesov access
				// flag, Title and name.
				String query_result = MqlUtil.mqlCommand(context, objectQuery, new String[]{objectName, "id", TYPE, POLICY,
						context_accessKeyChangeSOV, ATTRIBUTE_TITLE, NAME, dumpSeparatorChar});

				// Parse the string and get the results
				StringList resultList = StringUtil.split(query_result, dumpSeparatorChar);
				String objId      = resultList.get(0);
				String objType    = resultList.get(1);
				String policy     = resultList.get(2);
				String access     = resultList.get(3);
				String objectTitle = resultList.get(4);
				String objName = resultList.get(5);
				// The Title falls back to the object name for the notification. Anything but
				// "true" for the changesov flag ends the call with a FoundationException carrying
				// "No ChangeSOV access".
				objectTitle = UIUtil.isNullOrEmpty(objectTitle) ? objName : objectTitle;

				// Check for ChangeSOV access on the object
				if(!"true".equalsIgnoreCase(access))
					throw new FrameworkException("No ChangeSOV access");

				// Get Sourcing Access from Page Settings
				Map sourcingAccessMapping = readXMLPolicySourcingAccessSettings(context, policy);

				//Getting Person name
				DataelementMap map = dataObject.getDataelements();

				// Execution begin
				String member = "";
				String memberType = dataObject.getType();
				String fullName = "";
				String memberId = dataObject.getId();
				// A non-empty NAME element identifies the member by name, looked up as a person
				// first and then as a group; otherwise the member is found through the object id
				// in the memberId element.
				if(UIUtil.isNotNullAndNotEmpty(member = (String)map.get(NAME))) {
					
					// Get the Physical ID of member
					String _physicalID_member  = getPersonId(context, member);
					
					// Keeps the text after the last comma of the query dump, the physicalid, and
					// makes it the returned object's id.
					dataObject.setId(_physicalID_member.substring(_physicalID_member.lastIndexOf(',') + 1,_physicalID_member.length()));
					memberId = dataObject.getId();

					List <Selectable> selects = new ArrayList<Selectable>(2);
		            Select select_type = new Select(TYPE, TYPE, ExpressionType.BUS, null, false);
		            Select select_title = new Select(TITLE, ATTRIBUTE_TITLE, ExpressionType.BUS, null, false);
		            selects.add(select_title);
		            selects.add(select_type);
		            
					Dataobject titleValueDtObj = getHelper().print(context, dataObject.getId(), selects);
					// The member's type decides whether fullName is fetched and whether the "_PRJ"
					// suffix is used later; for groups fullName stays "".
					memberType = titleValueDtObj.getType();
					
					if(PropertyUtil.getSchemaName(context, ENOComponentSourcingConstants.SYMBOLIC_TYPE_PERSON).equals(memberType)) {
						fullName = MqlUtil.mqlCommand(context, SELECT_FULLNAME_DUMP,new String[]{member});
					}
				}else {

					List <Selectable> selects = new ArrayList<Selectable>(3);
					Select select_name = new Select(NAME, NAME, ExpressionType.BUS, null, false);
		            Select select_type = new Select(TYPE, TYPE, ExpressionType.BUS, null, false);
		            Select select_title = new Select(TITLE, ATTRIBUTE_TITLE, ExpressionType.BUS, null, false);
		            selects.add(select_name);
		            selects.add(select_type);
		            selects.add(select_title);
		            
					// Prints name, type and Title for the id in memberId; the returned object's
					// id, not memberId itself, becomes the member id used for sharing.
					Dataobject titleValueDtObj = getHelper().print(context, (String)dataObject.getDataelements().get(MEMBER_ID), selects);
					member = (String)titleValueDtObj.getDataelements().get(NAME);
					memberType = titleValueDtObj.getType();
					dataObject.setId(titleValueDtObj.getId());
					memberId = dataObject.getId();
					
					if(PropertyUtil.getSchemaName(context, ENOComponentSourcingConstants.SYMBOLIC_TYPE_PERSON).equals(memberType)) {
						fullName = MqlUtil.mqlCommand(context, SELECT_FULLNAME_DUMP,new String[]{member});
					}
				}
				// Written into the caller's data element map, so the returned Dataobject carries
				// the resolved name even when no access was requested.
				map.put(NAME, member);
				map.put(FULL_NAME, fullName);
				
				// The requested access is normally a logical name such as "Viewer", and the
				// comment becomes the ownership comment; a null comment is treated as "".
				String requestedAccess = (String) map.get(ACCESS);
				String comment = (String)map.get(COMMENT);
				String desc = "";
				if(comment!=null)
					desc = comment;
				// Execute it only in case the access is specified.
				if(UIUtil.isNotNullAndNotEmpty(requestedAccess)) {
					// Ownership is changed before the notification, so a failure in addOwnership
					// means no notification is sent.
					addOwnership(context, objId, sourcingAccessMapping, member, requestedAccess,
							desc, memberType, memberId);
					
					// Notify user
					SourcingNotificationUtil.notifyOnUpdateMemberAccess(context, objectName, objType, objectTitle, member, requestedAccess, 
							"sourcing.notification.event.memberAccessUpdate.setting", 
							"sourcing.notification.person.memberAccessUpdate.msg", true);
				}
			}
			// When the object does not exist, nothing is checked or changed and the Dataobject is
			// returned as given.
			return dataObject;
		}catch(Exception e){
			// Logs the exception before rewrapping it with only its message.
			LOGGER.catching(e);
			throw new FoundationException(e.getMessage());
		}

	}

	/**
	 * @param context
	 * @param objId
	 * @param sourcingAccessMapping
	 * @param member
	 * @param access
	 * @param desc
	 * @param memberType
	 * @param memberId
	 * @throws FrameworkException
	 * @throws FoundationException 
	 */
	private void addOwnership(Context context, String objId, Map sourcingAccessMapping, String member, String access,
			String desc, String memberType, String memberId) throws FrameworkException, FoundationException {
		// Test to convert the Logical names to the physical name
		String physicalAccess = access;
		if(sourcingAccessMapping.containsKey(physicalAccess))
			physicalAccess	= (String) sourcingAccessMapping.get(physicalAccess);

		// Control ownership modification
		String memberTemp = PropertyUtil.getSchemaName(context, ENOComponentSourcingConstants.SYMBOLIC_TYPE_PERSON).equals(memberType)? member+PRJ : member;
		// The lookup keys on organization "-", project and comment together, so the same member
		// with a different comment counts as a separate ownership entry.
		String existingAccess = getExistingAccess(context, objId, desc, memberTemp);
		// An existing entry is replaced in one modify command; otherwise a new entry is added
		// below.
		if(UIUtil.isNotNullAndNotEmpty(existingAccess)) {
			// Replace the existing ownership access on the object
			deleteAndCreateObjectOwnership(context, objId, "-", memberTemp, desc, existingAccess, physicalAccess);
			
			// After replacing ownership, an existing sharing connection has its Access updated,
			// and a missing one is created.
			String connectionId = getShareAccessConnectionId(context, objId, memberId);
			// Uses the logical name, not the physical string, so only Viewer, Contributor and
			// Leader lead to any sharing change.
			String pnOAccess = getPnOAccess(access);
			if(UIUtil.isNotNullAndNotEmpty(connectionId) && pnOAccess != null) {
				// The connection change runs as the UserAgent user; popContext in finally restores
				// the caller's context even when the command fails.
				try {
					ContextUtil.pushContext(context, ENOComponentSourcingConstants.UserAgent, "", "");
					String removeAccessQuery = "modify connection $1 Access $2";
					MqlUtil.mqlCommand(context, removeAccessQuery, new String[] {connectionId, pnOAccess});
				}finally {
					ContextUtil.popContext(context);
				}
			}else {
				if(pnOAccess != null) {
					// create the PnO sharing access to provide access to people of the form.
					createPnOSharingAccess(context, objId, memberId, pnOAccess);
				}
			}
		}else {
			// Formation of the ownership query.
			String objectQuery = "modify bus $1 add ownership $2 $3 for $4 as ";
			StringList selectables = new StringList();
			selectables.add(objId);
			selectables.add("-");
			selectables.add(memberTemp);
			selectables.add(desc);
			// Handle the access
			String[] accessList = physicalAccess.split(",");
			int i = 0;		
			for(i=0; i < accessList.length;i++) {
				objectQuery +=  " $"+(i+5);					
				if(i != (accessList.length - 1))
					objectQuery += ",";
				selectables.add(accessList[i]);
			}
			// The domain-level MqlUtil variant is used here because the arguments are gathered in
			// a StringList.
			com.matrixone.apps.domain.util.MqlUtil.mqlCommand(context, objectQuery,selectables);
			
			// With no existing ownership entry, no existing connection is checked for; a new
			// sharing connection is created whenever the logical access maps to a value.
			String pnOAccess = getPnOAccess(access);
			if(pnOAccess != null) {
				// create the PnO sharing access to provide access to people of the form.
				createPnOSharingAccess(context, objId, memberId, pnOAccess);
			}
		}
	}

	/**
	 * @param context
	 * @param objId
	 * @param memberId
	 * @throws FoundationException
	 */
	private String getShareAccessConnectionId(Context context, String objId, String memberId) throws FoundationException {
		List <Selectable> selects = new ArrayList<Selectable>(2);
        // Query Selectable
        Select select_connectionId= new Select("connectionId", "from[Sharing Access|to.id==" + memberId + "].id", ExpressionType.BUS, null, false);
        Select select_name= new Select(NAME, NAME, ExpressionType.BUS, null, false);
        selects.add(select_connectionId);
        selects.add(select_name);
        
		Dataobject resultElement = getHelper().print(context, objId, selects);
		return (String)resultElement.getDataelements().get("connectionId");
	}

	/**
	 * @param context
	 * @param objId
	 * @param pnOAccess
	 * @param memberId
	 * @throws FoundationException 
	 */
	private void createPnOSharingAccess(Context context, String objId, String memberId, String pnOAccess) throws FoundationException {
		Map attributes = new HashMap();
		attributes.put("Access", pnOAccess);
		try {
			ContextUtil.pushContext(context, ENOComponentSourcingConstants.UserAgent, "", "");	
			getHelper().connect(context, objId, memberId, "Sharing Access", attributes);
		} finally {
			ContextUtil.popContext(context);
		}
	}

	/**
	 * @param access
	 * @return
	 */
	public String getPnOAccess(String access) {
		String result = "";
		// Matching is case-sensitive, and a null argument makes the switch throw
		// NullPointerException; the callers here only pass non-empty access.
		switch (access) {
		case "Viewer":
			result="read";
			break;
		case "Contributor":
			result="edit";
			break;
		case "Leader":
			result="delegate";
			break;
		default:
			result=null;
			break;
		}
		return result;
	}

	/**
	 * @param objectNum
	 * @param organization
	 * @param modifyOwnership
	 * @param modifyAccessDisplay
	 * @throws FrameworkException
	 */
	private static void deleteAndCreateObjectOwnership(Context context, String objectNum, String organization, String modifyOwnership, String modifyCommentDisplay, String existingAccessStr, 
			String modifyAccessDisplay) throws FrameworkException {
		// Builds a single modify command that removes the old access and adds the new one, so both
		// changes go through one call. The placeholder counter i carries on from the remove clause
		// into the add clause. For example, old "read,show,modify" and new "read,modify,delete"
		// give "modify bus $1 remove ownership $2 $3 for $4 as $5 add ownership $6 $7 for $8 as
		// $9,$10". The value passed as organization fills the organization slot ("-" from the
		// caller). read and show are filtered out of both lists, so this command never removes or
		// re-adds them. If both filtered lists are empty, the command is just "modify bus $1".
		StringBuilder sb = new StringBuilder();
		StringList selectables = new StringList();
		// Initial commands
		int i = 1;
		sb.append("modify bus ");
		sb.append("$");
		sb.append(i);
		selectables.add(objectNum);
		i++;
		// Remove ownership query creation
		String delAccess = removeReadShowAccess(existingAccessStr);
		if(UIUtil.isNotNullAndNotEmpty(delAccess)){
			String[] accessValuesArr = delAccess.split(",");

			sb.append(" remove ownership");
			sb.append(" $"+i);
			selectables.add(organization);
			i++;

			sb.append(" $"+i);
			selectables.add(modifyOwnership);
			i++;

			sb.append(" for $"+i);
			selectables.add(modifyCommentDisplay);
			i++;

			sb.append(" as ");
			// Numbering continues from the clause header, and commas go only between placeholders,
			// never after the last one.
			for (int j = 0; j < accessValuesArr.length; j++) {
				sb.append("$").append(i);
				selectables.add(accessValuesArr[j]);
				if (j != (accessValuesArr.length - 1))
					sb.append(',');
				i++;
			}
		}
		// Add ownership query
		String addAccess = removeReadShowAccess(modifyAccessDisplay);
		if(UIUtil.isNotNullAndNotEmpty(addAccess)){
			String[] accessValuesArr = addAccess.split(",");
			sb.append(" add ownership");
			sb.append(" $"+i);
			selectables.add(organization);
			i++;

			sb.append(" $"+i);
			selectables.add(modifyOwnership);
			i++;

			sb.append(" for $"+i);
			selectables.add(modifyCommentDisplay);
			i++;

			sb.append(" as ");
			for (int j = 0; j < accessValuesArr.length; j++) {
				sb.append("$").append(i);
				selectables.add(accessValuesArr[j]);
				if (j != (accessValuesArr.length - 1))
					sb.append(',');
				i++;
			}
		}
		
		// The command and selectables are built in step, so placeholder $k is always filled by
		// element k of selectables.
		String commandStr = sb.toString();
		com.matrixone.apps.domain.util.MqlUtil.mqlCommand(context, commandStr,selectables);
	}
	
	/**
	 * @param context
	 * @param memberName
	 * @return
	 * @throws FoundationException
	 * @throws FrameworkException
	 */
	public String getPersonId(Context context, String memberName) throws FoundationException, FrameworkException {
		
		String personId = null;
		//Find person name at first level
		String personType = PropertyUtil.getSchemaName(context, ENOComponentSourcingConstants.SYMBOLIC_TYPE_PERSON);
		String whereExpession = "*";

		personId = MqlUtil.mqlCommand(context, PERSON_QUERY, new String[]{personType,memberName,whereExpession,PHYSICALID});
		
		if(UIUtil.isNullOrEmpty(personId)) { // in case it's a group name then find its physical id
			String groupType = null;
			if(UINavigatorUtil.isCloud(context)) {
				groupType = PropertyUtil.getSchemaName(context, TYPE_GROUP_PROXY);
			}else {
				groupType = PropertyUtil.getSchemaName(context, TYPE_GROUP);
			}
			personId = MqlUtil.mqlCommand(context, PERSON_QUERY,new String[]{groupType, memberName, whereExpession, PHYSICALID});
			if (UIUtil.isNullOrEmpty(personId)) {
				throw new FrameworkException("Person name is invalid");
			}
		}
		return personId;
	}

	/**
	 * @param context
	 * @param objectNum
	 * @param modifyCommentDisplay
	 * @param modifyOwnership
	 * @return
	 * @throws FoundationException
	 */
	private String getExistingAccess(Context context, String objectNum, String modifyCommentDisplay,
			String modifyOwnership) throws FoundationException {
		String accessSelect = "access";
		String accessQuery = "print bus $1 select $2 dump";
		return MqlUtil.mqlCommand(context,accessQuery, new String[]{objectNum,"ownership[-"+cFieldSep+modifyOwnership+cFieldSep+modifyCommentDisplay+"]."+accessSelect});
	}
	
	/**
	 * @param accessValues
	 * @return
	 */
	public static String removeReadShowAccess(String accessValues) {
		String removeDuplicate = accessValues;
		if(removeDuplicate.contains("read,")) {
			removeDuplicate = removeDuplicate.replace("read,", "");
		}
		if(removeDuplicate.contains("show,")) {
			removeDuplicate = removeDuplicate.replace("show,", "");
		}
		if(removeDuplicate.contains("read")) {
			removeDuplicate = removeDuplicate.replace("read", "");
		}
		if(removeDuplicate.contains("show")) {
			removeDuplicate = removeDuplicate.replace("show", "");
		}
		return removeDuplicate;
	}

	
	/**
	 * Removes one member's access. It requires changesov access and resolves the member as
	 * updateMemberAccessList does. It then checks that the existing ownership access equals the
	 * requested one before removing it and deleting any sharing connection.
	 */
	public Dataobject deleteMemberAccessList(Context context, Dataobject dataObject, String objectID) throws FoundationException {
		
		// Get the object name
		String objectName = objectID.contains("/") ? objectID.substring(0, objectID.indexOf('/'))  :objectID;

		// Object 'exist ' query creation
		String objectExistQuery = PRINT_BUS_$1_SELECT_EXISTS_DUMP ;

		// Check for Object existence
		String objectExists = MqlUtil.mqlCommand(context, objectExistQuery, new String[]{objectName});

		try{
			if (TRUE.equalsIgnoreCase(objectExists)) {

				// Constants
				final String context_accessKeyChangeSOV  = "current.access[changesov]";
				// Object query creation
				String objectQuery = "print bus $1 select $2 $3 $4 $5 $6 $7 dump $8";

				// Get the results
				String dumpSeparatorChar = cFieldSep;
				// Same six-field dump as in updateMemberAccessList: id, type, policy, changesov
				// flag, Title and name.
				String query_result = MqlUtil.mqlCommand(context, objectQuery, new String[]{objectName, "id", TYPE, POLICY,
						context_accessKeyChangeSOV, ATTRIBUTE_TITLE, NAME, dumpSeparatorChar});

				// Parse the string and get the results
				StringList resultList = StringUtil.split(query_result, dumpSeparatorChar);
				String objId      = resultList.get(0);
				String objType     = resultList.get(1);
				String policy     = resultList.get(2);
				String access     = resultList.get(3);
				String objTitle   = resultList.get(4);
				String objName 	  = resultList.get(5);
				// The Title falls back to the object name. A changesov flag other than "true" ends
				// the call with "No ChangeSOV access" wrapped in a FoundationException.
				objTitle = UIUtil.isNullOrEmpty(objTitle) ? objName : objTitle;
				// Check for ChangeSOV access on the object
				if(!"true".equalsIgnoreCase(access))
					throw new FrameworkException("No ChangeSOV access");

				// Get Sourcing Access from Page Settings
				Map sourcingAccessMapping = readXMLPolicySourcingAccessSettings(context, policy);

				//Getting Person name
				DataelementMap map = dataObject.getDataelements();

				// Execution begin
				String member = "";
				String memberType = "";
				String fullName = "";
				String memberId = dataObject.getId();
				memberType = dataObject.getType();
				// As in updateMemberAccessList, the member comes from the NAME element if present,
				// otherwise from the memberId element.
				if(UIUtil.isNotNullAndNotEmpty(member = (String)map.get(NAME))) {

					// Get the Physical ID of member
					String _physicalID_member  = getPersonId(context, member);
					
					dataObject.setId(_physicalID_member.substring(_physicalID_member.lastIndexOf(',') + 1,_physicalID_member.length()));

					List <Selectable> selects = new ArrayList<Selectable>(2);
		            Select select_type = new Select(TYPE, TYPE, ExpressionType.BUS, null, false);
		            Select select_title = new Select(TITLE, ATTRIBUTE_TITLE, ExpressionType.BUS, null, false);
		            selects.add(select_title);
		            selects.add(select_type);
		            
					Dataobject titleValueDtObj = getHelper().print(context, dataObject.getId(), selects);
					memberType = titleValueDtObj.getType();
					memberId = dataObject.getId();
					
					
					if(PropertyUtil.getSchemaName(context, ENOComponentSourcingConstants.SYMBOLIC_TYPE_PERSON).equals(memberType)) {
						fullName = MqlUtil.mqlCommand(context, SELECT_FULLNAME_DUMP,new String[]{member});
					}

				}else {

					List <Selectable> selects = new ArrayList<Selectable>(2);
					Select select_name = new Select(NAME, NAME, ExpressionType.BUS, null, false);
		            Select select_type = new Select(TYPE, TYPE, ExpressionType.BUS, null, false);
		            Select select_title = new Select(TITLE, ATTRIBUTE_TITLE, ExpressionType.BUS, null, false);
		            selects.add(select_name);
		            selects.add(select_type);
		            selects.add(select_title);
		            
					// The looked-up object's id replaces the Dataobject id and is used as memberId
					// for the sharing connection lookup.
					Dataobject titleValueDtObj = getHelper().print(context, (String)dataObject.getDataelements().get(MEMBER_ID), selects);
					member = (String)titleValueDtObj.getDataelements().get(NAME);
					memberType = titleValueDtObj.getType();
					dataObject.setId(titleValueDtObj.getId());
					memberId = dataObject.getId();
					
					if(PropertyUtil.getSchemaName(context, ENOComponentSourcingConstants.SYMBOLIC_TYPE_PERSON).equals(memberType)) {
						fullName = MqlUtil.mqlCommand(context, SELECT_FULLNAME_DUMP,new String[]{member});
					}
					
				}
				
				map.put(NAME, member);
				map.put(FULL_NAME, fullName);

				// With no access element nothing is removed, and the Dataobject is returned with
				// only NAME and fullName updated.
				String requestedAccess = (String) map.get(ACCESS);
				String comment = (String)map.get(COMMENT);
				String desc = "";
				if(comment!=null)
					desc = comment;
				// Execute it only in case the access is specified.
				if(UIUtil.isNotNullAndNotEmpty(requestedAccess)) {

					// Test to convert the Logical names to the physical name
					String physicalAccess = requestedAccess;
					// Logical names are translated to their physical string here only for the
					// comparison below; modifyOwnership repeats the translation for the command.
					if(sourcingAccessMapping.containsKey(physicalAccess))
						physicalAccess	= (String) sourcingAccessMapping.get(physicalAccess);

					// Find the access of the user itself
					String memberTemp = PropertyUtil.getSchemaName(context, ENOComponentSourcingConstants.SYMBOLIC_TYPE_PERSON).equals(memberType)? member+PRJ : member;
					// A missing ownership entry for this project and comment ends the call with an
					// error instead of removing nothing.
					String existingAccess = getExistingAccess(context, objId, desc, memberTemp);
					if(!UIUtil.isNotNullAndNotEmpty(existingAccess))
						throw new FrameworkException("User dosen't have access on the object");

					// The requested and existing lists must be equal as sets of equal size. Viewer
					// mapped to "read,show" against an existing "show,read" passes, while an
					// existing "read,show,modify" fails on size and throws.
					StringList accessList = StringUtil.split(physicalAccess, ",");
					StringList existingAccessList = StringUtil.split(existingAccess, ",");
					
					boolean contains = true;
					if(existingAccessList.size() != accessList.size())
						contains = false;
					
					if(!accessList.containsAll(existingAccessList))
						contains = false;
					
					if(!contains)
						throw new FrameworkException("User dosen't have '"+requestedAccess+"' on the object");

					// The ownership entry's accesses are removed before the sharing connection is
					// looked up.
					modifyOwnership(context, objId, sourcingAccessMapping, member, requestedAccess,
							desc, memberType);
					
					String connectionId = getShareAccessConnectionId(context, objId, memberId);
					// The connection is removed as UserAgent. The notification call sits in the
					// finally block, so it is made only when a sharing connection was found, and
					// after the context is popped.
					if(UIUtil.isNotNullAndNotEmpty(connectionId)) {
						try {
							ContextUtil.pushContext(context, ENOComponentSourcingConstants.UserAgent, "", "");	
							ObjectEditUtil.disconnect(context, connectionId);
						}finally {
							ContextUtil.popContext(context);
						// Notify user
						SourcingNotificationUtil.notifyOnUpdateMemberAccess(context, objectName, objType, objTitle, member, requestedAccess, 
								"sourcing.notification.event.memberAccessUpdate.setting", 
								"sourcing.notification.person.memberAccessDelete.msg", true);
						}
					}
				}
			}
			// A missing object or an absent access leaves ownership untouched, and the same
			// Dataobject is returned.
			return dataObject;
		}catch(Exception e){
			throw new FoundationException(e.getMessage());
		}
	}

	/**
	 * @param context
	 * @param objectNum
	 * @param sourcingAccessMapping
	 * @param modifyOwnership
	 * @param modifyCommentDisplay
	 * @param modifyAccessDisplay
	 * @param memberType
	 * @throws FrameworkException
	 */
	private void modifyOwnership(Context context, String objectNum, Map sourcingAccessMapping,
			String modifyOwnership, String modifyAccessDisplay,
			String modifyCommentDisplay, String memberType) throws FrameworkException {
		// Test to convert the Logical names to the physical name
		String physicalAccess = modifyAccessDisplay;
		if(sourcingAccessMapping.containsKey(physicalAccess))
			physicalAccess	= (String) sourcingAccessMapping.get(physicalAccess);
		// Control ownership modification
		modifyOwnership = PropertyUtil.getSchemaName(context, ENOComponentSourcingConstants.SYMBOLIC_TYPE_PERSON).equals(memberType)? modifyOwnership+PRJ : modifyOwnership;
		// Placeholder numbering matches addOwnership: $1 to $4 are object, "-", project and
		// comment, and accesses start at $5.
		String objectQuery = "modify bus $1 remove ownership $2 $3 for $4 as ";
		StringList selectables = new StringList();
		selectables.add(objectNum);
		selectables.add("-");
		selectables.add(modifyOwnership);
		selectables.add(modifyCommentDisplay);
		// Handle the access
		String[] accessList = physicalAccess.split(",");
		int i = 0;		
		for(i=0; i < accessList.length;i++) {
			objectQuery +=  " $"+(i+5);					
			if(i != (accessList.length - 1))
				objectQuery += ",";
			selectables.add(accessList[i]);
		}
		com.matrixone.apps.domain.util.MqlUtil.mqlCommand(context, objectQuery,selectables);
	}
	
	/**
	 * @param context
	 * @param comments
	 * @return
	 */
	private String geti18NForComments(Context context, String comments) {
		String commentDisplay = comments;
		if (UIUtil.isNotNullAndNotEmpty(comments)) {
			if ("primary".equalsIgnoreCase(comments)) {
				commentDisplay = EnoviaResourceBundle.getProperty(context, NLS_CATALOG_FRAMEWORK, context.getLocale(),
						"emxFramework.MultipleOwnership.Primary"); 
			} else if (comments.startsWith("Multiple Ownership")) {
				commentDisplay = EnoviaResourceBundle.getProperty(context, NLS_CATALOG_FRAMEWORK, context.getLocale(),
						"emxFramework.MultipleOwnership.Comments"); 
			} else if (comments.startsWith(COMMENT_MULTIPLE_OWNERSHIP_GRANTED)) {
				commentDisplay = comments.replaceFirst(COMMENT_MULTIPLE_OWNERSHIP_GRANTED, EnoviaResourceBundle.getProperty(context, NLS_CATALOG_FRAMEWORK, context.getLocale(),
						"emxFramework.MultipleOwnership.Granted")); 
			}
		}
		return commentDisplay;
	}
}
