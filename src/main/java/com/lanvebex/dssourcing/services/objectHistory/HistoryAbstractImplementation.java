/*
 * Builds a display-ready change history for one business object. Raw history records are read from
 * the object, optionally cut to a configured number of recent entries, then parsed one by one,
 * filtered by a subclass rule and turned into HistoryBean entries whose descriptions are rewritten
 * with localized labels and readable titles. To name the objects in connect and disconnect
 * records, the class first prints every relationship end of the object into maps keyed by "type
 * name revision", then patches those maps with proxy titles and VPMReference names. Subclasses
 * supply the record filter, the candidate connection types, extra entries and the final shaping of
 * the body. getObjectHistory drives the whole path; the response bean, the full-name cache and the
 * vault are instance state shared by every call on one instance.
 */
package com.lanvebex.dssourcing.services.objectHistory;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.helper.SuperUserOperations;
import com.lanvebex.dssourcing.services.implementations.ENOXSourcingCommonBaseImpl;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.eMatrixDateFormat;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Subclasses fill in the four abstract hooks at the end of the class. Entries are appended to the
 * body of the bean held in responseBean, and nothing in this class empties that body, so each call
 * on the same instance adds to what earlier calls left there.
 */
abstract class HistoryAbstractImplementation extends ENOXSourcingCommonBaseImpl {

	/**
	 * Keys shared by the map returned from getHistoryData and the per-record map built by
	 * parseRecord; TYPE is also used as a key in the context-object info and in the additional
	 * parameters of a bean.
	 */
	private static final String TIME = "time";

	private static final String USER = "user";

	private static final String ACTION = "action";

	private static final String STATE = "state";

	private static final String TYPE = "type";

	/**
	 * Cache from user name to full name, filled by getFullNameOfUser, so each user is resolved at
	 * most once per instance; it is never cleared here.
	 */
	Map<String, String> fullNameMapping = new HashMap<>();

	/**
	 * Result holder returned by getObjectHistory; history entries are appended to its body and its
	 * context-object info is filled as records are processed.
	 */
	private ResponseBean responseBean = new ResponseBean();
	
	/**
	 * Optional injected helper for switching context; when it is unset, getSuperUser supplies a
	 * new one.
	 */
	private SuperUserOperations superUser;

	public ResponseBean getResponseBean() {
		return responseBean;
	}

	public void setResponseBean(ResponseBean responseBean) {
		this.responseBean = responseBean;
	}

	public SuperUserOperations getSuperUser() {
		// When the field is unset, every call returns a different new object, so a caller must
		// keep the one it got and use it for both pushContext and popContext, as getObjectHistory
		// does.
		return this.superUser == null ? new SuperUserOperations() :  this.superUser;
	}

	public void setSuperUser(SuperUserOperations superUser) {
		this.superUser = superUser;
	}

	/**
	 * Reads the raw history of objectId and turns it into the response bean. The steps run in this
	 * order: read the raw history, load the allowed-actions setting, build the map of related
	 * objects and patch its titles, then convert each record. After the records come the
	 * subclass's custom entries and its final reshaping of the body. contextObjectDO must carry
	 * "contexttitle" or "contextname", "contexttype" and "contextpolicy" entries, which are used
	 * for the texts built here.
	 */
	protected ResponseBean getObjectHistory(HttpServletRequest request, Context context, String objectId, Dataobject contextObjectDO) throws FoundationException, MatrixException {
		getApiHelper().debug("------------------------------------------ENOXObjectExportHistoryImplementation.getObjectHistory starts-------------------------------------");
		getApiHelper().debug("context object details=" + contextObjectDO.getDataelements().toString());
		SuperUserOperations superUserOperations = getSuperUser();
		boolean pushed = false;
		try {
			// The vault must be stored before getHistoryData, which needs it when an object is
			// looked up by type, name and revision instead of by id.
			setVaultFromContext(context);
			// The raw history is read with the context as passed in; only the lookups that follow
			// run after pushContext.
			Map<String, StringList> historyData = getHistoryData(context, objectId, null, false);
			superUserOperations.pushContext(context);
			// Set only after a successful push, so the finally block never pops a context that was
			// not pushed, for example when getHistoryData throws.
			pushed = true;

			StringList timeList = historyData.get(TIME);
			StringList userList = historyData.get(USER);
			StringList actionList = historyData.get(ACTION);
			StringList stateList = historyData.get(STATE);
			StringList descriptionList = historyData.get(DESCRIPTION);

			HistoryBean historyBean;
			Map<String, String> recordMap;
			String user;
			String fullName;
			String time;
			String action;
			String description;
			String state;
			String actionsList = "";

			String[] allowedActions = new String[0];
			// A setting lookup that returns its own key is treated as missing, and allowedActions
			// then stays empty. Otherwise the value is split on commas without trimming, so
			// "modify, connect" gives "modify" and " connect".
			actionsList = XSourcingResourceBundle.getSetting("emxXSourcing.ObjectHistory.allowedActions");
			if(UIUtil.isNotNullAndNotEmpty(actionsList) && !"emxXSourcing.ObjectHistory.allowedActions".equalsIgnoreCase(actionsList)) {
				allowedActions = actionsList.split(",");
			}

			// Maps of the objects currently at either end of the object's relationships, keyed by
			// "type name revision"; connect and disconnect descriptions are resolved against them.
			Map<String, Map<String, String>> attributesMap = getAttributesMapping(context, objectId);
			getApiHelper().debug("attributesMap="+attributesMap.toString());

			//Map of proxied objects.
			//Key : actual id of the proxied object
			//Value : type name revision key of the proxy object
			Map<String, String> proxyObjIDMap = getProxyObjIDMap(context, attributesMap);
			getApiHelper().debug("proxyObjIDMap="+proxyObjIDMap.toString());
			//Update the title map with proxy titles and with the titles of VPMReference objects
			
			attributesMap = updateMapWithProxyTitles(attributesMap, proxyObjIDMap);
			attributesMap=updateTitleMapForVPMReference(context,attributesMap);
			
			getApiHelper().debug("attributesMap updated with proxy titles="+attributesMap.toString());
			String prevDesc = null;
			
			// The three lists are parallel; index i is one history record. timeList drives the
			// loop, so the other lists must be at least as long.
			for(int i=0;i<timeList.size();i++)
			{
				// Repeat filter: only descriptions containing "description:" are remembered, and a
				// record whose description equals the remembered one is skipped. With records A
				// (containing "description:"), B and then A again, the second A is skipped even
				// though B lies between them, because B does not replace the remembered text.
				if(!descriptionList.get(i).equals(prevDesc)) {
					
					if(descriptionList.get(i).contains("description:")) {
						prevDesc = descriptionList.get(i);
					}
				}
				else {
					continue;
				}
				historyBean = new HistoryBean();
				// Strips the "label: " prefixes and resolves the user's full name for record i.
				recordMap = parseRecord(context,i,userList,timeList,actionList,descriptionList,stateList); 
				user = recordMap.get(USER);
				time = recordMap.get(TIME);
				action = recordMap.get(ACTION);
				description = recordMap.get(DESCRIPTION);
				state = recordMap.get(STATE);
				fullName = recordMap.get("fullName");
				// The subclass filter sees the parsed values before any description is rewritten,
				// so dropped records cost no further lookups.
				if(skipRecord(allowedActions,action,description,state)) {
					continue;
				}
				// Actions are matched without regard to case; records with any other action keep
				// their raw description.
				if("modify".equalsIgnoreCase(action)){
					description = getModifiedDescriptionForUpdate(context,attributesMap,description,contextObjectDO,historyBean);
				}
				if("connect".equalsIgnoreCase(action) || "disconnect".equalsIgnoreCase(action)){
					description = getModifiedDescriptionForConnection(context,attributesMap,description,contextObjectDO,action,historyBean);
				}
				if("promote".equalsIgnoreCase(action) || "demote".equalsIgnoreCase(action)){
					description = getPromoteDemoteDescription(context,state,action,contextObjectDO);
				}
				historyBean.getAuthor().setUser(user);
				historyBean.getAuthor().setFullName(fullName);
				historyBean.setAction(action);
				historyBean.setDate(time);
				historyBean.setDescription(description);
				historyBean.setState(state);
				getResponseBean().getBody().add(historyBean);
				// The context title falls back to the name when it is empty. The same two values
				// are written on every kept record, so when no record survives the filter the
				// context-object info is never filled.
				String contextObjectTitle = (String) contextObjectDO.getDataelements().get(CONTEXT_TITLE);
				if(UIUtil.isNullOrEmpty(contextObjectTitle)) {
					contextObjectTitle = (String) contextObjectDO.getDataelements().get(CONTEXT_NAME);
				}
				String contextObjectType = (String) contextObjectDO.getDataelements().get("contexttype");
				getResponseBean().getContextobjectinfo().put(TITLE, contextObjectTitle);
				getResponseBean().getContextobjectinfo().put(TYPE, contextObjectType);
			}
			// Subclass entries are gathered only after all built-in entries are in the body, and
			// prepareNewResponseBody can then merge or reorder them.
			List<HistoryBean> customHistoryEntries = getCustomHistoryEntries(context, contextObjectDO);
			getApiHelper().debug("ENOXObjectExportHistoryImplementation.getObjectHistory::customHistoryEntries="+customHistoryEntries);
			prepareNewResponseBody(context, customHistoryEntries);

			getApiHelper().debug("------------------------------------------ENOXObjectExportHistoryImplementation.getObjectHistory ends-------------------------------------");
			getResponseBean().setSuccess("true");
			return getResponseBean();
		} catch (Exception e) {
			throw new FoundationException(e);
		} finally {
			// The pop uses the same instance that was pushed, which is why getSuperUser is called
			// only once above.
			if (pushed) {
				superUserOperations.popContext(context);
			}
		}
	}
	
	/**
	 * Each raw value has the form "label: value", and the prefix is cut off at the label's
	 * position. For example, "state: In Work" becomes "In Work" and "time: <t>" becomes "<t>".
	 * Values that are null, the text "null" or empty are passed through unchanged. The full name
	 * is looked up only when a user is present and is "" otherwise. The description is returned
	 * raw, and i must be a valid index in all five lists.
	 */
	protected Map<String, String> parseRecord(Context context, int i, StringList userList, StringList timeList,
			StringList actionList, StringList descriptionList, StringList stateList) throws FoundationException, MatrixException {
		Map<String, String> recordMap = new HashMap<>();
		String user = userList.get(i);
		String time = timeList.get(i);
		String action = actionList.get(i);
		String description = descriptionList.get(i);
		String state = stateList.get(i);
		String fullName = "";
		if(!(state == null || "null".equals(state) || state.length() <= 0)) {
			state = state.substring(state.indexOf("state: ")+7 , state.length()).trim();
		}
		if(!(time == null || "null".equals(time) || time.length() <= 0)) {
			time = time.substring(time.indexOf("time: ")+6 , time.length()).trim();
		}
		if(!(user == null || "null".equals(user) || user.length() <= 0)) {
			user = user.substring(user.indexOf("user: ")+6 , user.length()).trim();
			fullName = getFullNameOfUser(context, user);
		}
		// The action carries no label prefix, so it is only trimmed.
		if(!(action == null || action.equalsIgnoreCase("null") || action.equals(""))) {
			action = action.trim();
		}
		recordMap.put(USER, user);
		recordMap.put("fullName", fullName);
		recordMap.put(TIME, time);
		recordMap.put(ACTION, action);
		recordMap.put(DESCRIPTION, description);
		recordMap.put(STATE, state);
		return recordMap;
	}

	/**
	 * Prints, for every relationship of the object, the type, name, revision, physical id, title
	 * candidates and proxy attributes of both its from and to ends, plus the relationship name.
	 * The per-relationship lists are merged into one set of seven maps keyed by "type name
	 * revision". Because the object itself sits at one end of each relationship, its own entry
	 * ends up in the maps too.
	 */
	protected Map<String, Map<String, String>> getAttributesMapping(Context context, String objectId) throws FoundationException, MatrixException
	{
		//select all the relevant attributes of the from and to objects of the relationships of the object whose history is listed
		List<Select> select = new ArrayList<>();

		// Each select returns one value per relationship, so all lists read below are parallel by
		// relationship index.
		select.add(new Select("physicalIdTO", "relationship.to.physicalid", ExpressionType.BUS, null, true));
		select.add(new Select("typeTO", "relationship.to.type", ExpressionType.BUS, null, true));
		select.add(new Select("nameTO", "relationship.to.name", ExpressionType.BUS, null, true));
		select.add(new Select("revisionTO", "relationship.to.revision", ExpressionType.BUS, null, true));
		select.add(new Select("titleTO", "relationship.to.attribute[Title]", ExpressionType.BUS, null, true));
		select.add(new Select("titleTOMarketingName", "relationship.to.attribute[Marketing Name]", ExpressionType.BUS, null, true));
		select.add(new Select("titleTOPLMEntityVname", "relationship.to.attribute[PLMEntity.V_Name]", ExpressionType.BUS, null, true));
		select.add(new Select("proxy_titleTO", "relationship.to.attribute[ProxyItem.Proxy_Title]", ExpressionType.BUS, null, true));
		select.add(new Select("proxy_actualidTO", "relationship.to.attribute[ProxyItem.Proxy_Id]", ExpressionType.BUS, null, true));

		select.add(new Select("relationshipName", "relationship.name", ExpressionType.BUS, null, true));
		
		select.add(new Select("physicalIdFROM", "relationship.from.physicalid", ExpressionType.BUS, null, true));
		select.add(new Select("typeFROM", "relationship.from.type", ExpressionType.BUS, null, true));
		select.add(new Select("nameFROM", "relationship.from.name", ExpressionType.BUS, null, true));
		select.add(new Select("revisionFROM", "relationship.from.revision", ExpressionType.BUS, null, true));
		select.add(new Select("titleFROM", "relationship.from.attribute[Title]", ExpressionType.BUS, null, true));
		select.add(new Select("titleFROMMarketingName", "relationship.from.attribute[Marketing Name]", ExpressionType.BUS, null, true));
		select.add(new Select("titleFROMPLMEntityVname", "relationship.from.attribute[PLMEntity.V_Name]", ExpressionType.BUS, null, true));
		select.add(new Select("proxy_titleFROM", "relationship.from.attribute[ProxyItem.Proxy_Title]", ExpressionType.BUS, null, true));
		select.add(new Select("proxy_actualidFROM", "relationship.from.attribute[ProxyItem.Proxy_Id]", ExpressionType.BUS, null, true));
		/*
		 * Please note: The title's display order is
		 * 1.Title
		 * 2.Marketing Name
		 * 3.PLMEntity.V_Name
		 */

		Dataobject printDO = getHelper().print(context, objectId, select);

		// The casts assume print returns multi-valued selects as ArrayList; a select with no
		// values can come back as null.
		ArrayList <String> physicalIdTOList = (ArrayList <String>) printDO.getDataelements().get("physicalIdTO");
		ArrayList <String> typeTOList = (ArrayList <String>) printDO.getDataelements().get("typeTO");
		ArrayList <String> nameTOList = (ArrayList <String>) printDO.getDataelements().get("nameTO");
		ArrayList <String> revisionTOList = (ArrayList <String>) printDO.getDataelements().get("revisionTO");
		ArrayList <String> titleTOList = (ArrayList <String>) printDO.getDataelements().get("titleTO");
		ArrayList <String> titleTOMarketingNameList = (ArrayList <String>) printDO.getDataelements().get("titleTOMarketingName");
		ArrayList <String> titleTOPLMEntityList = (ArrayList <String>) printDO.getDataelements().get("titleTOPLMEntityVname");
		// One resolved title per relationship end, picked by the precedence in getFinalTitleList.
		List <String> titleTOFinalList=getFinalTitleList(nameTOList,titleTOList,titleTOMarketingNameList,titleTOPLMEntityList);
		ArrayList <String> proxy_actualidTOList = (ArrayList <String>) printDO.getDataelements().get("proxy_actualidTO");
		ArrayList <String> proxy_titleTOList = (ArrayList <String>) printDO.getDataelements().get("proxy_titleTO");

		ArrayList <String> relationshipNameList = (ArrayList <String>) printDO.getDataelements().get("relationshipName");
		
		ArrayList <String> physicalIdFROMList = (ArrayList <String>) printDO.getDataelements().get("physicalIdFROM");
		ArrayList <String> typeFROMList = (ArrayList <String>) printDO.getDataelements().get("typeFROM");
		ArrayList <String> nameFROMList = (ArrayList <String>) printDO.getDataelements().get("nameFROM");
		ArrayList <String> revisionFROMList = (ArrayList <String>) printDO.getDataelements().get("revisionFROM");
		ArrayList <String> titleFROMList = (ArrayList <String>) printDO.getDataelements().get("titleFROM");
		ArrayList <String> titleFROMMarketingNameList = (ArrayList <String>) printDO.getDataelements().get("titleFROMMarketingName");
		ArrayList <String> titleFROMPLMEntityList = (ArrayList <String>) printDO.getDataelements().get("titleFROMPLMEntityVname");
		List <String> titleFROMFinalList=getFinalTitleList(nameFROMList,titleFROMList,titleFROMMarketingNameList,titleFROMPLMEntityList);

		ArrayList <String> proxy_actualidFROMList = (ArrayList <String>) printDO.getDataelements().get("proxy_actualidFROM");
		ArrayList <String> proxy_titleFROMList = (ArrayList <String>) printDO.getDataelements().get("proxy_titleFROM");
		
		// These seven inner maps are the only ones ever created; the TO pass below writes into the
		// same instances.
		Map<String, List<String>> dataMapFROM = new HashMap<>();
		Map<String, Map<String, String>> attributesMapFROM = new HashMap<>();
		HashMap titleMapFROM= new HashMap();
		HashMap revisionMapFROM= new HashMap();
		HashMap typeMapFROM= new HashMap();
		//Map for actual proxy id of proxied object
		HashMap proxyidMapFROM =new HashMap();
		HashMap proxyTitleMapFROM =new HashMap();
		HashMap relationshipNameMapFROM =new HashMap();
		HashMap physicalidMapFROM =new HashMap();

		attributesMapFROM.put("titleMap", titleMapFROM);
		attributesMapFROM.put("revisionMap", revisionMapFROM);
		attributesMapFROM.put("typeMap", typeMapFROM);
		attributesMapFROM.put("proxy_actualidMap", proxyidMapFROM);
		attributesMapFROM.put("proxy_titleMap", proxyTitleMapFROM);
		attributesMapFROM.put("relationshipNameMap", relationshipNameMapFROM);
		attributesMapFROM.put("physicalidMap", physicalidMapFROM);

		dataMapFROM.put("physicalIdList", physicalIdFROMList);
		dataMapFROM.put("typeList", typeFROMList);
		dataMapFROM.put("nameList", nameFROMList);
		dataMapFROM.put("revisionList", revisionFROMList);
		dataMapFROM.put("titleList", titleFROMFinalList);
		dataMapFROM.put("proxy_actualIDList", proxy_actualidFROMList);
		dataMapFROM.put("proxy_titleList", proxy_titleFROMList);
		dataMapFROM.put("relationshipNameList", relationshipNameList);
		

		// FROM ends are written first and TO ends second into the same maps, so when one "type
		// name revision" appears at both ends, the TO values are the ones kept.
		attributesMapFROM=mappingProcess(dataMapFROM,attributesMapFROM);

		Map<String, List<String>> dataMapTO = new HashMap<>();
		Map<String, Map<String, String>> attributesMapTO = new HashMap<>();

		dataMapTO.put("physicalIdList", physicalIdTOList);
		dataMapTO.put("typeList", typeTOList);
		dataMapTO.put("nameList", nameTOList);
		dataMapTO.put("revisionList", revisionTOList);
		dataMapTO.put("titleList", titleTOFinalList);
		dataMapTO.put("proxy_actualIDList", proxy_actualidTOList);
		dataMapTO.put("proxy_titleList", proxy_titleTOList);
		dataMapTO.put("relationshipNameList", relationshipNameList);
		
		attributesMapTO=mappingProcess(dataMapTO,attributesMapFROM);
		return attributesMapTO;
	}

	/**
	 * Picks, per index, the first non-empty of Title, Marketing Name and PLMEntity.V_Name, or ""
	 * when all are empty. For example, Title "" with Marketing Name "M1" gives "M1". The three
	 * candidate lists may be null and are then skipped, but nameList fixes the length and must be
	 * non-null.
	 */
	private List<String> getFinalTitleList(List<String>nameList, ArrayList<String> titleTOList,ArrayList<String> titleTOMarketingNameList, ArrayList<String>titleTOPLMEntityList) {
		List <String> titleTOFinalList = new ArrayList<String>();

		for(int i=0;i<nameList.size();i++) {	
			if(null != titleTOList && UIUtil.isNotNullAndNotEmpty(titleTOList.get(i)))
				titleTOFinalList.add(i, titleTOList.get(i));
			else if(null != titleTOMarketingNameList && UIUtil.isNotNullAndNotEmpty(titleTOMarketingNameList.get(i)))
				titleTOFinalList.add(i, titleTOMarketingNameList.get(i));
			else if(null != titleTOPLMEntityList && UIUtil.isNotNullAndNotEmpty(titleTOPLMEntityList.get(i)))
				titleTOFinalList.add(i, titleTOPLMEntityList.get(i));
			else
				titleTOFinalList.add(i, "");
		}
		return titleTOFinalList;
	}

	/**
	 * Writes one entry per index into each of the seven inner maps under the key type + " " + name
	 * + " " + revision, for example "Part P1 A". When the same object is reached through several
	 * relationships, the later index overwrites the earlier one, so relationshipNameMap keeps only
	 * the last relationship name. Every list must be at least as long as nameList. An absent or
	 * empty nameList leaves the maps untouched, and the same map instance is returned in every
	 * case.
	 */
	protected Map<String, Map<String, String>> mappingProcess(Map<String, List<String>> inputMap, Map<String, Map<String,String>> attributesMap) throws FoundationException, MatrixException
	{
		List<String> physicalIdList = inputMap.get("physicalIdList");
		List<String> typeList = inputMap.get("typeList");
		List<String> titleList = inputMap.get("titleList");
		List<String> nameList = inputMap.get("nameList");
		List<String> revisionList = inputMap.get("revisionList");
		List<String> proxy_actualIDList = inputMap.get("proxy_actualIDList");
		List<String> proxy_titleList = inputMap.get("proxy_titleList");
		List<String> relationshipNameList = inputMap.get("relationshipNameList");

		if((nameList!=null) && (!nameList.isEmpty()))
		{
			for(int i =0 ; i < nameList.size() ; i++ )
			{				
				String physicalIdAt = physicalIdList.get(i);
				String typeAt = typeList.get(i);
				String nameAt = nameList.get(i);
				String revisionAt = revisionList.get(i);
				String relationshipNameAt = relationshipNameList.get(i);
				String titleAt = titleList.get(i);
				String Proxy_actualidAt = proxy_actualIDList.get(i);
				String Proxy_TitleAt = proxy_titleList.get(i);

				String type_name_revision_at = typeAt + " " + nameAt + " " + revisionAt;


				// An empty resolved title falls back to the object name, so titleMap never holds
				// "" for a printed object.
				if(UIUtil.isNotNullAndNotEmpty(titleAt))
				{
					attributesMap.get("titleMap").put(type_name_revision_at, titleAt);
				}
				else
				{
					attributesMap.get("titleMap").put(type_name_revision_at, nameAt);
				}
				attributesMap.get("physicalidMap").put(type_name_revision_at, physicalIdAt);
				attributesMap.get("revisionMap").put(type_name_revision_at, revisionAt);
				attributesMap.get("typeMap").put(type_name_revision_at, typeAt);
				attributesMap.get("relationshipNameMap").put(type_name_revision_at, relationshipNameAt);
				attributesMap.get("proxy_actualidMap").put(type_name_revision_at, Proxy_actualidAt);
				attributesMap.get("proxy_titleMap").put(type_name_revision_at, Proxy_TitleAt);
			}
		}
		else {
			return attributesMap;
		}
		return attributesMap;
	}

	/**
	 * Inverts the proxy data for related objects whose type is one of the proxy-capable types and
	 * that carry a Proxy_Id. The result maps that id to the "type name revision" key. If two keys
	 * share one proxy id, only one survives, and which one depends on HashMap iteration order.
	 */
	protected Map<String, String> getProxyObjIDMap(Context context,
			Map<String, Map<String, String>> attributesMap) throws FoundationException, MatrixException {
		Map<String, String> typeMap=attributesMap.get("typeMap");
		Map<String, String> proxyIDMap=attributesMap.get("proxy_actualidMap");
		Map<String, String> proxyConfigType = new HashMap<>();
		Map<String, String> resultMap = new HashMap<>();
		proxyConfigType = getProxyConfigForHistory();
		Iterator<Map.Entry<String,String>> typeItr = typeMap.entrySet().iterator(); 
		while(typeItr.hasNext()) 
		{ 

			Map.Entry<String, String> entry = typeItr.next();
			// proxyConfigType is used only as a set; its values equal its keys.
			if(proxyConfigType.containsKey(entry.getValue()) && UIUtil.isNotNullAndNotEmpty(proxyIDMap.get(entry.getKey())))
				{
					resultMap.put(proxyIDMap.get(entry.getKey()), entry.getKey());
				}
			 
		}
		return resultMap;
	}

	
	/**
	 * For every proxied key, replaces its titleMap entry with the object's Proxy_Title. A missing
	 * proxy title is stored as null over the earlier title. An empty proxy map leaves everything
	 * as it was.
	 */
	protected Map<String, Map<String, String>> updateMapWithProxyTitles (Map<String, Map<String, String>> attributesMap,Map<String, String> proxyOBjIDmap)throws FoundationException, MatrixException{

		if(proxyOBjIDmap.isEmpty()) { 
			return attributesMap;
		}
		//get proxy title 
		Map<String, String> proxyTitleMap = attributesMap.get("proxy_titleMap");
		//update the original object title map key with proxytitle
		Map<String, String> titleMap = attributesMap.get("titleMap");
		Iterator <Map.Entry<String,String>> it = proxyOBjIDmap.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String,String> entry = it.next();
			try {
				
				// Failures for a single entry are ignored, so the remaining entries are still
				// updated.
				titleMap.put(entry.getValue(), proxyTitleMap.get(entry.getValue()));
			}catch(Exception e) {
				
			}
			
		}
		return attributesMap;
	}
	
	/**
	 * Finds related objects whose type is VPMReference, prints their PLMEntity.V_Name and
	 * interface in one batch, and rewrites their entries. The title becomes the V_Name, and the
	 * type becomes "Engineering_Item" or, with the ManufacturerEquivalentItemExtension interface,
	 * "Manufacturer_Equivalent_Item". The rewritten type feeds the "emxXSourcing.Type." label
	 * lookup used for connect descriptions.
	 */
	protected Map<String, Map<String, String>> updateTitleMapForVPMReference (Context context,Map<String, Map<String, String>> attributesMap)throws FoundationException, MatrixException{
		Map<String, String> typeMap = attributesMap.get("typeMap");
		Map<String, String> titleMap = attributesMap.get("titleMap");
		Map<String, String> physicalIdMap=attributesMap.get("physicalidMap");
		Map<String, String> tnrByPhysicalId= new HashMap();
		List<String> physicalIdList = new ArrayList<String>();
		Iterator<Map.Entry<String,String>> it = typeMap.entrySet().iterator();
		while(it.hasNext()) 
		{
			Map.Entry<String,String> entry = it.next();
			try {
				if((ENOComponentSourcingConstants.TYPE_VPMREFERENCE).equalsIgnoreCase(entry.getValue())) {
					physicalIdList.add(physicalIdMap.get(entry.getKey()));
					// Reverse index from physical id back to the map key, used once the printed
					// objects come back.
					tnrByPhysicalId.put(physicalIdMap.get(entry.getKey()),entry.getKey());
				}
			}catch (Exception ex) {
				
			}
		}
		
		// List.remove(Object) drops only the first occurrence of each value, so at most one "" and
		// one " " id are removed.
		physicalIdList.remove("");
		physicalIdList.remove(" ");
		if(physicalIdList.isEmpty() ) { 
			return attributesMap;
		}
		// A single print over all collected ids, instead of one call per object.
		Datacollection dc = new Datacollection();
		for (String physId:physicalIdList) {
			Dataobject dobj = new Dataobject();
			dobj.setId(physId);
			dc.getDataobjects().add(dobj);
		}
		List<Select> attributeList = new ArrayList<Select>();
		attributeList.add(new Select("vpmTitle", VPMREFERENCE_TITLE, ExpressionType.BUS, null, false));
		attributeList.add(new Select("interface", "interface", ExpressionType.BUS, null, false));
		Datacollection printedObjects = getHelper().print(context, dc, attributeList);
		List<Dataobject>dobjList=printedObjects.getDataobjects();
		for(Dataobject dobj:dobjList) {
			String interfaceName = (String) dobj.getDataelements().get("interface");
			String vpmTitle = (String) dobj.getDataelements().get("vpmTitle");
			//update the title and type map of object which is VPMReference
			String mapKey=tnrByPhysicalId.get(dobj.getId());
			titleMap.put(mapKey, vpmTitle);
			typeMap.put(mapKey, "Engineering_Item");
			// The interface check runs after the default type is written, so it takes precedence.
			if(UIUtil.isNotNullAndNotEmpty(interfaceName) && ("ManufacturerEquivalentItemExtension").equalsIgnoreCase(interfaceName))
			{	
				typeMap.put(mapKey, "Manufacturer_Equivalent_Item");

			}
		}
		return attributesMap;
	}
	
	/**
	 * Builds "<context title or name> <clause> <state>" for promote and demote records, using the
	 * localized promote or demote clause. Returns "" when the state or the action is empty; any
	 * action other than promote gets the demote clause.
	 */
	protected String getPromoteDemoteDescription(Context context,String state, String action, Dataobject contextObjectDataObj) throws FoundationException, MatrixException{
		if(UIUtil.isNullOrEmpty(state) || UIUtil.isNullOrEmpty(action)) return "";
		state=state.trim();
		String ObjectTitle ="";
		String bundleKey ="";
		if("promote".equalsIgnoreCase(action)) {
			bundleKey = "emxXSourcing.ObjectHistory.PromoteClause";
		}else{
			bundleKey = "emxXSourcing.ObjectHistory.DemoteClause";
		}
		String clause = getApiHelper().getMessage(context, bundleKey);

		String Final_state = state;
		try {
			String policy = (String) contextObjectDataObj.getDataelements().get("contextpolicy");
			// Spaces become underscores in both parts; policy "My Policy" and state "In Work" give
			// "emxXSourcing.State.My_Policy.In_Work".
			String state_key = "emxXSourcing.State."+policy.replace(" ", "_") +"."+state.replace(" ", "_");

			String stateLabel = getApiHelper().getMessage(context, state_key);

			// A label equal to its own key counts as missing, and the raw state name is kept,
			// which is the same convention used for every bundle lookup in this class.
			if(UIUtil.isNotNullAndNotEmpty(stateLabel) && !state_key.equalsIgnoreCase(stateLabel)) Final_state =stateLabel;
		}catch(Exception e) {}

		ObjectTitle = (String) contextObjectDataObj.getDataelements().get(CONTEXT_TITLE);
		if(UIUtil.isNullOrEmpty(ObjectTitle)) {
			ObjectTitle = (String) contextObjectDataObj.getDataelements().get(CONTEXT_NAME);
		}

		return ObjectTitle + (" " + clause + " ") + Final_state;
	}

	/**
	 * Handles modify records of the form "<attribute>: <new value> was: <old value>". For "Unit
	 * Price: 12.5 was: 10.0", the attribute name "Unit Price" and the value "12.5" go into the
	 * bean's additional parameters. The name is then looked up under
	 * "emxXSourcing.Attribute.Unit_Price", and a label found there replaces the name in the
	 * returned text.
	 */
	protected String getModifiedDescriptionForUpdate(Context context,Map<String, Map<String, String>> attributesMap, String description,Dataobject contextObjectDataObj, HistoryBean historyBean) throws FoundationException, MatrixException{
		String defaultDescription =description.trim();
	
		try {
			//get first element of description
			String firstTOken =defaultDescription.split(":")[0].trim();
			
			// get the attribute value
			String attribValue = defaultDescription.substring( firstTOken.length()+1,defaultDescription.indexOf("was:")).trim();
			//trimming the token value
			String attrTrim =firstTOken.trim();
			//replacing the white space with underscore
			String output =attrTrim.replace(" ", "_");
			historyBean.getAdditionalParameters().put("attributename", firstTOken);
			historyBean.getAdditionalParameters().put("attributevalue", attribValue);
			String attribkey = "emxXSourcing.Attribute."+output;
			String modifiedAttribName=getApiHelper().getMessage(context, attribkey);
			// The description attribute keeps its original name.
			if(UIUtil.isNotNullAndNotEmpty(modifiedAttribName) && !modifiedAttribName.equalsIgnoreCase(attribkey) && !(DESCRIPTION.equalsIgnoreCase(firstTOken)) ) {
				
				defaultDescription = description.replace(firstTOken, modifiedAttribName);
				historyBean.getAdditionalParameters().put("attributedisplayname", modifiedAttribName);
			}
		}catch(Exception e) {
			//do nothing. send default description in defaultDescription variable itself
		}
		
		return defaultDescription;
	}

	/**
	 * Rewrites connect and disconnect records such as "<relationship> to <type name revision>". If
	 * that key is still in physicalidMap, the text is built from the mapped type label and title
	 * as "<type label> <title> <clause> <context title>". Otherwise modifyTNRforDisconnected
	 * resolves the type, name and revision. Bean parameters (relName, isConnected, type and title
	 * where known) are filled along the way, and checkForUserGroup gets the last word.
	 */
	protected String getModifiedDescriptionForConnection(Context context,
			Map<String, Map<String, String>> attributesMap, String description, Dataobject contextObjectDataObj, String action,
			HistoryBean historyBean) throws FoundationException, MatrixException {
		getApiHelper().debug("getModifiedDescriptionForConnection:: orignal description="+description);
		String TNR ="";
		String relationshipName="";
		String modifiedObjTitle="";
		String generalClassTitle = "";
		String relName = "";
		String objectType = "";
		Map<String,String> additionalParameters =historyBean.getAdditionalParameters();
		
		// " to " is checked before " from ". The key is the piece right after the first separator,
		// and the relationship name is the piece before it; with neither separator both stay "".
		if(description.contains(" to ")) {
			TNR = description.split(" to ")[1]; //extract name and revision
			relationshipName = description.split(" to ")[0];
		}else if(description.contains(" from ")) {
			TNR = description.split(" from ")[1];
			relationshipName = description.split(" from ")[0];
		}
		
		//handle general class
		if(description.contains("General Class")) {
			String [] classTokens =description.split("Class-")[1].split(" ");
			String classRevision = classTokens[1];
			generalClassTitle = getHelper().print(context, "General Class","Class-"+classTokens[0], classRevision, "attribute[Title]");
		}
		
		TNR = TNR.trim();
		
		getApiHelper().debug("getModifiedDescriptionForConnection:: tnr extracted="+TNR);
		relName = relationshipName.trim();
		String clause="";
		String defaultDescription = "";

		
		if("connect".equalsIgnoreCase(action)) {
			clause="emxXSourcing.ObjectHistory.ConnectClause";
		}else {
			clause="emxXSourcing.ObjectHistory.DisconnectClause";
		}

		String clauseText = getApiHelper().getMessage(context, clause);
		
		//check if type name revision is present in physical id map i.e if connected/disconnected object is connected object
		//tnr & physicalidMap maybe not present for disconnected object
		String contextObjTitle = (String)contextObjectDataObj.getDataelements().get(CONTEXT_TITLE);
		if(UIUtil.isNullOrEmpty(contextObjTitle)) {
			contextObjTitle = (String)contextObjectDataObj.getDataelements().get(CONTEXT_NAME);
		}

		// A key present in physicalidMap means the object is still related to the context object
		// now; a key for a removed relationship is usually absent and takes the else branch.
		if(attributesMap.get(PHYSICALIDMAP).containsKey(TNR)) {
			modifiedObjTitle = modifyTitleforSpecialcasesConnected(context, attributesMap.get(TYPEMAP).get(TNR), attributesMap.get(TITLEMAP).get(TNR),attributesMap,TNR);
			objectType = attributesMap.get(TYPEMAP).get(TNR);
			additionalParameters.put("title",modifiedObjTitle );
			additionalParameters.put(TYPE, objectType);
			additionalParameters.put("relName", relName);
			additionalParameters.put("isConnected", "true");
			if(UIUtil.isNotNullAndNotEmpty(attributesMap.get(PROXY_ACTUALID_MAP).get(TNR))){
				additionalParameters.put(attribute_proxy_id, attributesMap.get(PROXY_ACTUALID_MAP).get(TNR));
			}

			String type = attributesMap.get(TYPEMAP).get(TNR);
			String title = attributesMap.get(TITLEMAP).get(TNR);
			try{
				type = type.trim();
				title = title.trim();
				title = modifyTitleforSpecialcasesConnected(context, type, title, attributesMap,TNR);
				String output = type.replace(" ", "_");
				String typeKey = "emxXSourcing.Type."+output;
				String modifiedTypeName=getApiHelper().getMessage(context, typeKey);
				// With no label, the underscored type itself is shown, such as "Engineering_Item".
				modifiedTypeName = !UIUtil.isNullOrEmpty(modifiedTypeName) && !typeKey.equalsIgnoreCase(modifiedTypeName) ? modifiedTypeName:output;
				defaultDescription = (modifiedTypeName+" " + title +" "+clauseText+" "+ contextObjTitle);
				defaultDescription = modifyDefaultDescription(context, TNR, attributesMap.get(PHYSICALIDMAP), defaultDescription, clauseText, contextObjTitle);	
			}catch(Exception e){}
		}else {
			//in case of disconnected object get the relationship name
			
			additionalParameters.put("relName", relName);
			additionalParameters.put("isConnected", "false");
			
			defaultDescription = modifyTNRforDisconnected(context, TNR, additionalParameters);

			//general class
			if(description.contains("General Class")) {
				// Keeps the text before "Class-" and puts the printed General Class title in place
				// of the class name.
				String prefix = defaultDescription.split("Class-")[0];
				defaultDescription = prefix+" "+generalClassTitle+" "+clauseText+ " "+contextObjTitle;
			}else {
				defaultDescription = defaultDescription +(" ")+clauseText+ " "+contextObjTitle;
			}
		}
		// Empty output from either branch falls back to the raw record text.
		if(defaultDescription.isEmpty()) {
			defaultDescription = description;
		}
		
		// Runs on the text from both branches; for group-proxy keys it replaces that text
		// entirely.
		defaultDescription=checkForUserGroup(context, historyBean, defaultDescription, clauseText, contextObjTitle, TNR).trim();
		getApiHelper().debug("getModifiedDescriptionForConnection:: defaultDescription return="+defaultDescription);
		return defaultDescription;			
	}
	
	/**
	 * Relabels keys that begin with the Model, Plant or Project type constants or with
	 * "Workspace". For example, "Workspace W1 A" gives "<Workspace label> W1 A <clause> <context
	 * title>". All special types are checked, so a later match overwrites an earlier one. Nothing
	 * changes when the key is empty, is already in physicalIdMap, or contains "Proxy" or "SRC".
	 */
	protected String modifyDefaultDescription (Context context,String TNR,Map<String, String> physicalIdMap,String defaultDescription,String clauseText,String contextObjTitle ) throws FoundationException, MatrixException {
		String result = defaultDescription;
		
		if(UIUtil.isNullOrEmpty(TNR) || physicalIdMap.containsKey(TNR) || TNR.contains("Proxy") || TNR.contains("SRC")) return result;
		
		try {
			List<String> specialTypes = new ArrayList<>(Arrays.asList(ENOComponentSourcingConstants.TYPE_MODEL,ENOComponentSourcingConstants.TYPE_PLANT,ENOComponentSourcingConstants.TYPE_PROJECT,"Workspace"));
			for(String type : specialTypes  ) {
				if((TNR.indexOf(type) == 0)) {
					// Everything after the type and one space is kept as the shown name and
					// revision.
					String title = TNR.substring(type.length()+1);
					String typeKey = ("emxXSourcing.Type."+type).trim().replace(" ", "_");
					String typeModified = getApiHelper().getMessage(context, typeKey);
					if(UIUtil.isNotNullAndNotEmpty(typeModified) && !typeKey.equalsIgnoreCase(typeModified)) {
						type =typeModified;
					}
					result = (type+" " + title +" "+clauseText+" "+ contextObjTitle);
				}
			}
		}catch(Exception e) {}
		return result;
	}

	/**
	 * Acts only when the key starts with the group proxy type, and otherwise returns the trimmed
	 * text. For such keys, it drops the name and revision parameters and shows "<Group_Proxy
	 * label> <<no-access text>> <clause> <context title>". It also records the token after the
	 * type as "<uuid:token>" under the proxy URI parameter.
	 */
	String checkForUserGroup (Context context, HistoryBean historyBean, String defaultDescription,String clauseText,String contextObjTitle,String TNR) throws FoundationException, MatrixException {
		String res = defaultDescription.trim();
		if(TNR.indexOf(type_group_proxy) !=0 ) return res;
		historyBean.getAdditionalParameters().remove("name+revision");
		historyBean.getAdditionalParameters().remove("name");
		historyBean.getAdditionalParameters().remove("revision");

		String modifiedType="";
		String title="";
		String messageKey = "emxXSourcing.Type."+"Group_Proxy";
		modifiedType = getApiHelper().getMessage(context, messageKey);
		messageKey = "emxXSourcing.ObjectHistory.UserGroup.NoAccess";
		title = getApiHelper().getMessage(context, messageKey);
		
		historyBean.getAdditionalParameters().put(TITLE, noAccessBrackets_start+title+noAccessBrackets_end);
		res = (modifiedType+" " +noAccessBrackets_start+title+noAccessBrackets_end+" "+clauseText+" "+ contextObjTitle);
		
		String[] customSplit = TNR.split(" ");
		// The token index equals the number of words in the type, so with a two-word type, index 2
		// is the first word after it.
		int customSplitLength = type_group_proxy.split(" ").length;
		String proxyTitle = "<uuid:"+customSplit[customSplitLength]+">";
		historyBean.getAdditionalParameters().put(attribute_proxy_uri,proxyTitle);
		return res;
	}

	/**
	 * Returns "" for an empty user, and otherwise returns the cached or freshly fetched full name.
	 * Whatever the helper returns is cached, so a later change to the person is not seen on the
	 * same instance.
	 */
	protected String getFullNameOfUser(Context context, String User) throws FoundationException, MatrixException {
		if(UIUtil.isNullOrEmpty(User)) {
			return "";
		}
		if (fullNameMapping.containsKey(User)) {
			return fullNameMapping.get(User);
		}
		else {
			String fullname = getHelper().getUserFullName(context, User);
			fullNameMapping.put(User, fullname);
			return fullname;
		}
	}

	/**
	 * For Person objects the stored title is a user name, which is swapped for that user's full
	 * name and written back into titleMap. The parameter named physicalId receives the "type name
	 * revision" key from the caller, which is what titleMap is keyed by. Other types, and any
	 * failure, return the title unchanged.
	 */
	protected String modifyTitleforSpecialcasesConnected(Context context,String connectedObjType,String connectedObjTitle,Map<String, Map<String, String>> attributesMap,String physicalId) throws FoundationException, MatrixException {
		getApiHelper().debug("modifyTitleforSpecialcases:: input connectedObjType="+connectedObjType);
		getApiHelper().debug("modifyTitleforSpecialcases:: input connectedObjTitle="+connectedObjTitle);
		if(UIUtil.isNullOrEmpty(connectedObjType)) return connectedObjTitle;
		try{
			if((ENOComponentSourcingConstants.TYPE_PERSON).equalsIgnoreCase(connectedObjType)) {
				//in some cases object title is replaced by person's full name.
				//connected object title needs to be picked from history description and not from physical id map

				connectedObjTitle = getFullNameOfUser(context, connectedObjTitle);
				attributesMap.get(TITLEMAP).put(physicalId, connectedObjTitle);
				return connectedObjTitle;
			}
		}catch(Exception e) {

		}
		getApiHelper().debug("modifyTitleforSpecialcases::returning connectedObjTitle="+connectedObjTitle);
		return connectedObjTitle;
	}

	/**
	 * Resolves the key of an object no longer in the maps. Each candidate type from the subclass
	 * is tested with contains, and every matching type overwrites the type and name+revision
	 * parameters. For a match, the type is relabeled and the object is queried by type, name and
	 * revision; a found title then replaces the name. Failures in one iteration are swallowed, so
	 * the other types are still tried.
	 */
	protected String modifyTNRforDisconnected(Context context,String TNR,Map<String, String> additionalParameters) throws FoundationException, MatrixException {
		if(UIUtil.isNullOrEmpty(TNR)) return TNR;
		String modifiedObjType="";
		List<String> typesForTitle  = getPossibleConnectionTypes();
		String modifiedTNR= TNR.trim();
		for(String connectedObjType: typesForTitle ) {
			String title ="";
			try {
				// For a Person, the second space-separated token is the user name; it is replaced
				// by the full name, and every " -" sequence is removed from the text.
				if( ENOComponentSourcingConstants.TYPE_PERSON.equalsIgnoreCase(connectedObjType) && (TNR.contains(connectedObjType))) {
					String[] tnrTokens = modifiedTNR.split(" ");
					String userName = tnrTokens[1];
					title = getFullNameOfUser(context, userName);
					modifiedTNR = modifiedTNR.replace(userName, title);
					modifiedTNR = modifiedTNR.replace(" -", "");
					additionalParameters.put(TITLE, title);
				}

				if((TNR.contains(connectedObjType))) {  //pick name and revision 
					additionalParameters.put(TYPE, connectedObjType);
					additionalParameters.put("name+revision", TNR.substring(connectedObjType.length()+1, TNR.length()));
					String actualLabel = "emxXSourcing.Type."+ connectedObjType.replace(" ", "_");
					String msg = getApiHelper().getMessage(context, actualLabel);
					// A message still containing "emxXSourcing.Type." is treated as a missing
					// label, and the raw type stays in the text.
					if(!msg.contains("emxXSourcing.Type.")) {
						modifiedObjType = getApiHelper().getMessage(context, actualLabel);
						modifiedTNR = modifiedTNR.replace(connectedObjType, modifiedObjType);
					}
					String nameAndRev = TNR.substring(connectedObjType.length()+1, TNR.length()); //get name and revision
					String name = nameAndRev.split(" ")[0];
					String revision = nameAndRev.split(" ")[1];
					
					// Plant names may contain spaces, so for Plant only the last token is the
					// revision and everything before it is the name.
					if(ENOComponentSourcingConstants.TYPE_PLANT.equalsIgnoreCase(connectedObjType)) {
						name = nameAndRev.substring(0,nameAndRev.lastIndexOf(" "));
						revision = nameAndRev.substring(nameAndRev.lastIndexOf(" ")+1, nameAndRev.length());
					}
					StringList titleSL=null;
					// The dumped line begins with type, name and revision, followed by the five
					// selects in order, so index 2 is the revision and indexes 3 to 7 are the
					// title candidates read by getTitleForObject.
					String mqlOutput = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 $5 $6 $7 $8 dump $9", new String [] {connectedObjType, name, revision, "attribute[ProxyItem.Proxy_Title]", SELECT_TITLE,"attribute[Marketing Name]","attribute[PLMEntity.V_Name]", "name", "|"});
					titleSL = FrameworkUtil.split(mqlOutput, "|");
					title = getTitleForObject(titleSL);
					if(UIUtil.isNotNullAndNotEmpty(title)) {
						// The shown name becomes "<title> <revision>", and the name+revision
						// parameter is updated to match.
						modifiedTNR = modifiedTNR.replace(nameAndRev, title+" "+titleSL.get(2));
						additionalParameters.put("name+revision", title+" "+titleSL.get(2));
					}
				}
				//getting title of already deleted VPM Reference object
				if(ENOComponentSourcingConstants.TYPE_VPMREFERENCE.equalsIgnoreCase(connectedObjType) && (TNR.contains(connectedObjType))) {  //pick name and revision
					// For VPMReference, only the name and revision part is returned, carrying the
					// queried title when one was found.
					modifiedTNR = additionalParameters.get("name+revision");
				}
			}catch(Exception e) {
			}
		}
		return modifiedTNR;
	}
	
	/**
	 * Returns the first non-empty of fields 3 to 7 in the precedence listed below, or the last
	 * field even when it is empty. The list needs at least eight fields; shorter query output
	 * throws IndexOutOfBoundsException to the caller.
	 */
	private String getTitleForObject (StringList outputFields ) throws FoundationException {
		String title="";
		
		/*
		 * Please note: The title's display order is
		 * 1.Proxy_Title
		 * 2.Title
		 * 3.Marketing Name
		 * 4.PLMEntity.V_Name
		 * 5.name
		 */			
		title = outputFields.get(3);
		if(UIUtil.isNullOrEmpty(title)) {
			title = outputFields.get(4);
		}
		if(UIUtil.isNullOrEmpty(title)) {
			title = outputFields.get(5);
		}
		if(UIUtil.isNullOrEmpty(title)) {
			title = outputFields.get(6);
		}
		if(UIUtil.isNullOrEmpty(title)) {
			title = outputFields.get(7);
		}
		return title;
	}
	
	/**
	 * Returns the raw history lists of one object under the keys time, user, action, state and
	 * description. The object is found by id, or else by the three-element type, name and revision
	 * array in the stored vault. Unless historyRequested is set, a positive "maxRecords" setting
	 * limits the result to the records from a computed cut-off time onward. Any failure, a missing
	 * object included, is rethrown as a MatrixException carrying only the text of the original
	 * exception.
	 */
	protected Map<String, StringList> getHistoryData(Context context,
			String objectIdInContext, String[] objectDetails, boolean historyRequested) throws MatrixException {

		Map<String, StringList> historyData = new HashMap<>();
		try {
			BusinessObject object = null;
			if(UIUtil.isNotNullAndNotEmpty(objectIdInContext)) {
				object = new BusinessObject(objectIdInContext);
			} else if (objectDetails != null && objectDetails.length == 3) {
				object = new BusinessObject(objectDetails[0],objectDetails[1],objectDetails[2],
						vault);
			}

			String maxRecords ="";
			long maxRec = 0l;
			maxRecords = XSourcingResourceBundle.getSetting("emxXSourcing.ObjectHistory.maxRecords");
			try {
				// A missing setting, which returns its own key, or an unparsable number leaves
				// maxRec at 0, meaning no limit.
				if(UIUtil.isNotNullAndNotEmpty(maxRecords) && !"emxXSourcing.ObjectHistory.maxRecords".equalsIgnoreCase(maxRecords)) {
					maxRec = Long.parseLong(maxRecords.trim());
				}
			}catch(Exception e) {
				maxRec = 0l;
			}

			StringList busSelects = new StringList(1);
			busSelects.add("history.count");

			BusinessObjectWithSelect objSelects = getBusDetails(context, busSelects, object);

			StringList selectDataList = getSelectDataList(objSelects,
					"history.count");

			String count = selectDataList.get(0);
			count = count.trim();
			long totalCount = Long.parseLong(count);

			SimpleDateFormat sdf = new SimpleDateFormat(
					eMatrixDateFormat.getEMatrixDateFormat(), Locale.getDefault());

			String timeStamp = "";

			StringList timeList = null;
			StringList eventList = null;
			StringList userList = null;
			StringList stateList = null;
			StringList descriptionList = null;

			//without a positive limit, or when the whole history is requested, take all records
			if( maxRec <= 0l || historyRequested) {
				// totalCount + 1 can never be exceeded by totalCount, so the unlimited branch
				// below is taken.
				maxRec = totalCount+1;
			}

			busSelects.clear();

			// With 500 records and a limit of 100, the time of record history[400] becomes the
			// lower bound. The selects then ask for "between[<time>|]" with the upper end left
			// open. A count equal to the limit, such as 100 and 100, takes the else branch and
			// returns everything.
			if(totalCount > maxRec) {
				busSelects.add("history["+(totalCount - maxRec)+"]");
				String firstRec = getSelectData(getBusDetails(context, busSelects, object), "history["+(totalCount - maxRec)+"]");
				timeStamp = getDateFormattedForFirstRec(sdf, getTime(firstRec));
				timeStamp = "["+timeStamp+"|]";
				busSelects.clear();
				busSelects.add("history.event.between"+timeStamp);
				busSelects.add("history.time.between"+timeStamp);
				busSelects.add("history.user.between"+timeStamp);
				busSelects.add("history.state.between"+timeStamp);
				busSelects.add("history.description.between"+timeStamp);

				objSelects = getBusDetails(context, busSelects, object);

				// The values are read back under the base select name, without the time range
				// suffix.
				timeList = getSelectDataList(objSelects, "history.time.between");
				eventList = getSelectDataList(objSelects, "history.event.between");
				userList = getSelectDataList(objSelects, "history.user.between");
				stateList= getSelectDataList(objSelects, "history.state.between");
				descriptionList =getSelectDataList(objSelects, "history.description.between");

			}
			else {
				busSelects.add("history.event");
				busSelects.add("history.time");
				busSelects.add("history.user");
				busSelects.add("history.state");
				busSelects.add("history.description");
				busSelects.add("name");

				objSelects = getBusDetails(context, busSelects, object);

				timeList = getSelectDataList(objSelects, "history.time");
				eventList = getSelectDataList(objSelects, "history.event");
				userList = getSelectDataList(objSelects, "history.user");
				stateList= getSelectDataList(objSelects, "history.state");
				descriptionList =getSelectDataList(objSelects, "history.description");
			}

			historyData.put(TIME, timeList);
			historyData.put(USER, userList);

			historyData.put(ACTION, eventList);
			historyData.put(STATE, stateList);
			historyData.put(DESCRIPTION, descriptionList);

			return historyData;
		}catch(Exception e) {
			throw new MatrixException(e.toString());
		}
	}

	/**
	 * Thin wrappers around the kernel select calls; getHistoryData makes every select through
	 * them, so a subclass can override them.
	 */
	protected BusinessObjectWithSelect getBusDetails(Context context, StringList select,
			BusinessObject object) throws MatrixException {
		return object.select(context, select);
	}

	protected StringList getSelectDataList(BusinessObjectWithSelect objSelects,
			String historyKey) throws MatrixException {
		return objSelects.getSelectDataList(historyKey);

	}

	protected  String getSelectData(BusinessObjectWithSelect objSelects,
			String historyKey) throws MatrixException {
		return objSelects.getSelectData(historyKey);

	}

	/**
	 * Parses the time with the lenient Date(String) constructor and re-renders it in the kernel's
	 * date format, which the "between" select expects.
	 */
	String getDateFormattedForFirstRec(SimpleDateFormat sdf,String time) throws MatrixException {
		time = time.trim();
		Date date = new Date(time);
		return sdf.format(date);

	}

	/**
	 * Returns the text between "time:" and "state:", untrimmed. For "... time: <t> state: <s>" it
	 * returns " <t> ". If "time:" is missing, the search runs on "" and "" is returned.
	 */
	protected String getTime(String historyRecord) {
		int start = historyRecord.indexOf("time:");
		String actionTime= "";
		if (start >= 0)
			actionTime = historyRecord.substring(start+5, historyRecord.length());

		int stateStart = actionTime.indexOf("state:");
		if(stateStart >= 0)
			actionTime = actionTime.substring(0,stateStart);

		return actionTime;

	}
	/**
	 * Stores the vault name used by getHistoryData for lookups by type, name and revision.
	 */
	public void setVaultFromContext( Context context) {
		this.vault =  context.getVault().getName();
	}

	/**
	 * Types whose related objects may carry proxy attributes, each mapped to itself so the map
	 * works as a set for getProxyConfigForHistory's callers.
	 */
	public Map<String,String> getProxyConfigForHistory(){
		Map<String, String> proxyConfigMap = new HashMap<>();
		proxyConfigMap.put(getApiHelper().getDocumentType(),getApiHelper().getDocumentType());
		proxyConfigMap.put(getApiHelper().getRouteType(),getApiHelper().getRouteType());
		proxyConfigMap.put(getApiHelper().getRouteTemplateType(),getApiHelper().getRouteTemplateType());
		proxyConfigMap.put(getApiHelper().getClassificationType(),getApiHelper().getClassificationType());
		proxyConfigMap.put(getApiHelper().getEngineeringType(),getApiHelper().getEngineeringType());
		proxyConfigMap.put(getApiHelper().getMEIType(),getApiHelper().getMEIType());
		proxyConfigMap.put(getApiHelper().getCompanyType(),getApiHelper().getCompanyType());
		proxyConfigMap.put(getApiHelper().getDocumentProxyType(),getApiHelper().getDocumentProxyType());
		proxyConfigMap.put(getApiHelper().getProjectProxyType(),getApiHelper().getProjectProxyType());
		proxyConfigMap.put(getApiHelper().getModelProxyType(),getApiHelper().getModelProxyType());
		proxyConfigMap.put(getApiHelper().getPlantProxyType(),getApiHelper().getPlantProxyType());
		return proxyConfigMap;

	}

	/**
	 * Supplies extra history entries that are not in the object's own history; they are passed to
	 * prepareNewResponseBody after the built-in entries are added.
	 */
	protected abstract List<HistoryBean> getCustomHistoryEntries(Context context, Dataobject contextObjectDO);

	/**
	 * Returns true to drop a parsed record. The action has been trimmed and the state stripped of
	 * its label, and allowedActions may be empty.
	 */
	protected abstract Boolean skipRecord(String[] allowedActions, String action, String description, String state);

	/**
	 * Last step before success is set; it may rebuild the body of the response bean from the
	 * built-in and custom entries.
	 */
	protected abstract void prepareNewResponseBody(Context context, List<HistoryBean> customHistoryEntries);

	/**
	 * Types that modifyTNRforDisconnected tries, in order, against the key of a disconnected
	 * object.
	 */
	protected abstract List<String> getPossibleConnectionTypes();

	
	private static final String NULL="null";
	/**
	 * These map names must match the keys written in getAttributesMapping, or lookups such as
	 * attributesMap.get(TITLEMAP) return null.
	 */
	private static final String TITLEMAP="titleMap";
	private static final String REVISIONMAP="revisionMap";
	private static final String TYPEMAP="typeMap";
	private static final String RELATIONSHIPNAMEMAP="relationshipNameMap";
	private static final String attribute_proxy_title="ProxyItem.Proxy_Title";
	private static final String attribute_proxy_id="ProxyItem.Proxy_Id";
	private static final String attribute_proxy_uri="ProxyItem.Proxy_uri";
	protected static final String DESCRIPTION="description";
	private static final String VPMREFERENCE_TITLE="attribute[PLMEntity.V_Name]";
	protected static final String CONTEXT_TITLE="contexttitle";
	protected static final String CONTEXT_NAME="contextname";
	private static final String PHYSICALIDMAP="physicalidMap";
	private static final String PROXY_ACTUALID_MAP="proxy_actualidMap";
	/**
	 * Wrap the no-access text shown for group proxies, giving "<<text>>".
	 */
	private static final String noAccessBrackets_start="<<";
	private static final String noAccessBrackets_end=">>";
	private static final String TITLE="title";
	private static final String GENERAL_CLASS="General Class";
	private static final String CLASS_IDENTIFIER="Class-";

	private static final String SELECT_TITLE = "attribute[Title]";
	
	/**
	 * Prefix that checkForUserGroup tests keys against. It is public and not final, so any
	 * assignment to it changes that test for all instances.
	 */
	public static String type_group_proxy = ENOComponentSourcingConstants.TYPE_GROUP_PROXY;
	/**
	 * Set by setVaultFromContext and read only when getHistoryData finds an object by type, name
	 * and revision.
	 */
	private String vault;
}
