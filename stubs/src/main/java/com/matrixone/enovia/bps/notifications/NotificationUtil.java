// Stand-in for the platform's 3D notification sender: posts one notification (sender, recipients,
// application, message key and values) to the notification server replacement.
package com.matrixone.enovia.bps.notifications;

import jakarta.json.Json;
import jakarta.json.JsonObjectBuilder;

import java.io.IOException;
import java.util.Map;

import matrix.db.Context;

public class NotificationUtil {
	public static void send3DNotification(Context context, NotificationData data) throws IOException {
		JsonObjectBuilder values = Json.createObjectBuilder();
		if (data.messageValues != null)
			for (Map.Entry<String, String> e : data.messageValues.entrySet())
				values.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
		String body = Json.createObjectBuilder().add("platformID", String.valueOf(data.platformID))
				.add("appID", String.valueOf(data.appID)).add("sender", String.valueOf(data.sender))
				.add("to", Json.createArrayBuilder(data.to == null ? java.util.List.of() : data.to))
				.add("setting", String.valueOf(data.notificationSetting))
				.add("message", String.valueOf(data.message)).add("values", values).build().toString();
		String answer = NotificationService.getNotifConf(context).getUrl();
		answer = matrix.platform.Http.post(answer + "/send", "application/json", body);
		if (!answer.startsWith("2"))
			throw new IOException("Notification refused: " + answer);
	}
}
