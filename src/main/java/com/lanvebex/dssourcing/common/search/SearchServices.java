/*
 * Runs a configurable search over one or more object types, then filters the results in memory.
 * searchObjects splits the requested types and loads each type's criteria from the XML page
 * 'SourcingSearch'. If no page entry matches, getSearchData supplies name-and-title settings.
 * Name, title and state criteria go into the database where clause; the returned rows are then
 * narrowed by query-parameter values, field criteria (validateRecord with isMatchingRecord or
 * isRecordMatching) and level. Survivors of all types are merged into one collection, and an
 * exception during the search returns the collection passed in.
 */
package com.lanvebex.dssourcing.common.search;

import com.lanvebex.dssourcing.common.util.StringUtil;
import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.services.helper.DBHelper;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.QueryData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.jdom.Document;
import com.matrixone.jdom.Element;
import com.matrixone.jdom.JDOMException;
import com.matrixone.jdom.input.SAXBuilder;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SearchServices implements ServiceConstants {
	static final XLogger	_log	= XLoggerFactory.getXLogger(SearchServices.class);
	/**
	 * Type name used by soucingDbInitalizeCall's query.
	 */
	public static final String PNO_PROJECT = "PnOProject"; 
	/**
	 * Used as the select in soucingDbInitalizeCall and compared case-insensitively with a criteria
	 * fieldName to detect name filtering.
	 */
	public static final String NAME="name";
	public static final String SOURCING="SOURCING";
	/**
	 * $where is the search text, $type a comma-separated list of symbolic type names, and
	 * $isLastRevision limits the query to last revisions when it equals the true constant. With no
	 * $type, the collection carried in the parameters is returned unchanged. Otherwise a new
	 * collection holds the survivors of every type, in type order.
	 */
	public static Datacollection searchObjects(Context context, String[] args) throws FoundationException,
	FrameworkException {
		ServiceParameters params = (ServiceParameters) JPOUtil.unpackArgs(args);
		ArgMap argMap = params.getServiceArgs();
		String name = argMap.get("$where");
		String symbolicName = argMap.get("$type");
		String isLastRevision=argMap.get("$isLastRevision");
		if (UIUtil.isNotNullAndNotEmpty(symbolicName)) {
			try {
				List<Dataobject> mixeddataobjects = new ArrayList<Dataobject>();
				// Each type gets its own settings and query, and its surviving records are
				// appended to mixeddataobjects.
				StringList types = StringUtil.split(symbolicName, ",");
				for (Iterator<?> iterator = types.iterator(); iterator.hasNext();) {
					String type = (String) iterator.next();
					// The schema name is used both to pick the settings entry and as the query
					// type pattern.
					String businessTypeName = PropertyUtil.getSchemaName(context, type);
					SearchData searchData = getSearchData(context, businessTypeName);
					SearchDataObject searchObject = prepareSearchQuery(name, searchData);
					Datacollection data = getResultsFromDB(context, params, argMap, businessTypeName,
							searchObject,isLastRevision);
					List<Dataobject> dataobjectsList = data.getDataobjects();
					DataelementMap filterMap = searchData.getFilterElements();
					List<Dataobject> dataobjects = new ArrayList<Dataobject>();
					Map<String, String> queryParameters = searchData.getQueryParam();
					if (!queryParameters.keySet().isEmpty()) {
						// keep only records whose value is among the comma-separated values passed in the mapped service argument
						Set<String> queryParamFields = queryParameters.keySet();
						for (Dataobject dataobject : dataobjectsList) {
							boolean isValid = true;
							DataelementMap dataelemntMap = dataobject.getDataelements();
							for (String filterName : queryParamFields) {
								// The criteria text names the service argument that supplies the
								// allowed values, e.g. a field mapped to argument 'kind' with
								// kind='A,B' keeps records whose value is A or B. An empty or
								// absent argument leaves that field unfiltered, and a record
								// lacking the field is dropped when the argument is set.
								String filterValue = argMap.get(queryParameters.get(filterName));
								String recordValue = (String) dataelemntMap.get(filterName);
								if (UIUtil.isNotNullAndNotEmpty(filterValue)) {
									StringList filterValuesList = FrameworkUtil.split(filterValue, ",");
									if (!filterValuesList.contains(recordValue)) {
										isValid = false;
									}
								}
							}
							if (isValid) {
								dataobjects.add(dataobject);
							}
						}
					} else {
						dataobjects.addAll(dataobjectsList);
					}
					List<String> containsList = searchData.getContainsList();
					Set<String> filterFieldNames = filterMap.keySet();
					// Field criteria and the level check only see records that passed the
					// query-parameter step; with no field criteria only the level check runs.
					if (!filterFieldNames.isEmpty()) {
						for (Dataobject dataobject : dataobjects) {
							DataelementMap dataelemntMap = dataobject.getDataelements();
							boolean isValid = validateRecord(name, filterMap, containsList, filterFieldNames, dataelemntMap);
							if (isValid && isValidLevelRecord(dataobject, searchData)) {
								mixeddataobjects.add(dataobject);
							}
						}
					} else {
						mixeddataobjects.addAll(getFilteredListByLevel(dataobjects, searchData));
					}
				}
				Datacollection data = new Datacollection();
				data.getDataobjects().addAll(mixeddataobjects);
				return data;
			} catch (Exception e) {
				// Logged and swallowed: results already gathered for earlier types are dropped and
				// the input collection is returned.
				_log.catching(e);
			}
		}
		return params.getDatacollection();
	}

	/**
	 * Keeps, in their original order, the records that pass isValidLevelRecord; used when no field
	 * criteria are configured.
	 */
	public static List<Dataobject> getFilteredListByLevel(List<Dataobject> dataobjectsList, SearchData searchData) {
		List<Dataobject> filteredObjectList = new ArrayList<Dataobject>();
		for(Dataobject dataObj:dataobjectsList)
		{
			if(isValidLevelRecord(dataObj, searchData))
			{
				filteredObjectList.add(dataObj);
			}
		}
		return filteredObjectList;
	}
	/**
	 * Always true unless level filtering is configured.
	 */
	public static Boolean isValidLevelRecord(Dataobject dataobject, SearchData searchData) {
		if(!searchData.getFilterByLevel())
		{
			return true;
		}
		DataelementMap dataelementMap =dataobject.getDataelements();
		List<String> valueList=searchData.getValueList();
		// A record without a level element, or an empty allowed list, is kept; e.g. allowed values
		// '1,2' keep level '2' and drop level '3'.
		if(dataelementMap.containsKey("level") && !valueList.isEmpty()){
			String recordValue=(String) dataelementMap.get("level");
			if(valueList.contains(recordValue))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * A key without a comma is checked with isMatchingRecord; a comma-separated key is checked
	 * part by part with isRecordMatching. With no keys the result stays true.
	 */
	private static boolean validateRecord(String name, DataelementMap filterMap, List<String> containsList,Set<String> filterFieldNames, DataelementMap dataelemntMap) {
		boolean isValid=true;
		for (String field_name : filterFieldNames) {
			if(!field_name.contains(",")){
				isValid=isMatchingRecord(name, filterMap, containsList, dataelemntMap, field_name);
			}
			else{
				// comma-separated field names: any one matching field is enough
				isValid=false;
				StringList fieldList=StringUtil.split(field_name, ",");
				Iterator<?> itr=fieldList.iterator();
				while(itr.hasNext()){
					String fieldName=(String)itr.next();
					isValid=isRecordMatching(name, filterMap, containsList, dataelemntMap, fieldName);
					if(isValid){
						break;
					}
				}
			}
			// every configured field must match
			if(!isValid){
				break;
			}
		}
		return isValid;
	}

	/**
	 * Passes unless the record holds the field and a non-empty expected value disagrees. The
	 * expected value is the configured criteria text, or the search text when that is empty.
	 * Fields in containsList match by case-insensitive substring, others by case-insensitive
	 * equality; e.g. search text 'bolt' against record value 'Steel Bolt' passes only as a
	 * contains field.
	 */
	private static boolean isMatchingRecord(String name,
			DataelementMap filterMap, List<String> containsList,
			DataelementMap dataelemntMap, String field_name) {
		boolean isValid;
		isValid=true;
		String recordValue = (String) dataelemntMap.get(field_name) != null ? (String) dataelemntMap.get(field_name) : "";
		String fieldValue = (String) filterMap.get(field_name) != null ? (String) filterMap.get(field_name) : "";
		if(UIUtil.isNullOrEmpty(fieldValue)) {
			fieldValue = name;
		}
		if (dataelemntMap.containsKey(field_name)&& UIUtil.isNotNullAndNotEmpty(fieldValue)) {
			if (containsList.contains(field_name)) {
				if (!recordValue.toLowerCase(Locale.ENGLISH).contains(fieldValue.toLowerCase(Locale.ENGLISH)))
				{
					isValid= false;
				}
			} else if (!recordValue.toLowerCase(Locale.ENGLISH).equalsIgnoreCase(fieldValue.toLowerCase(Locale.ENGLISH)))
			{
				isValid= false;
			}
		}
		return isValid;
	}

	/**
	 * Starts from false. It passes when the expected value (criteria text, else search text) is
	 * empty, or when the record holds the field and matches by substring or equality as in
	 * isMatchingRecord. Unlike isMatchingRecord, a record missing the field fails here.
	 */
	private static boolean isRecordMatching(String name, DataelementMap filterMap,List<String> containsList, DataelementMap dataelemntMap, String field_name) {
		boolean isValid=false;
		String recordValue = (String) dataelemntMap.get(field_name) != null ? (String) dataelemntMap.get(field_name) : "";
		String fieldValue  = (String) filterMap.get(field_name) != null ? (String) filterMap.get(field_name) : "";
		if(UIUtil.isNullOrEmpty(fieldValue)) {
			fieldValue = name;
		}
		if(UIUtil.isNullOrEmpty(fieldValue)){
			isValid=true;
		}
		if (dataelemntMap.containsKey(field_name)&& UIUtil.isNotNullAndNotEmpty(fieldValue)) {
			if (containsList.contains(field_name)) {
				if (recordValue.toLowerCase(Locale.ENGLISH).contains(fieldValue.toLowerCase(Locale.ENGLISH)))
				{
					isValid= true;
				}
			} else if (recordValue.toLowerCase(Locale.ENGLISH).equalsIgnoreCase(fieldValue.toLowerCase(Locale.ENGLISH)))
			{
				isValid= true;
			}
		}
		return isValid;
	}

	/**
	 * Macros in the type pattern are substituted from the service arguments, and the selects come
	 * from the caller's parameters.
	 */
	private static Datacollection getResultsFromDB(Context context,
			ServiceParameters params, ArgMap argMap,String businessTypeName, SearchDataObject searchObject,String isLastRevision) throws FoundationException {
		QueryData query = new QueryData();
		String where = searchObject.where();
		if(UIUtil.isNotNullAndNotEmpty(isLastRevision) && ENOComponentSourcingConstants.value_true.equalsIgnoreCase(isLastRevision))
		{
			where=where.isEmpty() ? "revision==last" : where+" && revision==last";
		}
		query.setWhereExpression(where);
		query.setTypePattern(DBHelper.substituteMacro(businessTypeName, argMap));
		return ObjectUtil.query(context, query, params.getSelects());
	}

	/**
	 * Name and title both take the search text and are skipped when it is null; state uses the
	 * configured current value.
	 */
	private static SearchDataObject prepareSearchQuery(String name, SearchData sData) {
		SearchDataObject searchObject = new SearchDataObject();
		if(sData.getFilterByState()){
			searchObject.setCurrent(sData.getCurrent());
		}
		if(name!=null){
			if(sData.getFilterByName()){
				searchObject.setName(name);
			}
			if(sData.getFilterByTitle()){
				searchObject.setTitle(name);
			}
		}
		return searchObject;
	}

	/**
	 * Without a matching settings entry, falls back to settings that only turn on name and title
	 * filtering.
	 */
	private static SearchData getSearchData(Context context,
			String type) throws FoundationException, JDOMException, IOException {
		SearchData searchData = readXMLSourcingSearchSettings(context, type);
		if (searchData != null) {
			return searchData;
		}
		searchData = new SearchData();
		searchData.setFilterByTitle(true);
		searchData.setFilterByName(true);
		return searchData;
	}

	/**
	 * Reads the page content through MQL and parses it with DOCTYPE declarations and external
	 * entities disabled. Each root 'type' element holds comma-separated type names, and an element
	 * naming the type or 'default' yields search data built from its 'criteria' children. Returns
	 * null when no element matches.
	 */
	private static SearchData readXMLSourcingSearchSettings(Context context,String type) throws FoundationException,
	JDOMException, IOException {
		String page = MqlUtil.mqlCommand(context, "print page $1 select content dump"
				, new String[]{"SourcingSearch"});
		final SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false); 
		final Document doc = builder.build(new StringReader(page));
		final Element root = doc.getRootElement();
		final List<?> eleList = root.getChildren("type");
		SearchData sData = null; 
		// Created once for the whole page, so when several type elements match, their filter
		// criteria and contains fields accumulate here while sData keeps only the flags and query
		// parameters of the last match.
		DataelementMap filterMap = new DataelementMap();
		List<String> containsList = new ArrayList<String>();
		try {
			for (int i = 0; i < eleList.size(); i++) {
				Element eleType = (Element) eleList.get(i);
				StringList nameList = FrameworkUtil.splitString(eleType.getTextTrim(), ",");
				if (nameList.contains(type) || nameList.contains("default")) {
					sData = new SearchData();
					Element eleFilter = eleType.getChild("filter");
					if (eleFilter != null) {
						List<?> eleCriteriaList = eleFilter.getChildren("criteria");
						for (int j = 0; j < eleCriteriaList.size(); j++) {
							Element eleCriteria = (Element) eleCriteriaList.get(j);
							String field_name = eleCriteria.getAttributeValue("fieldName");
							if (field_name == null) {
								field_name = "";
							}
							String contains = eleCriteria.getAttributeValue("contains");
							// A true contains attribute marks every comma-separated field name of
							// this criteria for substring matching.
							if (contains != null && ENOComponentSourcingConstants.value_true.equalsIgnoreCase(contains)) {
								sData.setFilterByContains(true);
								containsList.addAll(StringUtil.split(field_name, ","));
							}
							String schemaKey = eleCriteria.getAttributeValue("schema");
							if (schemaKey == null) {
								schemaKey = "";
							}
							String queryParam = eleCriteria.getAttributeValue("queryParam");
							String field_value = eleCriteria.getTextTrim();
							// With schema='true' the criteria text is a symbolic name and is
							// replaced by its schema name.
							if (ENOComponentSourcingConstants.value_true.equalsIgnoreCase(schemaKey)) {
								field_value = PropertyUtil.getSchemaName(context, field_value);
							}
							// Name, title and current feed the database query rather than the
							// in-memory filter; an absent or empty contains attribute turns on
							// contains filtering for them.
							if (NAME.equalsIgnoreCase(field_name)) {							
								sData.setFilterByName(true);	
								if(UIUtil.isNullOrEmpty(contains)) {
									sData.setFilterByContains(true);	
								}
							} 
							else if ("title".equalsIgnoreCase(field_name)) {
								sData.setFilterByTitle(true);	
								if(UIUtil.isNullOrEmpty(contains)) {
									sData.setFilterByContains(true);	
								}								
							} else if ("current".equalsIgnoreCase(field_name)) {
								sData.setFilterByState(true);
								if(UIUtil.isNullOrEmpty(contains)) {
									sData.setFilterByContains(true);	
								}
								sData.setCurrent(field_value);
							}
							else if ("level".equalsIgnoreCase(field_name)) {
								// The comma-separated criteria text becomes the allowed level
								// values checked by isValidLevelRecord.
								sData.setFilterByLevel(true);
								sData.setValueList(StringUtil.split(field_value, ","));
							}
							else if (ENOComponentSourcingConstants.value_true.equalsIgnoreCase(queryParam)) {
								sData.getQueryParam().put(field_name, field_value);
							} else {
								filterMap.put(field_name, field_value);
							}
						}
					}
					sData.setFilterElements(filterMap);
					sData.setContainsList(containsList);
				}
			}
		} catch (Exception e) {
			// A failure while reading criteria is logged, and whatever sData holds so far is
			// returned.
			_log.catching(e);
		}
		return sData;
	}
	/**
	 * Runs a query for PnOProject objects named SOURCING with revision '-', selecting name; the
	 * returned text is discarded.
	 */
	public static void soucingDbInitalizeCall(Context context)
			throws FoundationException {
		MqlUtil.mqlCommand(context,
				"temp query bus $1 $2 $3 select $4 dump", new String[]{PNO_PROJECT,
				SOURCING, "-", NAME});
	}
}
