/*
 * Static service entry points for attribute groups. Each is called with a packed argument array,
 * which it unpacks into ServiceParameters before handing the work to one shared
 * ENOXSourcingAttributeGroupImplementation. Results are wrapped in a new Datacollection or
 * Datacollections. Each method brackets its work with startDebug and debug calls that share the
 * same start time. The implementation and the common helper live in static fields created lazily
 * on first use, so the instance setters replace them for every caller.
 */
package com.lanvebex.dssourcing.services.attributegroup;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollections;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.UpdateActions;
import com.matrixone.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**AttributeGroupServices.java
 * Service entry points for reading and updating attribute groups.
 *
 */


public class AttributeGroupServices implements ServiceConstants {
	
	/**
	 * Package-private and static, so one implementation object serves every call unless it is
	 * replaced through the setter.
	 */
	static ENOXSourcingAttributeGroupImplementation attributeImpl ;
	private static CommonAPIHelper commonhelper;
	
	/**
	 * Reads attribute groups; the choice between listing and detail depends only on the type
	 * service argument.
	 */
	public static Datacollection getAttributeGroups(Context context, String[] args) throws FoundationException {
		ServiceParameters parms = JPOUtil.unpackArgs(args);

		 long initialTime = getCommonhelper().startDebug(parms);
		Datacollection data = new Datacollection();
		List<Dataobject> dataobjects = new ArrayList<>();

        getCommonhelper().debug("Start of getAttributeGroups: ", initialTime );
        
        // A non-empty type argument selects getAll, and a null or empty one selects getInfo. So a
        // request with type set lists groups, while one without it returns whatever getInfo builds
        // from parms.
        if(UIUtil.isNotNullAndNotEmpty(parms.getServiceArgs().get("type")))
        dataobjects = getENOXRFQAttributeImplementation().getAll(context, parms);
        else
        dataobjects =getENOXRFQAttributeImplementation() .getInfo(context, parms);
        data.getDataobjects().addAll(dataobjects);
        // The logged count is the number of dataobjects returned.
        getCommonhelper().debug("End of getAttributeGroups: ("+ data.getDataobjects().size() + ")" , initialTime );
		return data;
		}
	
	/**update operations 
	 * 
	 * @param context
	 * @param args
	 * @return
	 * @throws FoundationException 
	 * @throws MatrixException 
	 * @throws FrameworkException 
	 */
	
	public static Datacollection updateAttributeGroups(Context context, String[] args) throws FoundationException, FrameworkException, MatrixException {
		ServiceParameters parms = JPOUtil.unpackArgs(args);
		List <Dataobject> listOfDataobject = new ArrayList <> ();
		long initialTime = getCommonhelper().startDebug(parms);
		Datacollection dc = parms.getDatacollection();

		Datacollection dcResponse = new Datacollection();
		getCommonhelper().debug("Start of updateAttributeGroups: ", initialTime);
	    // The action is compared case-insensitively. A mass update is handled by one
	    // implementation call over the whole request and returns at once, skipping the per-object
	    // loop and the getUpdatedObjects step below.
	    if("MassUpdate".equalsIgnoreCase(parms.getServiceArgs().get("action"))) {
	     List <Dataobject> massUpdatedObjects = getENOXRFQAttributeImplementation().massupdate(context, parms);
	     dcResponse.getDataobjects().addAll(massUpdatedObjects);
	     parms.setDatacollection(dcResponse);
	    return dcResponse;
	    }
		// Each call hands the implementation parms holding this dataobject alone.
		for (Dataobject dataobject : dc.getDataobjects()) {
			Datacollection dcObject = new Datacollection();
			dcObject.getDataobjects().add(dataobject);
			parms.setDatacollection(dcObject);
			// A dataobject whose update action is none of CREATE, MODIFY or DELETE falls through
			// every branch and adds nothing to the response.
			UpdateActions updateAction = dataobject.getUpdateAction();
			if (UpdateActions.CREATE.equals(updateAction)) {
				listOfDataobject = getENOXRFQAttributeImplementation().create(context, parms);
				// The new id is copied from the first created object back onto the request
				// dataobject; an empty result list would throw IndexOutOfBoundsException here.
				dataobject.setId(listOfDataobject.get(0).getId());
				dcResponse.getDataobjects().addAll(listOfDataobject);
			} else if (UpdateActions.MODIFY.equals(updateAction)) {
				Dataobject dobj = getENOXRFQAttributeImplementation().update(context, parms);
		         dcResponse.getDataobjects().add(dobj);
			} else if (UpdateActions.DELETE.equals(updateAction)) {
				getENOXRFQAttributeImplementation().delete(context, parms);
				// A deleted object adds nothing to the response, and its request id is cleared.
				dataobject.setId(null);
			}
		}
		// parms is repointed from the last single-object collection to the gathered response
		// before getUpdatedObjects runs. The method then returns whatever collection parms holds
		// after that call.
		parms.setDatacollection(dcResponse);
		getCommonhelper().getUpdatedObjects(context, "dssourcing.attributegroups/", parms);
		getCommonhelper().debug("End of updateAttributeGroups: ", initialTime);
		return parms.getDatacollection();
	}
	
	public static Datacollections getAttributeGroupAttributes(Context context, String[] args) throws FoundationException {
		ServiceParameters parms = JPOUtil.unpackArgs(args);
		long initialTime = getCommonhelper().startDebug(parms);
		Datacollections datacollections = new Datacollections ();

		getCommonhelper().debug("Start of getAttributeGroupAttributes: ", initialTime);
		// The implementation's single collection is wrapped here, so the count logged below is
		// always 1.
		datacollections.getDatacollections().add(getENOXRFQAttributeImplementation().getAttributesInAttributeGroup(context, parms));
		getCommonhelper().debug("End of getAttributeGroupAttributes: ("+ datacollections.getDatacollections().size() +")", initialTime);

		return datacollections;
	}
	
	public static Datacollection checkActionForDeleteOperation(Context context, String[] args) throws FoundationException {

		ServiceParameters parms = JPOUtil.unpackArgs(args);
		long initialTime = getCommonhelper().startDebug(parms);
		Datacollection requestDc = parms.getDatacollection();

		Datacollection responseDc = new Datacollection();
		Dataobject responseobj = new Dataobject();
		getCommonhelper().debug("Start of checkActionForDeleteOperation: ", initialTime);

		// The implementation receives the raw args, not the unpacked parms. The collection
		// returned holds the check's response.
		responseobj = getENOXRFQAttributeImplementation().checkActionForDeleteOperation(context, args);
		responseDc.getDataobjects().add(responseobj);
		getCommonhelper().debug("End of checkActionForDeleteOperation: ("+ ")" , initialTime );


		return responseDc;

	}
	
	/**
	 * Promote counterpart of the delete check, built the same way: one response dataobject wrapped
	 * in a new collection.
	 */
	public static Datacollection checkActionForPromoteOperation(Context context, String[] args) throws FoundationException, FrameworkException {

		ServiceParameters parms = JPOUtil.unpackArgs(args);

		long initialTime = getCommonhelper().startDebug(parms);
		Datacollection requestDc = parms.getDatacollection();

		Datacollection responseDc = new Datacollection();
		Dataobject responseobj = new Dataobject();
		getCommonhelper().debug("Start of checkActionForPromoteOperation: ", initialTime);

		// As in the delete check, raw args are passed and the response collection is returned.
		responseobj = getENOXRFQAttributeImplementation().checkActionForPromoteOperation(context, args);
		responseDc.getDataobjects().add(responseobj);
		getCommonhelper().debug("End of checkActionForPromoteOperation: ("+ ")" , initialTime );

		
		return responseDc;

	}
	
	
	/**
	 * @return the commonhelper
	 */
	public static synchronized CommonAPIHelper getCommonhelper() {
		// Lazily creates the shared helper; synchronized on the class, so concurrent first calls
		// create only one.
		if (commonhelper == null) {
			commonhelper = new CommonAPIHelper();
		}
		return commonhelper;
	}
	/**
	 * @param commonhelper the commonhelper to set
	 */
	public void setCommonhelper(CommonAPIHelper commonhelper) {
		// An instance method that writes the static field, so every static entry point sees the
		// new helper.
		AttributeGroupServices.commonhelper = commonhelper;
	}

	


	/**
	 * @return the attributeImpl object's.
	 */
	public static synchronized ENOXSourcingAttributeGroupImplementation getENOXRFQAttributeImplementation() {
		// Uses the same lazy, class-synchronized creation for the shared implementation.
		if (attributeImpl == null) {
			attributeImpl = new ENOXSourcingAttributeGroupImplementation();
		}
		return attributeImpl;
	}
	
	/**
	 * Replaces the shared implementation for every later call, in the same way as setCommonhelper.
	 */
	public void setENOXRFQAttributeImplementation(ENOXSourcingAttributeGroupImplementation attributeImpl) {
		AttributeGroupServices.attributeImpl = attributeImpl;
	}
	
	
}
