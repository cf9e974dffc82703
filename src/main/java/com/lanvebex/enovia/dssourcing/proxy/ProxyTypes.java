/*
 * Enum with no constants, so values() returns an empty array.
 */
package com.lanvebex.enovia.dssourcing.proxy;

@SuppressWarnings("nls")
public enum ProxyTypes {
;

}
