/*
 * Connects the REST layer to a history implementation. getObjectHistory first loads the context
 * object's details. It then asks the default implementation for the instance that suits that
 * object and runs that instance's history lookup with the same request, context, id and details.
 */
package com.lanvebex.dssourcing.services.objectHistory;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;

import jakarta.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ObjectHistoryServices {

	DefaultHistoryImplementation objHistoryImpl;


	/**
	 * Created lazily on first use; setting it to null makes the next call build a new default.
	 */
	public DefaultHistoryImplementation getObjHistoryImpl() {
		if(objHistoryImpl == null){
			objHistoryImpl = new DefaultHistoryImplementation();
		}
		return objHistoryImpl;
	}

	public void setObjHistoryImpl(DefaultHistoryImplementation objHistoryImpl) {
		this.objHistoryImpl = objHistoryImpl;
	}

	public Datacollection getObjectHistoryDummy(Context context, String[] idsList) throws FoundationException, MatrixException {
		return new Datacollection();
	}

	public ResponseBean getObjectHistory(HttpServletRequest request, Context context, String id) throws FoundationException, MatrixException {
		Dataobject contextObj = getObjHistoryImpl().getContextObjectDetails(context, id);
		return getObjHistoryImpl().getImplInstance(context,contextObj).getObjectHistory(request,context,id,contextObj);
	}

}
