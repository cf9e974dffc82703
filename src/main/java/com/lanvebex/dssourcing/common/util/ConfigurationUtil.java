/*
 * Loads JSON configuration files from the classpath and turns the mask configuration into Select
 * selectables. getSelectablesFromMask_ReuseMask reads the mask file and has getMaskName pick the
 * array for a mask. When that array names other masks through reuseMask entries, getJSONBuilder
 * and getUsableMaskValues recursively splice those masks' entries into one array, sharing a set of
 * already-used names. readJson and readNLSJson load plain or language-specific files, and
 * jsonUsingReaderFactory parses a response string.
 */
package com.lanvebex.dssourcing.common.util;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonReaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ConfigurationUtil {

  /**
   * A mask entry holding this key is replaced by the entries of the mask it names; the entry's
   * other fields are dropped.
   */
  static final String REUSE_MASK = "reuseMask";
  static final XLogger _log = XLoggerFactory.getXLogger(ConfigurationUtil.class);

  /**
   * Reads the selectables of the given mask from the mask configuration file, resolving reused masks.
   *
   * @throws IOException
   */
  public static List<Selectable> getSelectablesFromMask_ReuseMask(String name) throws IOException {

    // The stream is opened before the try, so a missing resource throws out of this method instead
    // of being logged.
    InputStream fis = new ConfigurationUtil().readFileFromClasspath("/DSSRC_MASK_CONFIGURATION.json");
    List<Selectable> _dataSetSlectable = new ArrayList<>(1);
    JsonReader jsonReader = null;

    JsonObject json = null;

    String parentKey = name;
    JsonArray jsonArray = null;
    // A null or empty name selects the mask stored under the "default" key.
    if (parentKey == null || parentKey.isEmpty()) {
      parentKey = "default";
    }
    try {
      jsonReader = Json.createReader(fis);
      json = jsonReader.readObject();

      // A fresh set is passed on each call, so reused-mask tracking never carries over between
      // calls.
      jsonArray = getMaskName(parentKey, json, new HashSet<String>(), null);

      for(int i=0;i<jsonArray.size();i++) {

        JsonObject jsonObj = jsonArray.getJsonObject(i);

        String name_ =jsonObj.getString("name", null);

        // expression has no default, so an entry without it throws; the catch below then returns
        // only the selectables added before that entry.
        String expression=jsonObj.getString("expression");
        // A missing ExpressionType falls back to "bus"; a missing format or the text "null" gives
        // a null Format, and multiValue is true only for the text "true".
        ExpressionType expressionType=ExpressionType.fromValue(jsonObj.getString("ExpressionType","bus").toLowerCase());
        String fmt = jsonObj.getString("format","null");

        Format format = ("null".equalsIgnoreCase(fmt)) ? null : Format.fromValue(fmt.toLowerCase(Locale.ENGLISH));
        boolean multiValue = jsonObj.getString("multiValue","false").equalsIgnoreCase("true");

        _dataSetSlectable.add(new Select(name_,expression,expressionType,format,multiValue));

      }

    }catch (Exception e) {
      // Any parse or resolution failure is logged, and the possibly partial list is still
      // returned.
      _log.catching(e);
    } finally {
      if (fis != null) {
        fis.close();
      }
      if (jsonReader != null) {
        jsonReader.close();
      }
    }

    return _dataSetSlectable;
  }

  /**
   * Reads the mask configuration
   * @param key
   * @param json
   * @param keyStack
   * @param resultReturn
   * @return
   */
  private static JsonArray getMaskName(String key, JsonObject json, Set<String> keyStack, JsonArray resultReturn) {
    JsonArray result = resultReturn;
    if (json != null && !json.isEmpty()) {
      // The value under the key must be a JSON array, or this cast throws.
      result = (JsonArray) json.get(key);
    }
    // An unknown mask name falls back to the "default" array.
    if (result == null) {
      result = (JsonArray) json.get("default");
    } else if (result.toString().contains(REUSE_MASK)) {
      JsonArrayBuilder builder = Json.createArrayBuilder();
      for (int i = 0; i < result.size(); i++) {
        // Top-level entries are expanded without checking the set, so a mask reused twice here is
        // spliced twice.
        builder = getJSONBuilder(json, keyStack, builder, (JsonObject) result.get(i), null);
      }
      result = builder.build();
    }
    return result;
  }

  /**
   * Get the jasonBuilder
   * @param json
   * @param keyStack
   * @param builder
   * @param jsonObject
   * @param mask
   * @return
   */
  private static JsonArrayBuilder getJSONBuilder(JsonObject json, Set<String> keyStack, JsonArrayBuilder builder, JsonObject jsonObject, String mask) {
    JsonArrayBuilder jsonArrayBuilder = builder;
    String maskName = mask;
    // A null mask plus no reuseMask key means the entry is copied as it is.
    if (jsonObject.containsKey(REUSE_MASK)) {
      maskName = jsonObject.getString(REUSE_MASK);
    }
    if (maskName != null) {
      // The name is recorded before expanding, so a nested entry pointing back to it is skipped.
      keyStack.add(maskName);
      jsonArrayBuilder = getUsableMaskValues(jsonArrayBuilder, json, maskName, keyStack);
    } else {
      jsonArrayBuilder.add(jsonObject);
    }
    return jsonArrayBuilder;
  }

  /**
   * Gets the usable mask values
   * @param jsonArrayBuilder
   * @param json
   * @param key
   * @param keyStack
   * @return
   */
  private static JsonArrayBuilder getUsableMaskValues(JsonArrayBuilder jsonArrayBuilder, JsonObject json, String key, Set<String> keyStack) {
    JsonArrayBuilder jsonBuilder = jsonArrayBuilder;
    // The reused name must be a top-level key holding an array; otherwise this fails and the
    // caller's catch applies.
    JsonArray jsonArray = (JsonArray) json.get(key);
    for (int i = 0; i < jsonArray.size(); i++) {
      JsonObject jsonObj = (JsonObject) jsonArray.get(i);
      String maskName = null;
      if (jsonObj.containsKey(REUSE_MASK)) {
        maskName = jsonObj.getString(REUSE_MASK);
      }
      // Already-seen names are skipped, which stops cycles. Example: with a=[{reuseMask:b},x] and
      // b=[y,{reuseMask:a}], resolving a yields y, then x through the nested a, then x again,
      // because the root key is never added to the set.
      if (!keyStack.contains(maskName)) {
        if (maskName != null) {
          keyStack.add(maskName);
          jsonBuilder = getUsableMaskValues(jsonBuilder, json, maskName, keyStack);
        } else {
          jsonBuilder.add(jsonObj);
        }
      }
    }
    return jsonBuilder;
  }

  /**
   * Reads the file from class path
   * @param path
   * @return the stream of the file
   * @throws IOException
   */
  public InputStream readFileFromClasspath(String path) throws IOException {
    // A path starting with "/" resolves from the classpath root, and a missing resource makes
    // getResource return null.
    URL _url = getClass().getResource(path);
    return _url.openStream();
  }

  /**
   * Reads the Json
   * @param _fileName
   * @return
   * @throws IOException
   */
  public static JsonObject readJson(String _fileName) throws IOException {
    String fileName_ = _fileName;
    if(!fileName_.endsWith(".json")) {
      // For example "labels" becomes "labels.json", while "labels.json" is kept as it is.
      fileName_+=".json";
    }

    InputStream fis = new ConfigurationUtil().readFileFromClasspath("/"+fileName_);
    JsonReader jsonReader = null;

    try {
      jsonReader = Json.createReader(fis);
      return jsonReader.readObject();
    }catch (Exception e) {
      _log.catching(e);
    } finally {
      if (fis != null) {
        fis.close();
      }
      if (jsonReader != null) {
        jsonReader.close();
      }
    }
    // Reached only when parsing failed, so callers get an empty object instead of an exception.
    return Json.createObjectBuilder().build();
  }

  /**
   * Reads json from NLS
   * @param context
   * @param _fileName
   * @return
   * @throws IOException
   */
  public static JsonObject readNLSJson(Context context, String _fileName) throws IOException {

    Locale _locale = context.getLocale();

    String lang = XSourcingResourceBundle.getLanguage(_locale.getLanguage());

    // The zh_CN locale is forced to "zh-cn" before the language and country are resolved.
    if("zh_CN".equalsIgnoreCase(_locale.toString())) {
      lang = "zh-cn";
    }

    Locale _loc = XSourcingResourceBundle.processLanguageAndCountry(lang);

    // The file read is the name plus "_" plus the resolved locale; for a locale printing as "fr",
    // "labels" reads "labels_fr.json". The result pairs that locale with the file's contents.
    return Json.createObjectBuilder().add("language", _loc.toString())
        .add("values", readJson(_fileName+"_"+_loc))
        .build();

  }

  /**
   * Read json with JSONReaderFactory
   * @param responseString
   * @param methodName
   * @return
   * @throws FoundationException
   */
  public static JsonObject jsonUsingReaderFactory(String responseString,String methodName) throws FoundationException {
    if (responseString != null && !responseString.isEmpty()) {

      Map<String, Object> config = new HashMap<String, Object>();
      // Johnzon reads this property; setting it to the whole input's length means no string inside
      // can exceed the limit.
      config.put("org.apache.johnzon.max-string-length", responseString.length());

      JsonReaderFactory jsonReaderFactory = Json.createReaderFactory(config);

      JsonReader jsonReader = jsonReaderFactory.createReader(new StringReader(responseString));
      JsonObject jsonObject = jsonReader.readObject();
      jsonReader.close();
      return jsonObject;

    }
    // Null or empty input is reported with the caller's method name as prefix.
    throw new FoundationException(methodName + ": responseString is null");
  }

}
