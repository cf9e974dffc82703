/*
 * Holds the JSON payload of a history response: a success flag stored as a string, the history
 * records, and a string map that describes the context object.
 */
package com.lanvebex.dssourcing.services.objectHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseBean {
	
	private String success;
	
	private List<HistoryBean> body;
	
	private Map<String,String> contextobjectinfo;
	
	/**
	 * Starts with empty, mutable collections so callers can fill them without null checks.
	 */
	public ResponseBean() {
		body = new ArrayList<>();
		contextobjectinfo = new HashMap<>();
	}
	
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	public List<HistoryBean> getBody() {
		return body;
	}
	public void setBody(List<HistoryBean> body) {
		this.body = body;
	}
	
	public Map<String, String> getContextobjectinfo() {
		return contextobjectinfo;
	}

	public void setContextobjectinfo(Map<String, String> contextobjectinfo) {
		this.contextobjectinfo = contextobjectinfo;
	}

	

}
