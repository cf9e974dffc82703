/*
 * Applies and removes extension interfaces on one business object from a service request.
 * updateExtensions walks every data object in the request. It hands add requests to
 * applyExtension, sends removal requests straight to the DBHelper, and returns a data object
 * carrying only the target id. applyExtension turns the requested extensions into a list, applies
 * them, then writes values for the request keys that are attributes of those interfaces. The
 * DBHelper is created lazily unless a setter supplied one.
 */
package com.lanvebex.dssourcing.common.extension;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.services.helper.DBHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class Extension  {

	private static final String EXTENSIONS_TO_REMOVE = "extensionsToRemove";
	private static final String EXTENSIONS_TO_ADD = "extensionsToAdd";
	private DBHelper helper;
	
	public DBHelper getHelper() {
		if(helper == null)
	        helper = new DBHelper();
		return helper;
	}
	
	public void setHelper(DBHelper helper) {
		this.helper = helper;
	}
	
	/**
	 * Every data object targets the id of the first one, so later ids are ignored, and an empty
	 * collection throws at get(0). Within each object, additions run before removals.
	 */
	public Dataobject updateExtensions(Context ctx, ServiceParameters spsInput) throws FoundationException, MatrixException {
		String id = spsInput.getDatacollection().getDataobjects().get(0).getId();
		for(Dataobject dt : spsInput.getDatacollection().getDataobjects()) {
			DataelementMap dataElements = dt.getDataelements();
			if(dataElements.containsKey(EXTENSIONS_TO_ADD)) {
				applyExtension(ctx,id,dataElements);
			}
			if(dataElements.containsKey(EXTENSIONS_TO_REMOVE)) {
				Object extToRemove = dataElements.get(EXTENSIONS_TO_REMOVE);
				getHelper().removeInterface(ctx,id,extToRemove);
			}
		}
		Dataobject dt = new Dataobject();
		dt.setId(id);
		return dt;
	}

	public void applyExtension(Context context,String id,DataelementMap  dataElements) throws MatrixException, FoundationException {
		Object extToApply = dataElements.get(EXTENSIONS_TO_ADD);
		List<String> ext = new ArrayList<>();
		// Only a non-empty string or a list counts as a request. Anything else, including an empty
		// string, leaves ext empty and nothing changes.
		if(extToApply instanceof String &&  UIUtil.isNotNullAndNotEmpty((String)extToApply)) {
			ext.add((String)extToApply);
		} else if(extToApply instanceof List) {
			ext.addAll((List<String>)extToApply);
		}
		if(!ext.isEmpty()) {
			// The raw value is passed to the helper instead of ext, so a single string and a list
			// each reach it in their original form.
			List<String> attrList = getHelper().getInterfaceAttributeList(context, extToApply);
			Map<String, String> attrValues = new HashMap<>();
			// Only keys that are interface attributes are kept; for example, keys extensionsToAdd,
			// color and weight with attrList [color] give {color=value}. Each value is cast to
			// String.
			for (Iterator iterator = dataElements.keySet().iterator(); iterator.hasNext();) {
				String attr = (String) iterator.next();
				if(attrList.contains(attr)) {
					attrValues.put(attr, (String)dataElements.get(attr));
				}
			}
			getHelper().applyInterface(context,id,extToApply);
			getHelper().setAttributeValues(context, id, attrValues);
		}
	}
}
