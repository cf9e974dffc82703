/*
 * Concrete trigger class that inherits every trigger method from
 * ENOXSourcingFoundationTriggerBase_mxJPO unchanged.
 */
package com.lanvebex;

public class ENOXSourcingFoundationTrigger_mxJPO extends ENOXSourcingFoundationTriggerBase_mxJPO {

}
