package com.lanvebex.dssourcing.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourcingNotificationData {

	private List<String> toList = null;
	private static Map<String, HashMap<String, String>> subject =new HashMap<String, HashMap<String, String>>();
	private static HashMap<String, HashMap<String, String>> content= new HashMap<String, HashMap<String, String>>();
	private static Map<String, HashMap<String, String>> message = new HashMap<String, HashMap<String, String>>();
	private static HashMap<String, String> contentType =new HashMap<>();
	public static String appKey = "";
	public static String notificationSetting;

	public List<String> getToList() {
		return toList;
	}

	public void setToList(List<String> toList) {
		this.toList = toList;
	}

	public Map<String, HashMap<String, String>> getSubject() {
		return subject;
	}

	public void setSubject(Map<String, HashMap<String, String>> subject) {
		SourcingNotificationData.subject = subject;
	}

	public HashMap<String, HashMap<String, String>> getContent() {
		return content;
	}

	public void setContent(HashMap<String, HashMap<String, String>> content) {
		SourcingNotificationData.content = content;
	}
	
	
	public HashMap<String, String> getContentType() {
		return contentType;
	}

	public void setContentType(HashMap<String, String> contentType) {
		SourcingNotificationData.contentType = contentType;
	}

	public Map<String, HashMap<String, String>> getMessage() {
		return message;
	}

	public void setMessage(Map<String, HashMap<String, String>> message) {
		SourcingNotificationData.message = message;
	}

	public String getNotificationSetting() {
		return notificationSetting;
	}

	public void setNotificationSetting(String notificationSetting) {
		SourcingNotificationData.notificationSetting = notificationSetting;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appName) {
		SourcingNotificationData.appKey = appName;
	}

}
