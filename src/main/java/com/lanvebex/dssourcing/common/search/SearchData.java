package com.lanvebex.dssourcing.common.search;

import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The search settings of one type, read from the "SourcingSearch" page: which of name, title and
 * state shape the where clause, the allowed levels, the query parameters, and the fields filtered
 * in memory. Every collection starts empty, so a default instance can be used as it is.
 */
public class SearchData {

	private boolean filterByName;

	private boolean filterByTitle;

	private boolean filterByState;

	private boolean filterByLevel;

	private boolean filterByContains;

	private String current;

	private List<String> valueList = new ArrayList<String>();

	/**
	 * Maps a record field to the name of the service argument that holds its allowed values.
	 */
	private final Map<String, String> queryParam = new HashMap<String, String>();

	/**
	 * Maps a field to its value; an empty value stands for the search text.
	 */
	private DataelementMap filterElements = new DataelementMap();

	/**
	 * Fields matched by substring rather than by equality.
	 */
	private List<String> containsList = new ArrayList<String>();

	public boolean getFilterByName() {
		return filterByName;
	}

	public void setFilterByName(boolean filterByName) {
		this.filterByName = filterByName;
	}

	public boolean getFilterByTitle() {
		return filterByTitle;
	}

	public void setFilterByTitle(boolean filterByTitle) {
		this.filterByTitle = filterByTitle;
	}

	public boolean getFilterByState() {
		return filterByState;
	}

	public void setFilterByState(boolean filterByState) {
		this.filterByState = filterByState;
	}

	public boolean getFilterByLevel() {
		return filterByLevel;
	}

	public void setFilterByLevel(boolean filterByLevel) {
		this.filterByLevel = filterByLevel;
	}

	public void setFilterByContains(boolean filterByContains) {
		this.filterByContains = filterByContains;
	}

	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public List<String> getValueList() {
		return valueList;
	}

	public void setValueList(List<String> valueList) {
		this.valueList = valueList;
	}

	public Map<String, String> getQueryParam() {
		return queryParam;
	}

	public DataelementMap getFilterElements() {
		return filterElements;
	}

	public void setFilterElements(DataelementMap filterElements) {
		this.filterElements = filterElements;
	}

	public List<String> getContainsList() {
		return containsList;
	}

	public void setContainsList(List<String> containsList) {
		this.containsList = containsList;
	}
}
