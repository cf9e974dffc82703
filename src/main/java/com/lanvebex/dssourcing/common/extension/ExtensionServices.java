/*
 * Handles the extension update service. It unpacks packed JPO arguments into ServiceParameters,
 * delegates the interface changes to the shared Extension helper, then passes the result through
 * ServiceSave.getUpdatedObjects. Both helpers are static fields shared by every caller. The
 * getters create them on demand, and the instance setters replace them for all callers at once.
 */
package com.lanvebex.dssourcing.common.extension;

import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;
import com.lanvebex.enovia.e6wv2.foundation.ServiceSave;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.UpdateActions;

import java.io.IOException;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ExtensionServices implements ServiceConstants {

	static Extension extensionHelper = new Extension();
	private static CommonAPIHelper commonhelper;
	
	/**
	 * The first data object whose update action is MODIFY runs the request once, for all data
	 * objects, and produces the one output entry.
	 */
	public static Datacollection updateExtensions(Context context, String[] inputParams)
			throws FoundationException, MatrixException, IOException {
		ServiceParameters spsInput = (ServiceParameters) JPOUtil.unpackArgs(inputParams);
		// startTime is taken once and passed to both debug calls that bracket the work.
		long startTime = getCommonhelper().startDebug(spsInput);
		Datacollection dcInput = spsInput.getDatacollection();
		Datacollection dcOutput = new Datacollection();
		getCommonhelper().debug("Start of " +"updateInterfaceDetails: ", startTime);
		for(Dataobject dt : dcInput.getDataobjects()) {
			UpdateActions updateAction = dt.getUpdateAction();
			if(UpdateActions.MODIFY.equals(updateAction)) {
				Dataobject dto = extensionHelper.updateExtensions(context, spsInput);
				dcOutput.getDataobjects().add(dto);
				break;
			}
		}
		// The request's collection is swapped for the output, so ServiceSave sees only the id-only
		// object, or an empty collection when no MODIFY object was found.
		spsInput.setDatacollection(dcOutput);
		ServiceSave.getUpdatedObjects(context,ExtensionModeler.E6W_Service,spsInput);
		getCommonhelper().debug("End of " + ExtensionModeler.class.getSimpleName() + ": ", startTime);
		// Returns whatever collection spsInput holds after the save call, rather than dcOutput
		// directly.
		return spsInput.getDatacollection();
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized CommonAPIHelper getCommonhelper() {
		if(commonhelper == null)
			commonhelper = new CommonAPIHelper();
		return commonhelper;
	}

	public void setCommonhelper(CommonAPIHelper commonhelper) {
		ExtensionServices.commonhelper = commonhelper;
	}

	public static synchronized Extension getExtensionHelper() {
		if(extensionHelper == null)
			extensionHelper = new Extension();
		return extensionHelper;
	}

	public void setExtensionHelper(Extension extensionHelper) {
		ExtensionServices.extensionHelper = extensionHelper;
	}
	
	
}
