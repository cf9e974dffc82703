// Stand-in for the platform's 3D notification service: the notification server's configuration, from
// the setting "platform.url" (this machine).
package com.matrixone.enovia.bps.notifications;

import com.lanvebex.i3dx.client.notifications.nomatrix.NotifConf;

import java.io.IOException;

import matrix.db.Context;

public class NotificationService {
	public static NotifConf getNotifConf(Context context) throws IOException {
		return new NotifConf(matrix.platform.Http.base() + "/platform/notification");
	}
}
