// Stand-in for the platform's service framework utilities: debug trace and the URL of a platform
// service: the replacement on this machine (setting "platform.url") under the service's name.
package com.lanvebex.enovia.e6wv2.foundation;

import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FoundationUtil {
	private static final Logger LOG = LoggerFactory.getLogger(FoundationUtil.class);

	public static void debug(String message) {
		LOG.debug(message);
	}

	public static void debug(String message, long startTime) {
		LOG.debug("{} ({} ms)", message, System.currentTimeMillis() - startTime);
	}

	public static long startDebug(ServiceParameters parameters) {
		return System.currentTimeMillis();
	}

	public static String getPlatformServiceUrl(String tenant, String service) {
		return matrix.platform.Http.base() + "/platform/"
				+ service.toLowerCase(Locale.ROOT);
	}
}
