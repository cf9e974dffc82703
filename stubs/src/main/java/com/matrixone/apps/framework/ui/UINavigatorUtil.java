// Stand-in for the platform's framework UINavigatorUtil: whether the platform runs in the cloud, from
// the setting "platform.cloud" (default false).
package com.matrixone.apps.framework.ui;

import com.matrixone.apps.domain.util.FrameworkException;

import matrix.db.Context;

public class UINavigatorUtil {
	public static boolean isCloud(Context context) throws FrameworkException {
		return Boolean.parseBoolean(System.getProperty("platform.cloud", "false"));
	}
}
