// Stand-in for the platform's 3D notification bean NotificationData: sender, recipients, application,
// message key and values, and mail content of one notification.
package com.matrixone.enovia.bps.notifications;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class NotificationData {
	final String sender;
	final List<String> to;
	String platformID, appID, notificationSetting, message, subject;
	HashMap<String, String> messageValues = new HashMap<>(), subjectValues = new HashMap<>();
	LinkedList<String> contentKeys = new LinkedList<>(), contentTypes = new LinkedList<>();
	HashMap<String, HashMap<String, String>> content = new HashMap<>();

	public NotificationData(String a, String b, String type, String c, String sender, List<String> to, String d) {
		this.sender = sender;
		this.to = to;
	}

	public void setPlatformID(String platformID) {
		this.platformID = platformID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setMailSubjectAndKeysValues(String subject, HashMap<String, String> values) {
		this.subject = subject;
		this.subjectValues = values;
	}

	public void setMailContentAndKeysValues(LinkedList<String> keys, LinkedList<String> types,
			HashMap<String, HashMap<String, String>> content) {
		this.contentKeys = keys;
		this.contentTypes = types;
		this.content = content;
	}

	public void setNotificationSetting(String notificationSetting) {
		this.notificationSetting = notificationSetting;
	}

	public void setNotificationMessageAndKeysValues(String message, HashMap<String, String> values) {
		this.message = message;
		this.messageValues = values;
	}
}
