// Stand-in for the platform's 3D notification service: the notification server's configuration, from
// the setting "platform.url" (default http://localhost:8080).
package com.matrixone.enovia.bps.notifications;

import com.lanvebex.i3dx.client.notifications.nomatrix.NotifConf;

import java.io.IOException;

import matrix.db.Context;

public class NotificationService {
	public static NotifConf getNotifConf(Context context) throws IOException {
		return new NotifConf(System.getProperty("platform.url", "http://localhost:8080") + "/platform/notification");
	}
}
