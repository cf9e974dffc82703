package com.lanvebex.dssourcing.common.util;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class UIUtil extends StringUtil {

  // Common properties file
  private static final String _commonRegistrationProp = "ENOXSourcingCommon.properties";
  static final XLogger LOGGER=XLoggerFactory.getXLogger(UIUtil.class);

  /**
   * Returns Values using Map and Its key
   * @param map
   * @param key
   * @return
   */
  public static String getValue(Map map, String key) {
    String value = (String) map.get(key);
    return (value == null) ? "" : value.trim();
  }

  /**
   * Sets key value pair to Map
   * @param map
   * @param key
   * @param value
   */
  public static void setValue(Map map, String key, String value) {
    if (!UIUtil.isNullOrEmpty(key)) {
      map.put(key, toString(value));
    }
  }

  /**
   * To string
   * @param value
   *          to be validated
   * @return string
   */
  public static String toString(String value) {
    return (isNullOrEmpty(value)) ? "" : value;
  }

  /**
   * Checks whether string is Empty
   * @param string
   *          to be validated
   * @return boolean
   */
  public static boolean isNullOrEmpty(String string) {
    return string == null || string.trim().length() == 0 || "null".equalsIgnoreCase(string);
  }

  /**
   * Checks if the string is not Null and not Empty
   * @param string
   * @return
   */
  public static boolean isNotNullAndNotEmpty(String string) {

    return !isNullOrEmpty(string);
  }

  /**
   * Returns the string from the Map
   * @param map
   * @return
   */
  public static String toQueryString(Map map) {

    String result = "";

    if (map != null) {
      Set<String> keySet = map.keySet();
      Iterator<String> keys = keySet.iterator();

      while (keys.hasNext()) {
        String key = keys.next();
        result += key + "=" + map.get(key);
        if (keys.hasNext()) {
          result += "&";
        }
      }
    }
    return result;
  }

  /**
   * @param _values
   * @param _token
   * @return
   */
  public static String convertToString(List<String> _values, String _token) {
    StringBuilder _res = new StringBuilder();
    if (_values == null) {
      return _res.toString();
    }

    for (String str : _values) {
      if (_res.length() > 0) {
        _res.append(_token);
      }
      _res.append(str);
    }
    return _res.toString();
  }

  /*Method: isCloud()
   * Returns true when the cloud mode is "true", or "auto" with a tenant in the context; the result is cached in the context
   */
  public static Boolean isCloud(Context context) throws FoundationException {
    boolean value = false;
    try {
      String cachedIsCloud = context.getCustomData("isCloud");
      String isCloudMixed = "";
      if ("true".equalsIgnoreCase(cachedIsCloud))
        value = true;
      else {
        try (InputStream input = UIUtil.class.getClassLoader().getResourceAsStream(_commonRegistrationProp)) {
          Properties prop = new Properties();
          if (input == null) {
            LOGGER.error("Sorry, unable to find " + _commonRegistrationProp);
            return false;
          }
          prop.load(input);
          isCloudMixed = prop.getProperty("ENOXSourcing.Mode.Cloud");
        } catch (IOException io) {
          LOGGER.catching(io);
        }

        if (isCloudMixed != null) {
          if ("true".equalsIgnoreCase(isCloudMixed))
            value = true;
          else if ("auto".equalsIgnoreCase(isCloudMixed)) {
            String[] args = { "tenant" };
            String result = MqlUtil.mqlCommand(context, "print context select $1 dump", args).trim();
            if (result != null && !"".equalsIgnoreCase(result.trim()))
              value = true;
          }
        }
        context.setCustomData("isCloud", String.valueOf(value));
      }
    } catch (Exception e) {

    }
    return value;
  }

  /**
   * @param _request
   * @return
   * @throws UnsupportedEncodingException
   */
  public static Map<String, String> getQueryParams(HttpServletRequest _request) throws UnsupportedEncodingException {
    Map<String, String> query_pairs = new HashMap<>();

    if (UIUtil.isNotNullAndNotEmpty(_request.getQueryString())) {
      String query = _request.getQueryString();

      String[] pairs = query.split("&");

      for (String pair : pairs) {
        int idx = pair.indexOf("=");
        query_pairs.put(idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair, idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null);
      }
    }

    return query_pairs;
  }

  /**
   * Returns true if environment variable is "YES".
   * @param envVarName
   *          environment variable name
   * @return true if environment variable is "YES".
   * @throws FoundationException
   *           for any exception. 
   */
  public static boolean isCloud(String envVarName) throws FoundationException {
    String env = System.getenv(envVarName);

    return "YES".equalsIgnoreCase(env);
  }

}
