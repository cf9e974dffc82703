// Stand-in for the platform's 3D notification client configuration: where the notification server is.
package com.lanvebex.i3dx.client.notifications.nomatrix;

public class NotifConf {
	private final String url;

	public NotifConf(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
