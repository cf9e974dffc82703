/*
 * Supplies the hooks of HistoryAbstractImplementation: the list of related types to consider, an
 * event filter, no custom entries and an empty post-processing step. The filter keeps or drops a
 * record by its event name alone. It logs each decision at debug level.
 */
package com.lanvebex.dssourcing.services.objectHistory;

import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.db.Context;

class QualificationHistoryImpl extends HistoryAbstractImplementation {


	/**
	 * Builds a fixed-size list from the type constants on each call, so adding or removing entries
	 * throws UnsupportedOperationException.
	 */
	@Override
	protected List<String> getPossibleConnectionTypes(){
		return Arrays.asList(ENOComponentSourcingConstants.TYPE_REQUIREMENT,
				ENOComponentSourcingConstants.TYPE_REQUIREMENT_PROXY,
				ENOComponentSourcingConstants.TYPE_REQUIREMENT_GROUP,
				ENOComponentSourcingConstants.TYPE_REQUIREMENT_GROUP_PROXY,
				ENOComponentSourcingConstants.TYPE_REQUIREMENT_SPECIFICATION,
				ENOComponentSourcingConstants.TYPE_REQUIREMENT_SPECIFICATION_PROXY,
				ENOComponentSourcingConstants.TYPE_MODEL,
				ENOComponentSourcingConstants.TYPE_MODEL_PROXY,
				ENOComponentSourcingConstants.TYPE_PRODUCTS,
				ENOComponentSourcingConstants.TYPE_MODEL_VERSION_PROXY,
				ENOComponentSourcingConstants.TYPE_PRODUCT_CONFIGURATION,
				ENOComponentSourcingConstants.TYPE_PRODUCT_CONFIGURATION_PROXY,
				ENOComponentSourcingConstants.TYPE_SRC_ENGINEERING_ITEM_PROXY_ITEM,
				ENOComponentSourcingConstants.TYPE_SRC_MANUFACTURER_EQ_ITEM_PROXY_ITEM,
				ENOComponentSourcingConstants.TYPE_LOGICAL_REFERENCE_PROXY,
				ENOComponentSourcingConstants.TYPE_FUNCTIONAL_REFERENCE_PROXY,
				ENOComponentSourcingConstants.TYPE_SERVICES_REFERENCE_PROXY,
				ENOComponentSourcingConstants.TYPE_SRC_MANUFACTURING_ITEM_PROXY_ITEM,
				ENOComponentSourcingConstants.TYPE_VPMREFERENCE,
				ENOComponentSourcingConstants.TYPE_PLANT,
				ENOComponentSourcingConstants.TYPE_PLANT_PROXY,
				ENOComponentSourcingConstants.TYPE_PROJECT,
				ENOComponentSourcingConstants.TYPE_PROJECT_PROXY,
				ENOComponentSourcingConstants.TYPE_PROJECT_SPACE,
				ENOComponentSourcingConstants.TYPE_QUALIFICATION_PROOF_PROXY,
				ENOComponentSourcingConstants.TYPE_VV_TEST_SPECIFICATION,
				ENOComponentSourcingConstants.TYPE_DOCUMENT,
				ENOComponentSourcingConstants.TYPE_DOCUMENT_PROXY,
				ENOComponentSourcingConstants.TYPE_PERSON,
				ENOComponentSourcingConstants.TYPE_PROXY_ITEM
				);
	}


	/**
	 * Adds no extra entries; each call returns a new, empty, mutable list.
	 */
	@Override
	protected List<HistoryBean> getCustomHistoryEntries(Context context, Dataobject contextObjectDetails ) {
		return new ArrayList<HistoryBean>();
	}

	@Override
	protected Boolean skipRecord(String[] allowedEvents, String historyEvent, String description, String state) {

		// Starts as keep, so any failure inside the check leaves the record in the history.
		boolean _skipHistoryRecord = false;
		
		try {
			// An empty allowed list keeps every event; otherwise events not in it are skipped.
			// Matching is exact and case-sensitive, and description and state are not used.
			if(allowedEvents.length!=0 && !Arrays.asList(allowedEvents).contains(historyEvent)){
				_skipHistoryRecord = true;
			}
		} catch (Exception e) {
			// A null allowedEvents array reaches this point through a NullPointerException, and
			// the record is kept.
			getApiHelper().debug("QualificationHistoryImpl.skipRecord failed with exception :: "+e.getMessage());
		}
		
		getApiHelper().debug("QualificationHistoryImpl.skipRecord:: skip :: "+_skipHistoryRecord+" for action :: "+ historyEvent);
		return _skipHistoryRecord;

	}

	/**
	 * Does nothing, so no post-processing is applied to the custom entries here.
	 */
	@Override
	protected void prepareNewResponseBody(Context context, List<HistoryBean> customHistoryEntries) {
	}
}
