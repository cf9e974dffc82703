/*
 * Looks up localized strings and settings from Java resource bundles. Context-aware lookups take
 * the language from the context's Locale through getLanguage, substitute "zh-cn" when the locale
 * is zh_CN, and turn that text into a Locale with processLanguageAndCountry. On any failure they
 * return the key itself, which findProperty and getNLSString use as the not-found signal before
 * trying a second bundle. Lookups without a context use the JVM default locale and give an empty
 * string for a missing key.
 */
package com.lanvebex.dssourcing.common.util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.ResourceBundle;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class XSourcingResourceBundle {

	/**
	 * Charset name used to turn each looked-up value into bytes and back, which is why those calls
	 * can throw UnsupportedEncodingException.
	 */
	private static String UTF8 = "UTF8";

	/** The logger which is used for logging various messages. */
	final static XLogger LOGGER = XLoggerFactory.getXLogger(XSourcingResourceBundle.class);

	// Simplified Chinese locale as reported by the context, and the form used to load the bundle
	private static final String ZH_CN_LOCALE = "zh_CN";
	private static final String ZH_CN = "zh-cn";

	/**
	 * Delegates with an empty bundle name, which the three-argument overload replaces with
	 * emxXSourcingStringResource.
	 */
	public static String getProperty(Context context, String propName) {
		String bundleName = "";
		return getProperty(context, bundleName, propName);

	}

	/**
	 * Same lookup as the three-argument getProperty, but fixed to emxXRFQStringResource; any
	 * failure, such as a missing key, returns rfqProperty unchanged.
	 */
	public static String getRFQProperty(Context context, String rfqProperty) {
		String propertyVal = "";
		Locale locale = context.getLocale();
		String bundleName = "emxXRFQStringResource";

		String language = getLanguage(locale.getLanguage());

		try {

			//handle Simplified chinese
			if ((ZH_CN_LOCALE).equalsIgnoreCase(locale.toString())) {
				language = ZH_CN;
			}

			ResourceBundle resourceBundle = ResourceBundle.getBundle(bundleName, processLanguageAndCountry(language));
			propertyVal = resourceBundle.getString(rfqProperty);

			propertyVal = new String(propertyVal.getBytes(UTF8), UTF8);
		} catch (Exception e) {
			propertyVal = rfqProperty;

		}

		return propertyVal;
	}

	/**
	 * Returns the default-bundle text for propName, or the caller's value when the lookup echoes
	 * propName back; for example, a missing key "a.b" gives value.
	 */
	public String getPropertyValue(Context context, String propName, String value) {
		try {
			String propertyVal = getProperty(context, propName);
			value = propertyVal.equals(propName) ? value : propertyVal;
		} catch (Exception e) {
			value = value;
		}
		return value;
	}

	/**
	 * On any exception, including a missing bundle or key, the key itself is returned, so callers
	 * detect not-found by comparing the result with propName.
	 */
	public static String getProperty(Context context, String bundleName, String propName) {
		String propertyVal = "";
		Locale locale = context.getLocale();
		if (UIUtil.isNullOrEmpty(bundleName)) {
			bundleName = "emxXSourcingStringResource";
		}

		String language = getLanguage(locale.getLanguage());

		try {
			//handle Simplified chinese
			if ((ZH_CN_LOCALE).equalsIgnoreCase(locale.toString())) {
				language = ZH_CN;
			}

			ResourceBundle resourceBundle = ResourceBundle.getBundle(bundleName, processLanguageAndCountry(language));

			propertyVal = resourceBundle.getString(propName);
			propertyVal = new String(propertyVal.getBytes(UTF8), UTF8);
		} catch (Exception e) {
			propertyVal = propName;

		}

		return propertyVal;

	}

	/*
	 * test propName in emxXSourcingStringResource, if not found look in emxFrameworkstringresource
	 */
	public static String findProperty(Context context, String propName) {
		String propertyVal = "";
		propertyVal = getProperty(context, "emxXSourcingStringResource", propName);

		// A case-insensitive match with the key counts as not found, so a value equal to its own
		// key also falls through to the framework bundle.
		if (propertyVal.equalsIgnoreCase(propName)) {
			propertyVal = getProperty(context, "emxFrameworkStringResource", propName);
		}

		return propertyVal;
	}

	/**
	 * "zh-cn" gives Locale("zh","cn"), which Locale stores with country CN, and "en" gives a
	 * language-only Locale; input with two or more hyphens keeps only the language, because the
	 * region is read only when there are exactly two parts.
	 */
	public static Locale processLanguageAndCountry(String languageAndCountry) {
		Locale locale = null;
		String[] parts = languageAndCountry.split("-");
		String paramlang = "";
		String paramRegion = "";
		if (parts[0] != null) {
			paramlang = parts[0];
		}
		if (parts.length == 2) {
			paramRegion = parts[1];
		}
		// Cuts the region at the first comma, then at the first semicolon, so "en-us,fr;q=0.5"
		// yields region "us".
		int index = paramRegion.indexOf(',');
		// to handle the country if it has " ," for ex: "en ,en"
		if (index != -1) {
			paramRegion = paramRegion.substring(0, index);
		}

		index = paramRegion.indexOf(';');
		// to handle the country if it has ";"'for ex: "en ; en"
		if (index != -1) {
			paramRegion = paramRegion.substring(0, index);
		}

		if (UIUtil.isNotNullAndNotEmpty(paramRegion)) {
			locale = new Locale(paramlang, paramRegion);
		} else {
			locale = new Locale(paramlang);
		}

		return locale;
	}

	/**
	 * Keeps the text before the first comma, so "fr,en" gives "fr"; an empty string splits into
	 * one empty element and becomes "en".
	 */
	public static String getLanguage(String language) {
		String defaultLanguage = "";
		String[] values = language.split(",");
		defaultLanguage = values[0];
		if (UIUtil.isNullOrEmpty(defaultLanguage)) {
			defaultLanguage = "en";
		}
		return defaultLanguage;
	}

	/**
	 * A missing key gives an empty string, but a missing bundle makes getBundle throw
	 * MissingResourceException to the caller.
	 */
	public static String getSetting(String settingName) {
		String settingValue = "";
		ResourceBundle resourceBundle = ResourceBundle.getBundle("ENOXSourcingRestInfraRegistry");

		if (resourceBundle.containsKey(settingName)) {
			try {
				settingValue = resourceBundle.getString(settingName);
				settingValue = new String(settingValue.getBytes(UTF8), UTF8);
			} catch (UnsupportedEncodingException uex) {
				settingValue = "";
			}
		}
		return settingValue;
	}

	public static String getRFQstrResourceProperty(String settingName) {
		String settingValue = "";
		ResourceBundle resourceBundle = ResourceBundle.getBundle("emxXRFQStringResource");

		if (resourceBundle.containsKey(settingName)) {
			try {
				settingValue = resourceBundle.getString(settingName);
				settingValue = new String(settingValue.getBytes(UTF8), UTF8);
			} catch (UnsupportedEncodingException uex) {
				settingValue = "";
			}
		}
		return settingValue;
	}

	/**
	 * Unlike the context overloads, a missing key yields an empty string rather than the key;
	 * settingName is returned only on an encoding failure.
	 */
	public static String getProperty(String settingName) {
		String settingValue = "";
		ResourceBundle resourceBundle = ResourceBundle.getBundle("emxXSourcingStringResource");

		if (resourceBundle.containsKey(settingName)) {
			try {
				settingValue = resourceBundle.getString(settingName);
				settingValue = new String(settingValue.getBytes(UTF8), UTF8);
			} catch (UnsupportedEncodingException uex) {
				settingValue = settingName;
			}
		}
		return settingValue;
	}

	public static String getQuotationstrResourceProperty(String settingName) {
		String settingValue = "";
		ResourceBundle resourceBundle = ResourceBundle.getBundle("emxXQuotationStringResource");

		if (resourceBundle.containsKey(settingName)) {
			try {
				settingValue = resourceBundle.getString(settingName);
				settingValue = new String(settingValue.getBytes(UTF8), UTF8);
			} catch (UnsupportedEncodingException uex) {
				settingValue = "";
			}
		}
		return settingValue;
	}

	public static String getTriggerServiceSetting(String Message) {
		String settingValue = "";
		ResourceBundle resourceBundle = ResourceBundle.getBundle("emxXSourcingStringResource");
		if (resourceBundle.containsKey(Message)) {
			try {
				settingValue = resourceBundle.getString(Message);
				settingValue = new String(settingValue.getBytes(UTF8), UTF8);
			} catch (UnsupportedEncodingException uex) {
				// getString has already succeeded here, so the raw bundle value is logged and
				// returned.
				LOGGER.info("value in catch block" + settingValue);
				LOGGER.error("Failed with exception:", uex);
			}
		}
		return settingValue;
	}

	public static String getNLSString(Context context, String Message) {
		//Test first if Message in emxXSourcingStringResource, if not found look in emxFrameworkStringResource
		String settingValue = "";
		settingValue = getNLSStringS(context, Message, "emxXSourcingStringResource");

		// Also falls back when the first bundle yields an empty string, a case findProperty does
		// not check.
		if (Message.equalsIgnoreCase(settingValue) || settingValue.isEmpty()) {
			//Now look in emxFrameworkStringResource
			settingValue = getNLSStringS(context, Message, "emxFrameworkStringResource");

		}
		return settingValue;

	}

	private static String getNLSStringS(Context context, String Message, String resourceName) {
		String settingValue = "";
		Locale locale = context.getLocale();
		try {
			String language = getLanguage(locale.getLanguage());

			//handle Simplified chinese
			if ((ZH_CN_LOCALE).equalsIgnoreCase(locale.toString())) {
				language = ZH_CN;
			}

			ResourceBundle resourceBundle = ResourceBundle.getBundle(resourceName, processLanguageAndCountry(language));
			settingValue = resourceBundle.getString(Message);
			settingValue = new String(settingValue.getBytes(UTF8), UTF8);
		} catch (Exception e) {
			settingValue = Message; //Return same Message if not found
		}

		return settingValue;
	}

}
