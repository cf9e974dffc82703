/*
 * Serves type-hierarchy requests that arrive as packed argument arrays and produces data
 * collections. getTypeHierarchyDetails reads "type", "filterType" and "interface" from the service
 * arguments and hands the work to TypeHierarchyImpl. It returns the resulting Dataobject tree,
 * bracketed by debug timing messages. getTypeDisplay fills display labels on the data objects of
 * the incoming request. Both the helper and the implementation are held in static fields that
 * setters can replace.
 */
package com.lanvebex.dssourcing.services.type;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public class TypeHierarchyServices {

	private static final String SOURCE_DISPLAY = "sourceDisplay";
	private static final String SOURCE = "source";
	private static final String SOURCING = "Sourcing";
	private static final String TYPE_DISPLAY = "typeDisplay";
	private static CommonAPIHelper commonhelper;
	private static TypeHierarchyImpl impl;
	
	
	/**
	 * A non-empty "type" takes precedence and "interface" is then ignored; when neither is given,
	 * the returned collection is empty.
	 */
	public static Datacollection getTypeHierarchyDetails(Context context, String[] args) throws FoundationException, MatrixException {
		ServiceParameters request = (ServiceParameters) JPOUtil.unpackArgs(args);
		long timeStamp = getCommonhelper().startDebug(request);
		
		Datacollection dataCollection = new Datacollection();
		List<Dataobject> payload = new ArrayList<Dataobject>();
		getCommonhelper().debug("Start of getTypeHierarchyDetails: ", timeStamp);

		String EObjectType = request.getServiceArgs().get("type");
		String sourceType = request.getServiceArgs().get("filterType");
		/**
		 *  Retrieve type data
		 */
		if(UIUtil.isNotNullAndNotEmpty(EObjectType)) {
			payload = getImpl().getTypeDefinition(context, EObjectType, sourceType);
		}else {
			/**
			 * Retrieve interface data from the model
			 */
			String interfaceName = request.getServiceArgs().get("interface");
			if(UIUtil.isNotNullAndNotEmpty(interfaceName)) {
				payload = getImpl().getInterfaceDefinition(context, interfaceName);
			}
		}
	
		/**
		 * Set response
		 */
		dataCollection.getDataobjects().addAll(payload);
		getCommonhelper().debug("End of getTypeHierarchyDetails: ("+dataCollection.getDataobjects().size()+")", timeStamp);

		return dataCollection;
	}

	
	public void getTypeDisplay(Context context, String[] args) throws FoundationException, MatrixException {
		ServiceParameters request = (ServiceParameters) JPOUtil.unpackArgs(args);
		Datacollection dataCollection = request.getDatacollection();
		// The loop changes the request's own data objects in place and returns nothing.
		for(Dataobject dataObject : dataCollection.getDataobjects()) {
			String type = DataelementMapAdapter.getDataelementValue(dataObject, TYPE_DISPLAY);
			if(UIUtil.isNotNullAndNotEmpty(type)) {
				String typeDisplay = XSourcingResourceBundle.findProperty(context, "emxXSourcing.Type." + type.replaceAll(" ", "_"));
				// A lookup result that still begins with the key prefix is treated as having no
				// translation, so the raw type name is shown instead.
				if(typeDisplay.startsWith("emxXSourcing.")) {		
					typeDisplay = type;
				}
				DataelementMapAdapter.setDataelementValue(dataObject, TYPE_DISPLAY,  typeDisplay);
			}
			String sourceTypeName = DataelementMapAdapter.getDataelementValue(dataObject, SOURCE);
			if(UIUtil.isNotNullAndNotEmpty(sourceTypeName)) {
				// A source of "Sourcing", in any case, is blanked and gets no sourceDisplay entry.
				if(SOURCING.equalsIgnoreCase(sourceTypeName)) {
					DataelementMapAdapter.setDataelementValue(dataObject, SOURCE,"");
					continue;
				}
				// Spaces in the source type name are replaced with underscores before the
				// display-name lookup.
				DataelementMapAdapter.setDataelementValue(dataObject, SOURCE_DISPLAY,  getCommonhelper().getDisplayName(context, "Type", sourceTypeName.replaceAll(" ", "_")));
			}
		}
		
	}
	
	public static synchronized CommonAPIHelper getCommonhelper() {
		if(commonhelper == null) {
			commonhelper = new CommonAPIHelper();
		}
		return commonhelper;
	}

	public void setCommonhelper(CommonAPIHelper commonhelper) {
		TypeHierarchyServices.commonhelper = commonhelper;
	}

	/**
	 * When no implementation has been set, each call builds a fresh TypeHierarchyImpl without
	 * storing it; only one set through setImpl is reused.
	 */
	public static TypeHierarchyImpl getImpl() {
		if(impl == null) {
			return new TypeHierarchyImpl();
		}
		return impl;
	}

	public void setImpl(TypeHierarchyImpl impl) {
		TypeHierarchyServices.impl = impl;
	}

}
