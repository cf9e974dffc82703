/*
 * Sends a 3D notification built from a SourcingNotificationData. send3DNotification copies the
 * recipients, app id, tenant, the first subject and message entries and all content entries into a
 * NotificationData. Each send then goes through sendNotificationWithSettings, which first posts
 * the app's notification settings and NLS strings read from configuration and then sends the
 * notification. A failed attempt is retried once through the same path. A second failure, like any
 * error while building the data, is logged and never thrown to the caller.
 */
package com.lanvebex.dssourcing.common;

import com.lanvebex.dssourcing.common.util.ConfigurationUtil;
import com.lanvebex.i3dx.client.notifications.nomatrix.NotifConf;
import com.lanvebex.i3dx.client.notifications.nomatrix.NotificationClientBasicUtil;
import com.matrixone.enovia.bps.notifications.NotificationData;
import com.matrixone.enovia.bps.notifications.NotificationService;
import com.matrixone.enovia.bps.notifications.NotificationUtil;

import jakarta.json.Json;
import jakarta.json.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SourcingNotification {

	/**
	 * Prefix for the configuration resources; the app key is appended, so an app key of sales
	 * reads notifications/sales.
	 */
	private static final String NOTIF_SETTINGS_FILE_PATH = "notifications/";
	static final XLogger LOGGER = XLoggerFactory.getXLogger(SourcingNotification.class);

	public static void send3DNotification(matrix.db.Context context,
			SourcingNotificationData sourcingNotificationData) {
		try {
			// The sender is the context user, and the recipients are taken as given from
			// getToList.
			NotificationData data = new NotificationData(null, null, "NOTIF_UI", null, context.getUser(),
					sourcingNotificationData.getToList(), null);
			data.setPlatformID(getTenant(context));
			data.setAppID(sourcingNotificationData.getAppKey());
			// Only one subject entry is used: the first key the map yields, with its values. With
			// several keys, the iteration order of the supplied map decides which one is used.
			// Example: {MAIL_SUBJECT={name=Bolt}} passes MAIL_SUBJECT with {name=Bolt}.
			if (sourcingNotificationData.getSubject().keySet().size() > 0) {
				data.setMailSubjectAndKeysValues(sourcingNotificationData.getSubject().keySet().iterator().next(),
						sourcingNotificationData.getSubject()
								.get(sourcingNotificationData.getSubject().keySet().iterator().next()));
			}
			
			
			LinkedList<String> contentKeys = new LinkedList<String>();
			LinkedList<String> contentTypeList =new LinkedList<String>();
			HashMap<String,String> contentType =sourcingNotificationData.getContentType();
			// Builds two lists in the same order, one key and one type per content entry, with the
			// type defaulting to text. Example: if content yields keys a then b and contentType is
			// {a=html}, the types are [html, text].
			for (String contentKey : sourcingNotificationData.getContent().keySet()) {
				contentKeys.add(contentKey);
				
				if(contentType.containsKey(contentKey))
				contentTypeList.add(contentType.get(contentKey));
				else
				contentTypeList.add("text");	
					
			}
			data.setMailContentAndKeysValues(contentKeys,contentTypeList,sourcingNotificationData.getContent());
			data.setNotificationSetting(sourcingNotificationData.getNotificationSetting());
			// Same first-key rule as the subject; an empty message map leaves the notification
			// message unset.
			if (sourcingNotificationData.getMessage().keySet().size() > 0) {
				data.setNotificationMessageAndKeysValues(
						sourcingNotificationData.getMessage().keySet().iterator().next(),
						sourcingNotificationData.getMessage()
								.get(sourcingNotificationData.getMessage().keySet().iterator().next()));
			}
			try {
				LOGGER.info("sending 3d notifiction for app id:" + sourcingNotificationData.getAppKey());
				sendNotificationWithSettings(context, sourcingNotificationData, data);
				LOGGER.info("Completed sending 3d notifiction ");
			}
			catch (Exception e) {
				LOGGER.info("sending 3d notifiction, error: " + e.getMessage());
				// One retry through the same path, which posts the settings again before
				// resending. An exception here goes to the outer catch.
				sendNotificationWithSettings(context, sourcingNotificationData, data);
			}
		} catch (Exception e) {
			LOGGER.info("Cannot Send Notification, error: " + e.getMessage());
			LOGGER.error("Inside Exception", e);
		}

	}

	private static void sendNotificationWithSettings(matrix.db.Context context,
			SourcingNotificationData sourcingNotificationData, NotificationData data) throws IOException {
		LOGGER.error("Failed to send the notification: sending settings for ="+sourcingNotificationData.getAppKey());
		NotifConf notifConf = NotificationService.getNotifConf(context);
		// Errors reading the configuration propagate as IOException to send3DNotification, which
		// handles them like a failed send.
		JsonObject settingsAndNlsJsonObject = getSettingsAndNLSJSONObject(context, sourcingNotificationData);
		String settingsAndNlsJsonString = settingsAndNlsJsonObject.toString();
		LOGGER.info("Updating nls settings for app id:"+sourcingNotificationData.getAppKey() + " with settings:"+settingsAndNlsJsonString);
		// Posting the settings never throws here, because its failures are only logged, so the
		// notification is sent regardless.
		sendSettingsAndNLS(context, sourcingNotificationData, data, notifConf, settingsAndNlsJsonString);

		LOGGER.info("Updated settings for product:{}", sourcingNotificationData.getAppKey());

		LOGGER.info("Re-sending 3d notifiction for app id: {}", sourcingNotificationData.getAppKey());
		// Actual delivery; an exception here propagates to send3DNotification.
		NotificationUtil.send3DNotification(context, data);
		LOGGER.info("Completed sending 3d notifiction ");
	}

	/**
	 * Single post of the settings payload with errors only logged; the five-argument overload uses
	 * it as its second attempt.
	 */
	public static void sendSettingsAndNLS(NotifConf notifConf, String settingsAndNlsJsonString) {
		try {
			NotificationClientBasicUtil.sendNotification(notifConf, settingsAndNlsJsonString);
		} catch (Exception exception) {
			LOGGER.error("Sending NLS setting failed, error: " + exception.getMessage());
		}
	}

	public static void sendSettingsAndNLS(matrix.db.Context context,
			SourcingNotificationData sourcingNotificationData, NotificationData data, NotifConf notifConf,
			String settingsAndNlsJsonString) {
		try {
			String responseMessage = NotificationClientBasicUtil.sendNotification(notifConf,
					settingsAndNlsJsonString);
			// A response text containing 470 triggers one more post of the same payload. A null
			// response throws and is logged by the catch.
			if (responseMessage.contains("470")) {
				LOGGER.error("Sourcing : Push Notification failed: " + responseMessage);
				sendSettingsAndNLS(notifConf, settingsAndNlsJsonString);
			}
		} catch (Exception e) {
			LOGGER.error("Sending NLS setting failed, error: " + e.getMessage());
		}
	}

	/**
	 * Falls back to OnPremise when the context has no tenant or an empty one.
	 */
	private static String getTenant(matrix.db.Context context) {
		String tenant = context.getTenant();
		if (tenant == null || tenant.isEmpty()) {
			tenant = "OnPremise";
		}
		return tenant;
	}

	/**
	 * Builds the payload {items:[{type:PUSH_NOTIFICATIONID, appID:key, notifications:array,
	 * nls:[nls object]}]}, where the array is the notifications member of the settings file and
	 * the NLS object is read for the context. The settings file must hold a notifications array,
	 * since adding a null value to the builder throws.
	 */
	public static JsonObject getSettingsAndNLSJSONObject(matrix.db.Context context,
			SourcingNotificationData sourcingNotificationData) throws IOException {
		JsonObject notificationsJson = ConfigurationUtil
				.readJson(NOTIF_SETTINGS_FILE_PATH + sourcingNotificationData.getAppKey());
		JsonObject nlsJson = ConfigurationUtil.readNLSJson(context, NOTIF_SETTINGS_FILE_PATH + sourcingNotificationData.getAppKey());
        
		return Json.createObjectBuilder()
				.add("items", Json.createArrayBuilder()
						.add(Json.createObjectBuilder()
								.add("type", "PUSH_NOTIFICATIONID")
								.add("appID", sourcingNotificationData.getAppKey())
								.add("notifications", notificationsJson.getJsonArray("notifications"))
								.add("nls", Json.createArrayBuilder().add(nlsJson).build())
								))
				.build();
	}

}
