package com.lanvebex.dssourcing.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import matrix.util.StringList;

public abstract class StringUtil {

  private static final String FIELD_SEPARATOR = "~";

  /**
   * Empty Constructor.
   */
  StringUtil() {
  }

  /**
   * Splits the given value.
   * 
   * @param value
   *        the value
   * @param sToken
   *        the token
   * @return the string list
   */
  public static final StringList split(String value, String sToken) {
    if (value == null) {
      return new StringList(0);
    }
    String token_ = sToken;
    if (sToken == null) {
      token_ = FIELD_SEPARATOR;
    }
    StringTokenizer st = new StringTokenizer(value, token_, true);
    StringList vec = new StringList(st.countTokens());
    String lastToken = null;
    while (st.hasMoreTokens()) {
      String word = st.nextToken();
      if (token_.equals(word)) {
        if (lastToken == null || token_.equals(lastToken)) {
          vec.addElement("");
        }
      } else {
        vec.addElement(word);
      }
      lastToken = word;
    }
    // Take care if the separator occurs at end of line...
    if (token_.equals(lastToken)) {
      vec.addElement("");
    }
    return vec;
  }

  /**
   * @param value
   * @return
   */
  public static StringList toStringList(List<String> value) {
    if (value == null) {
      return null;
    }
    StringList strlist = new StringList(value.size());
    for (String val : value) {
      strlist.add(val);
    }
    return strlist;

  }

  /**
   * Splits a String
   * 
   * @param str
   *        Input string
   * @param separator
   *        Character to be used as separator
   * @return List Collection of word after split
   */
  public static List<String> splitString(final String str, final String separator) {
    List<String> words;

    if (str == null) {
      words = new ArrayList<>(0);
    } else if (str.isEmpty() || separator == null) {
      words = new ArrayList<>(1);
      words.add(str);
    } else {
      String[] wordsArray = str.split(Pattern.quote(separator), -1);
      words = new ArrayList<>(Arrays.asList(wordsArray));
    }
    return words;
  }
}
