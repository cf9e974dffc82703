/*
 * Mutable holder for one notification request, read by SourcingNotification.send3DNotification.
 * The setters store the given references, so later changes to a passed map show through.
 */
package com.lanvebex.dssourcing.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourcingNotificationData {

	/**
	 * Recipients; null until set, and passed as they are to NotificationData.
	 */
	private List<String> toList = null;
	/**
	 * Maps a subject key to its values; the sender uses only the first key.
	 */
	private Map<String, HashMap<String, String>> subject =new HashMap<String, HashMap<String, String>>();
	private HashMap<String, HashMap<String, String>> content= new HashMap<String, HashMap<String, String>>();
	private Map<String, HashMap<String, String>> message = new HashMap<String, HashMap<String, String>>();
	/**
	 * Maps a content key to its type; content keys missing here are sent with type text.
	 */
	private HashMap<String, String> contentType =new HashMap<>();
	/**
	 * Used both as the notification app id and to build the settings file path under
	 * notifications/.
	 */
	public String appKey = "";
	public String notificationSetting;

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
		this.subject = subject;
	}

	public HashMap<String, HashMap<String, String>> getContent() {
		return content;
	}

	public void setContent(HashMap<String, HashMap<String, String>> content) {
		this.content = content;
	}
	
	
	public HashMap<String, String> getContentType() {
		return contentType;
	}

	public void setContentType(HashMap<String, String> contentType) {
		this.contentType = contentType;
	}

	public Map<String, HashMap<String, String>> getMessage() {
		return message;
	}

	public void setMessage(Map<String, HashMap<String, String>> message) {
		this.message = message;
	}

	public String getNotificationSetting() {
		return notificationSetting;
	}

	public void setNotificationSetting(String notificationSetting) {
		this.notificationSetting = notificationSetting;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appName) {
		this.appKey = appName;
	}

}
