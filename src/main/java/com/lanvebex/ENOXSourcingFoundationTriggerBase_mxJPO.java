/*
 * Trigger entry points for attribute group promote and delete events and for sourcing event
 * publishing. The four attribute group methods read the object id from args[0] and act only when
 * args[2] matches, ignoring case, the schema name resolved from the symbolic type name. They wrap
 * the id in a one-object Datacollection, tag the service arguments with a Check or Action phase,
 * and hand the packed parameters to ENOXSourcingAttributeGroupImplementation.
 * sourcingPublishEvents maps the incoming event to one of two event names and sends it through
 * EventPublishingUtil. Every method returns 0 when it returns normally: failures in the attribute
 * group path reach the caller as exceptions, while publishing failures are logged and swallowed.
 */
package com.lanvebex;

import com.lanvebex.dssourcing.common.eventpublish.EventPublishingUtil;
import com.lanvebex.dssourcing.services.attributegroup.ENOXSourcingAttributeGroupImplementation;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.matrixone.apps.domain.util.FrameworkException;

import matrix.db.Context;
import matrix.db.JPO;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOXSourcingFoundationTriggerBase_mxJPO {
	/**
	 * Key under which the Check or Action phase is stored in the service arguments that the
	 * attribute group implementation reads.
	 */
	private static final String TRIGGER = "Trigger";
	/**
	 * Symbolic name, resolved to the actual type name on every call, that args[2] must match for
	 * the attribute group triggers to do anything.
	 */
	private static final String SYM_ATTGROUP = "type_SRC_AttributeGroup";
	private static final XLogger logger = XLoggerFactory.getXLogger(ENOXSourcingFoundationTriggerBase_mxJPO.class);

	/**
	 * Event names passed to EventPublishingUtil; sourcingPublishEvents picks created for a create
	 * event and statusChanged for every other event.
	 */
	private static final String EVENT_CREATED 			="created";
	private static final String EVENT_STATUS_CHANGED 	="statusChanged";
	
	public int attributeGroupPromoteCheck(Context context, String[] args)
			throws FoundationException, FrameworkException {
		int iResult = 0;
		String attGroupType = PropertyUtil.getSchemaName(context, SYM_ATTGROUP);
		String attGroupObjectId = args[0];

		// Objects of any other type pass through untouched with result 0. args needs at least
		// three entries, since args[2] is read before any check.
		if (args[2].equalsIgnoreCase(attGroupType)) {

			ServiceParameters svcParam = new ServiceParameters();
			ArgMap argMap = new ArgMap();
			// The Check phase tag is all that sets this call apart from
			// attributeGroupPromoteAction, because both call checkActionForPromoteOperation.
			argMap.put(TRIGGER, "Check");
			svcParam.setServiceArgs(argMap);

			Dataobject attGroupDO = new Dataobject();
			attGroupDO.setId(attGroupObjectId);
			Datacollection dc = new Datacollection();
			// The implementation receives the id as the single object of a Datacollection, packed
			// with JPO.packArgs into its argument array.
			dc.getDataobjects().add(attGroupDO);
			svcParam.setDatacollection(dc);
			ENOXSourcingAttributeGroupImplementation attGroupImp = new ENOXSourcingAttributeGroupImplementation();
			attGroupImp.checkActionForPromoteOperation(context, JPO.packArgs(svcParam));

		}
		return iResult;
	}

	public int attributeGroupPromoteAction(Context context, String[] args)
			throws FoundationException, FrameworkException {
		int iResult = 0;
		String attGroupType = PropertyUtil.getSchemaName(context, SYM_ATTGROUP);
		String attGroupObjectId = args[0];

		if (args[2].equalsIgnoreCase(attGroupType)) {

			ServiceParameters svcParam = new ServiceParameters();
			ArgMap argMap = new ArgMap();
			// Same request as attributeGroupPromoteCheck except for the phase tag, so the
			// implementation tells the two apart only by the TRIGGER value.
			argMap.put(TRIGGER, "Action");
			svcParam.setServiceArgs(argMap);

			Dataobject attGroupDO = new Dataobject();
			attGroupDO.setId(attGroupObjectId);
			Datacollection dc = new Datacollection();
			dc.getDataobjects().add(attGroupDO);
			svcParam.setDatacollection(dc);
			ENOXSourcingAttributeGroupImplementation attGroupImp = new ENOXSourcingAttributeGroupImplementation();
			attGroupImp.checkActionForPromoteOperation(context, JPO.packArgs(svcParam));
		}
		return iResult;
	}

	public int attributeGroupDeleteCheck(Context context, String[] args) throws FoundationException {

		int iResult = 0;
		String attGroupType = PropertyUtil.getSchemaName(context, SYM_ATTGROUP);
		String attGroupObjectId = args[0];
		if (args[2].equalsIgnoreCase(attGroupType)) {
			ServiceParameters svcParam = new ServiceParameters();
			ArgMap argMap = new ArgMap();
			argMap.put(TRIGGER, "Check");
			svcParam.setServiceArgs(argMap);
			Dataobject attGroupDO = new Dataobject();
			attGroupDO.setId(attGroupObjectId);
			Datacollection dc = new Datacollection();
			dc.getDataobjects().add(attGroupDO);
			svcParam.setDatacollection(dc);
			ENOXSourcingAttributeGroupImplementation attGroupImp = new ENOXSourcingAttributeGroupImplementation();
			// Mirrors the promote check but routes to checkActionForDeleteOperation. Nothing here
			// catches, so any exception it throws reaches the trigger caller.
			attGroupImp.checkActionForDeleteOperation(context, JPO.packArgs(svcParam));
		}

		return iResult;
	}

	public int attributeGroupDeleteAction(Context context, String[] args) throws FoundationException {
		int iResult = 0;
		String attGroupType = PropertyUtil.getSchemaName(context, SYM_ATTGROUP);
		String attGroupObjectId = args[0];
		if (args[2].equalsIgnoreCase(attGroupType)) {
			ServiceParameters svcParam = new ServiceParameters();
			ArgMap argMap = new ArgMap();
			// Action phase of the delete trigger, sent with the same one-object payload as the
			// check.
			argMap.put(TRIGGER, "Action");
			svcParam.setServiceArgs(argMap);
			Dataobject attGroupDO = new Dataobject();
			attGroupDO.setId(attGroupObjectId);
			Datacollection dc = new Datacollection();
			dc.getDataobjects().add(attGroupDO);
			svcParam.setDatacollection(dc);
			ENOXSourcingAttributeGroupImplementation attGroupImp = new ENOXSourcingAttributeGroupImplementation();
			attGroupImp.checkActionForDeleteOperation(context, JPO.packArgs(svcParam));
		}
		return iResult;
	}

	/**
	 * Publishes an event for the triggering object.
	 * 
	 * A "create" event is published as EVENT_CREATED, any other event as EVENT_STATUS_CHANGED.
	 */

	public int sourcingPublishEvents(Context context, String[] args) throws FoundationException {
		
		long startTime = System.currentTimeMillis();
		
		logger.info("Sourcing : Event Publishing trigger Start .........."+startTime);
		int iResult = 0;
		String objectId  = args[0];
		String objectTNR = args[1];
		// Needs at least five arguments, since args[4] is read; the id comes from args[0] and the
		// type from args[3].
		String objectType= args[3];
		String eventType = args[4];
		
		logger.info("Sourcing : Event Publishing trigger Event .........."+eventType);
		
		// A null event falls into the else branch. For example, create or CREATE become created,
		// while modify, promote or null all become statusChanged.
		if(eventType!=null && eventType.equalsIgnoreCase("create")) {
			eventType = EVENT_CREATED;
		}else {
			eventType = EVENT_STATUS_CHANGED;
		}
		
		try {
		EventPublishingUtil.buildAndSendMessage(context, objectId, objectTNR, objectType, eventType);
		}catch(Exception e) {
			logger.error("Sourcing : Error in  Event Publishing trigger .........."+e.getMessage());
			logger.catching(e);
			iResult=0;
		}

		// Logs the elapsed milliseconds since startTime; for example, a start at 1000 and an end
		// at 1250 logs 250.
		logger.info("Sourcing : Event Publishing trigger End .........." + (System.currentTimeMillis() - startTime));
		return iResult;

	}
}
