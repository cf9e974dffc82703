/*
 * Backs the member access services: each entry point unpacks the argument array into
 * ServiceParameters, treats the first data object's id as the context object and delegates to an
 * ENOXSourcingMemberAccessmpl. Reads return that object's member list, while updates dispatch
 * every data object by its update action against that same context id. The helper and the
 * implementation are static and created lazily by synchronized getters, so all callers share one
 * instance of each; the instance setters replace them for everyone.
 */
package com.lanvebex.dssourcing.common.MemberAccess;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;
import com.lanvebex.dssourcing.services.implementations.ENOXSourcingMemberAccessmpl;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;
import com.lanvebex.enovia.e6wv2.foundation.db.JPOUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.UpdateActions;
import com.matrixone.jdom.JDOMException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;

public class MemberAccessServices implements ServiceConstants{
	static ENOXSourcingMemberAccessmpl memberImpl;

	/**
	 * Requires at least one data object, because get(0) throws IndexOutOfBoundsException on an
	 * empty collection.
	 */
	public static Datacollection getMemberAccess(Context context, String[] inputArgs)
			throws FoundationException {
		ServiceParameters serviceParameters = (ServiceParameters) JPOUtil.unpackArgs(inputArgs);
		long debugCount = getCommonhelper().startDebug(serviceParameters);
		Datacollection datacollection = serviceParameters.getDatacollection();
		// If the first id is null or empty, the input collection is returned unchanged.
		Datacollection dtcFinal = datacollection;
		
		List<Dataobject> dataobjects = datacollection.getDataobjects();
		String contextobjid=dataobjects.get(0).getId();
		List selects = serviceParameters.getSelects();
		
		getCommonhelper().debug("Start of getMemberAccess: ",debugCount);
		if (UIUtil.isNotNullAndNotEmpty(contextobjid))
	     dtcFinal = getMemberImpl().getMemberAccessList(context,contextobjid,selects);
		getCommonhelper().debug("End of getMemberAccess: ("+dtcFinal.getDataobjects().size()+")",debugCount);
		return dtcFinal;
	}
	
	public static Datacollection updateMemberAccess(Context context, String[] inputArgs)
			throws FoundationException, JDOMException, IOException {
		ServiceParameters serviceParameters = (ServiceParameters) JPOUtil.unpackArgs(inputArgs);
		long debugCount = getCommonhelper().startDebug(serviceParameters);
		Datacollection datacollection = serviceParameters.getDatacollection();
		List<Dataobject> dataobjects = datacollection.getDataobjects();
		getCommonhelper().debug("Start of update member Access: ",debugCount);
		// Every entry is applied against the first object's id (the path id), read before the
		// entries overwrite their ids with the member's.
		String contextobjid=dataobjects.get(0).getId();
		// Entries whose action is not CREATE, MODIFY or DELETE, including a null action, are
		// skipped.
		Iterator<Dataobject> it = dataobjects.iterator();
		while (it.hasNext()) {
			final Dataobject dataobject = it.next();
			final UpdateActions action = dataobject.getUpdateAction();
			if (UpdateActions.CREATE.equals(action)) 
			{
				// CREATE and MODIFY take the same call, so a new member and a changed member reach
				// the implementation the same way.
				getMemberImpl().updateMemberAccessList(context,dataobject,contextobjid);
			}

			else if (UpdateActions.MODIFY.equals(action)) 
			{
				getMemberImpl().updateMemberAccessList(context,dataobject,contextobjid);
			}

			else if (UpdateActions.DELETE.equals(action)) {
				getMemberImpl().deleteMemberAccessList(context,dataobject,contextobjid);

		}
	}
		getCommonhelper().debug("End of update member Access: ",debugCount);
		// Returns the request's own collection object rather than a fresh one.
		return datacollection;
	}
	private static CommonAPIHelper commonhelper;
	/**
	 * Synchronized so that concurrent first calls create only one helper.
	 */
	public static synchronized CommonAPIHelper getCommonhelper() {
		if (commonhelper == null)
			commonhelper = new CommonAPIHelper();
		return commonhelper;
	}

	/**
	 * Writes the static field, so every caller sees the replacement; when it is set before first
	 * use, the getter never creates its own helper.
	 */
	public void setCommonhelper(CommonAPIHelper commonAPIHelper) {
		commonhelper = commonAPIHelper;
	}

	public static synchronized ENOXSourcingMemberAccessmpl getMemberImpl() {
		if (memberImpl == null)
			memberImpl = new ENOXSourcingMemberAccessmpl();
		return memberImpl;
	}

	public void setMemberImpl(ENOXSourcingMemberAccessmpl memberAccessImpl) {
		memberImpl = memberAccessImpl;
	}

}
