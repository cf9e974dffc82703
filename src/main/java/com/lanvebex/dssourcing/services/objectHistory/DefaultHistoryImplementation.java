/*
 * Supplies the default history behaviour for context objects and also picks which implementation
 * serves a given object. getContextObjectDetails reads the object's title, name, policy and type,
 * and getImplInstance uses that type to choose an implementation. The overridden hooks add no
 * entries, filter records only by action, leave the response body unchanged and allow only Person
 * connections.
 */
package com.lanvebex.dssourcing.services.objectHistory;

import com.lanvebex.dssourcing.common.XSourcingConstants;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

class DefaultHistoryImplementation extends HistoryAbstractImplementation{

	private static final XLogger _log = XLoggerFactory.getXLogger(DefaultHistoryImplementation.class);

	protected static final String CONTEXT_NAME = "contextname";

	public Dataobject getContextObjectDetails(Context context, String sObjectId) 
			throws FoundationException, MatrixException {

		//Applicable to all context types
		List<Selectable> selects = new ArrayList<>();
		// The first argument of each Select is the key under which the value appears in the
		// returned data elements, so getImplInstance reads the type back as "contexttype".
		selects.add(new Select("contexttitle", "attribute[Title]",ExpressionType.BUS, null, false));
		selects.add(new Select(CONTEXT_NAME, "name", ExpressionType.BUS, null, false));
		selects.add(new Select("contextpolicy", "policy", ExpressionType.BUS, null, false));
		selects.add(new Select("contexttype", "type", ExpressionType.BUS, null, false));

		return getHelper().print(context, sObjectId, selects);
	}

	public HistoryAbstractImplementation getImplInstance(Context context, Dataobject contextObjectDetails) 
			throws FoundationException, MatrixException{

		String contextType = (String)contextObjectDetails.getDataelements().get("contexttype");

		// Any other type, including a null one, keeps this default instance, because
		// equalsIgnoreCase returns false for null.
		HistoryAbstractImplementation implInstance = this;
		if(ENOComponentSourcingConstants.TYPE_COMPONENT_REQUEST.equalsIgnoreCase(contextType)){
			implInstance = new ComponentRequestHistoryImpl();
		}
		else if(XSourcingConstants.TYPE_SRCMANUFACTURINGEQUIVALENTQUALIFICATION.equalsIgnoreCase(contextType)
				|| XSourcingConstants.TYPE_SRCUSAGEQUALIFICATION.equalsIgnoreCase(contextType)
				|| XSourcingConstants.TYPE_SRCENGINEERINGEQUIVALENTQUALIFICATION.equalsIgnoreCase(contextType)
				|| XSourcingConstants.TYPE_GENERALQUALIFICATION.equalsIgnoreCase(contextType)){
			// Each call builds a fresh instance by reflection, which needs an accessible
			// no-argument constructor.
			try
			{
				// Qualification history implementation is loaded by name
				implInstance = (HistoryAbstractImplementation) Class.forName("com.lanvebex.dssourcing.services.objectHistory.QualificationHistoryImpl").newInstance();
			}
			catch(Exception e)
			{
				// If the class cannot be loaded, instantiated or cast, the error is logged and
				// this default instance is returned instead.
				_log.catching(e);
			}
		}

		return implInstance;
	}

	@Override
	protected List<HistoryBean> getCustomHistoryEntries(Context context, Dataobject dObject) {

		//The default implementation returns an empty list
		//Subclasses are expected to override the method and implement the custom functionalities

		return new ArrayList<>();
	}

	@Override
	protected Boolean skipRecord(String[] allowedActions, String action, String description, String state) {
		boolean skip = false;

		// An exception here, such as a null allowedActions array, leaves skip false, so the record
		// is kept rather than dropped.
		try{
			
			//The below implementation handles only action based filters but individual 
			//subclasses can add their own implementations
			if(!(allowedActions.length == 0 || Arrays.asList(allowedActions).contains(action))){
			   // An empty allowedActions array means no filter is applied; otherwise the match is
			   // exact and case-sensitive, so "Modify" does not match "modify".
			   skip = true;
			}
		}
		catch(Exception ex){

		}

		return skip;
	}

	@Override
	protected void prepareNewResponseBody(Context context, List<HistoryBean> nestedHistoryEntries) {
		//The default implementation leaves the response as it is
		//Subclasses are expected to override the method and implement the custom functionalities
	}

	@Override
	protected List<String> getPossibleConnectionTypes() {
		// Only Person connections are listed here, whereas ComponentRequestHistoryImpl returns a
		// much longer list of types.
		return Arrays.asList(ENOComponentSourcingConstants.TYPE_PERSON);
	}
}
