package com.lanvebex.dssourcing.common.search;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;

import java.util.ArrayList;
import java.util.List;

public class SearchDataObject extends Dataobject {

	private String name;
	private String current;
	private String title;
	private List<String> interfaceList = new ArrayList<>();
	
	/**
	 * Gets the name attribute value
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name attribute for value
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Gets the current field value
	 * @return
	 */
	public String getCurrent() {
		return current;
	}

	/**
	 * Sets the current attribute for value
	 * @param current
	 */
	public void setCurrent(String current) {
		this.current = current;
	}

	/**
	 * Gets the title attribute value
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title attribute for value
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	public List<String> getInterfaceList() {
		return interfaceList;
	}

	
	public void setInterfaceList(List<String> interfaceList) {
		this.interfaceList = interfaceList;
	}

	
	public String where() {
		StringBuffer sb = new StringBuffer();
		if(UIUtil.isNotNullAndNotEmpty(title)) {
			sb.append('(').append("attribute[Title]").append(" ~= '*").append(escapeValue(title)).append("*'");
			// the name clause closes the group; close it here when there is none
			if(!UIUtil.isNotNullAndNotEmpty(name)) {
				sb.append(')');
			}
		}
		if(UIUtil.isNotNullAndNotEmpty(name)) {
			if(UIUtil.isNullOrEmpty(sb.toString())) {
				sb.append('(').append(" name").append(" ~= '*").append(escapeValue(name)).append("*')");
			} else {
				sb.append(" OR ").append(" name").append(" ~= '*").append(escapeValue(name)).append("*')");
			}
		}
		if(UIUtil.isNotNullAndNotEmpty(current)) {
			if(UIUtil.isNullOrEmpty(sb.toString())) {
				sb.append("current").append(" == '").append(escapeValue(current)).append('\'');
			} else {
				sb.append(" AND ").append("current").append(" == '").append(escapeValue(current)).append('\'');
			}
		}
		return sb.toString();
	}

	private static String escapeValue(String value) {
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
}
