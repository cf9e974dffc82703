/*
 * Handles vendor item reads and writes on the service side. Each entry point unpacks the argument
 * array into ServiceParameters and delegates to one ENOXSourcingVendorItemImpl, created when the
 * class loads and shared by all calls. Reads choose between listing every vendor item and fetching
 * details, depending on whether the request carries data objects. Writes apply each object's
 * update action in order, then call ServiceSave.getUpdatedObjects before returning the request's
 * collection.
 */
package com.lanvebex.dssourcing.common.VendorItem;

import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;
import com.lanvebex.dssourcing.services.implementations.ENOXSourcingVendorItemImpl;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;
import com.lanvebex.enovia.e6wv2.foundation.ServiceSave;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.UpdateActions;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Vendor Items services
 *
 */
public class ENOXSourcingVendorItemServices implements ServiceConstants{
	/**
	 * Created eagerly when the class loads, and every call in this class uses it.
	 */
	static ENOXSourcingVendorItemImpl vendorItemImpl = new ENOXSourcingVendorItemImpl();
	/**
	 * To retrieve all Items having vendor items.If a vendorItems ids is passed in the body then it will fetch the vendor Item details
	 */
	public static Datacollection getVendorItems(Context context,
			String[] inputArgs) throws FoundationException, MatrixException {
		ServiceParameters serviceParameters = (ServiceParameters) JPOUtil.unpackArgs(inputArgs);
		CommonAPIHelper helper = new CommonAPIHelper();
		long debugCount = helper.startDebug(serviceParameters);
		Datacollection datacollection = serviceParameters.getDatacollection();
		Datacollection dataToReturn = new Datacollection();
		List<Dataobject> dataobjects = new ArrayList<Dataobject> ();
		helper.debug("Start of getVendorItems VendorItemServices: ",debugCount);
		// An empty collection selects the list-all path, and getAll's objects are copied into the
		// fresh collection; any objects select getInfo instead, whose collection replaces the
		// fresh one.
		if(datacollection.getDataobjects().isEmpty()) {
			List<Dataobject> vendorItems = vendorItemImpl.getAll(context,serviceParameters);
			dataToReturn.getDataobjects().addAll(vendorItems);
		}
		else {
			dataToReturn = vendorItemImpl.getInfo(context, serviceParameters);			
		}
		helper.debug("End of getVendorItems VendorItemServices: ("+dataToReturn.getDataobjects().size()+")",debugCount);
		return dataToReturn;
	}

	/**
	 * Creates, modifies or deletes vendor items according to the update action of each data object in the body
	 */
	public static Datacollection updateVendorItems(Context context,
			String[] inputArgs) throws FoundationException, MatrixException {
		ServiceParameters serviceParameters = (ServiceParameters) JPOUtil.unpackArgs(inputArgs);
		CommonAPIHelper helper = new CommonAPIHelper();
		long debugCount = helper.startDebug(serviceParameters);
		Datacollection datacollection = serviceParameters.getDatacollection();
		helper.debug("Start of updateVendorItems VendorItemServices: ",debugCount);
		
		// Objects are handled in body order; any with another update action or none are left as
		// they are.
		for (final Dataobject dataobject :datacollection.getDataobjects()) {
			final UpdateActions action = dataobject.getUpdateAction();
			if (UpdateActions.CREATE.equals(action)) {				
				vendorItemImpl.create(context, dataobject);
			}
			else if (UpdateActions.MODIFY.equals(action)) {
					// Selects are passed to update and delete but not to create.
					vendorItemImpl.update(context, dataobject,serviceParameters.getSelects());
			}
			else if (UpdateActions.DELETE.equals(action)) {
				vendorItemImpl.delete(context,dataobject,serviceParameters.getSelects());
				// After deletion the id is cleared, so the entry no longer names the removed item
				// when the collection goes to ServiceSave and back to the caller.
				dataobject.setId(null);
			}
		}
		// Runs once after all actions, with the same prefix the modeler uses for its service path.
		ServiceSave.getUpdatedObjects( context, "dssourcing.vendoritem/", serviceParameters );
		helper.debug("End of updateVendorItems VendorItemServices: ",debugCount);
		return serviceParameters.getDatacollection();
	}
}
