// Stand-in for the platform's 3D notification client: sends an application's notification settings
// and texts to the notification server replacement and gives back its answer.
package com.lanvebex.i3dx.client.notifications.nomatrix;

import java.io.IOException;

import matrix.platform.Http;

public class NotificationClientBasicUtil {
	public static String sendNotification(NotifConf conf, String json) throws IOException {
		return Http.post(conf.getUrl() + "/settings", "application/json", json);
	}
}
