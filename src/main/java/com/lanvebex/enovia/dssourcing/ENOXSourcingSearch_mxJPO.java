/*
 * Empty subclass; every behaviour, including the qualification-status lookup, comes from
 * ENOXSourcingSearchBase_mxJPO.
 */
package com.lanvebex.enovia.dssourcing;

public class ENOXSourcingSearch_mxJPO extends ENOXSourcingSearchBase_mxJPO {
}
