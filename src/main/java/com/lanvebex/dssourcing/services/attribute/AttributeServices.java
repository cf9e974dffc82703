/*
 * Handles attribute reads and writes by unpacking the packed argument array into ServiceParameters
 * and delegating to a shared, lazily created ENOXSourcingAttributeImplementation, with
 * CommonAPIHelper timing each call in debug output. Reads either fetch everything or fetch the
 * requested objects. Writes send the request objects one at a time through the same
 * ServiceParameters instance and collect the results. The collected results then go to
 * CommonAPIHelper.getUpdatedObject.
 */
package com.lanvebex.dssourcing.services.attribute;

import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.UpdateActions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public class AttributeServices implements ServiceConstants {

	private static CommonAPIHelper commonhelper;
	/**
	 * Shared by all callers; the setters replace it, and the synchronized getters recreate it only
	 * when it has been set to null.
	 */
	static ENOXSourcingAttributeImplementation attributeImpl = new  ENOXSourcingAttributeImplementation();
	
	
	public static void setAttributeImpl (ENOXSourcingAttributeImplementation impl)
	{
		attributeImpl = impl;
	}
	public static Datacollection getAttributes(Context context, String[] args) throws FoundationException {
		
		ServiceParameters serviceParameters = (ServiceParameters) JPOUtil.unpackArgs(args);		
		long startTimer = getCommonhelper().startDebug(serviceParameters);
		Datacollection dcRequest = serviceParameters.getDatacollection();	
		List objectList;
		Datacollection dc = new Datacollection();
		List<Dataobject> listDO = new ArrayList<>();
		getCommonhelper().debug("Start of getAttribute: ", startTimer);
		// An empty request collection means list everything, and getAll receives the raw args;
		// otherwise getInfo receives the unpacked parameters that hold the requested objects.
		if (dcRequest.getDataobjects().isEmpty()) {
			objectList = getAttributeImpl().getAll(context, args);
		} else {
		 objectList =getAttributeImpl().getInfo(context, serviceParameters);
		}
		listDO.addAll(objectList);
		dc.getDataobjects().addAll(listDO);
		getCommonhelper().debug("End of getAttribute: (" + dc.getDataobjects().size() + ")", startTimer);

		return dc;
	}

	public static synchronized ENOXSourcingAttributeImplementation getAttributeImpl() {
		if (attributeImpl == null) {
			attributeImpl = new ENOXSourcingAttributeImplementation();
		}
		return attributeImpl;
	}
	public static Datacollection  updateAttribute(Context context, String[] args)
			throws FoundationException, MatrixException, UnsupportedEncodingException {
		ServiceParameters serviceParameters = (ServiceParameters) JPOUtil.unpackArgs(args);		
		long startTimer = getCommonhelper().startDebug(serviceParameters);
		Datacollection dcRequest = serviceParameters.getDatacollection();
		Datacollection dc = new Datacollection();
		getCommonhelper().debug("Start of updateAttribute: ", startTimer);

		
		// Each CREATE or MODIFY object calls the implementation with that object alone.
		for (Dataobject idObject : dcRequest.getDataobjects()) {
			UpdateActions action = idObject.getUpdateAction();
			Datacollection dcObject = new Datacollection();
			dcObject.getDataobjects().add(idObject);
			// The same serviceParameters is reused, so its collection is overwritten on each pass
			// and the implementation sees only the current object.
			serviceParameters.setDatacollection(dcObject);

			if (UpdateActions.CREATE.equals(action)) {
				List<Dataobject> rfqAttribute = getAttributeImpl().create(context, serviceParameters);
				// Copies the id of the first created object back onto the request object; an empty
				// result list would throw IndexOutOfBoundsException here.
				idObject.setId(rfqAttribute.get(0).getId());
				dc.getDataobjects().addAll(rfqAttribute);
			}

			else if (UpdateActions.MODIFY.equals(action)) {
				Dataobject rfqAttribute = getAttributeImpl().update(context, serviceParameters);
				dc.getDataobjects().add(rfqAttribute);

			}

			else if (UpdateActions.DELETE.equals(action)) {

			}
		}
		getCommonhelper().debug("End of updateAttribute: ", startTimer);

		// Must run after the loop: it switches the parameters from the last single-object
		// collection to the full result list before getUpdatedObject runs with the service name.
		serviceParameters.setDatacollection(dc);		
		getCommonhelper().getUpdatedObject(context, "dssourcing.attributes/", serviceParameters);
		return dc;
	}
	/**
	 * Creates the helper on first use; synchronized so that concurrent first calls build only one
	 * instance.
	 */
	public static synchronized CommonAPIHelper getCommonhelper() {
		if(commonhelper == null) {
			commonhelper = new CommonAPIHelper();
		}
		return commonhelper;
	}
	public void setCommonhelper(CommonAPIHelper commonhelper) {
		this.commonhelper = commonhelper;
	}
	
	
    public static synchronized ENOXSourcingAttributeImplementation getENOXRFQAttributeImplementation() {
		if (attributeImpl == null) {
			attributeImpl = new ENOXSourcingAttributeImplementation();
		}
		return attributeImpl;
	}
	public void setENOXRFQAttributeImplementation(ENOXSourcingAttributeImplementation impl) {
		this.attributeImpl = impl;
	}
}
