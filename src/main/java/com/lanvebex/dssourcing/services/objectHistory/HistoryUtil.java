package com.lanvebex.dssourcing.services.objectHistory;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import matrix.db.Context;

public class HistoryUtil {

	static CommonAPIHelper apiHelper = new CommonAPIHelper();

	/**
	 * Returns the date object from the specified date in string
	 *
	 * @param date string date value
	 * @throws ParseException if the specified date is not in the expected format
	 * @return the parsed date, or null if the specified date is null or empty
	 */
	public static Date getDateObject(String date) throws ParseException {
		if (UIUtil.isNullOrEmpty(date)) {
			return null;
		}
		// Month/day/year with a 12-hour clock and AM/PM marker, whose text follows the default
		// locale. A new formatter per call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.getDefault());
		return sdf.parse(date);
	}

	/**
	 * Get the NLS message with parameters replaced
	 *
	 * @param context  application context
	 * @param key      message key
	 * @param keyParam parameters to be replaced in the key
	 * @return formatted NLS message, with params replaced
	 */
	public static String getFormattedNLSMessage(Context context, String key, String... keyParam) {
		try {
			String message = apiHelper.getMessage(context, key);
			// MessageFormat treats a single quote as the start of quoted text, so doubling keeps
			// apostrophes literal in the output.
			message = message.replace("'", "''");
			return MessageFormat.format(message, keyParam);
		} catch (Exception e) {
			// Any failure, including a missing message, yields the raw key instead of text.
			return key;
		}
	}
}
