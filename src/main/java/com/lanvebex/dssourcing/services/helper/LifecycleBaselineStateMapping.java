/*
 * Builds lookup tables that relate the lifecycle states of several kinds of object to baseline
 * states, with one static method per kind. Each method creates a new HashMap on every call. Its
 * keys are a state name, or a List of state names that share one entry. Its values are small maps
 * with two entries: the baseline equivalent state under BaselineEquivalentState, and a localized
 * state label under validState. The labels come from XSourcingResourceBundle through the caller's
 * Context, with one lookup per entry, and some entries use an empty string instead. No state is
 * kept between calls, so changes to one returned map do not affect later calls.
 */
package com.lanvebex.dssourcing.services.helper;

import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * All members are static, and the class holds no instance state.
 */
public class LifecycleBaselineStateMapping {

	private static final String RELEASED = "Released";
	private static final String FROZEN = "Frozen";
	/**
	 * Key in every inner map for the baseline state that a lifecycle state corresponds to;
	 * VALID_STATE below is the key for the localized label paired with it.
	 */
	private static final String BASELINEEQUIVALENTSTATE = "BaselineEquivalentState";
	private static final String VALID_STATE = "validState";

	/*****
	 *  Purpose-
	 *  this method has lifecycle state mapping for baseline of models
	 */
	public static Map<Object, Map> getModelBaselineMappedState(Context context) {
		// Three entries: Preliminary, the list of Marketing, Review and Active, and Inactive.
		// Every entry's label comes from the same SRC_Qualification.Obsolete resource key.
		HashMap<Object, Map> lifecycleStateMap = new HashMap<Object, Map>();
		// Used as a single key, so Marketing, Review and Active share one inner map. A get with a
		// single name such as Review finds nothing, because a List key only equals another List
		// with the same elements in the same order.
		List<String> stateListMarketing = new ArrayList<String>();
		stateListMarketing.add("Marketing");
		stateListMarketing.add("Review");
		stateListMarketing.add(ENOComponentSourcingConstants.STATE_ACTIVE);

		Map<String, Object> stateInfoPreliminary = new HashMap<String, Object>();
		stateInfoPreliminary.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_PRIVATE);
		stateInfoPreliminary.put(VALID_STATE,
				XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Qualification.Obsolete"));

		Map<String, Object> stateInfoMarketing = new HashMap<String, Object>();
		stateInfoMarketing.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_IN_WORK);
		stateInfoMarketing.put(VALID_STATE,
				XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Qualification.Obsolete"));

		Map<String, Object> stateInfoInActive = new HashMap<String, Object>();
		stateInfoInActive.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_OBSOLETE);
		stateInfoInActive.put(VALID_STATE,
				XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Qualification.Obsolete"));

		// Keys mix types (the Preliminary string, the state list and the STATE_INACTIVE constant),
		// which is why the map is typed Map<Object, Map>.
		lifecycleStateMap.put("Preliminary", stateInfoPreliminary);
		lifecycleStateMap.put(stateListMarketing, stateInfoMarketing);
		lifecycleStateMap.put(ENOComponentSourcingConstants.STATE_INACTIVE, stateInfoInActive);

		return lifecycleStateMap;
	}

	/*****
	 * Purpose- this method has lifecycle state mapping for baseline of
	 *         models version
	 */
	public static Map<Object, Map> getModelVersionBaselineMappedState(Context context) {
		// Five entries. Preliminary and the Product Management/Design Engineering list map to
		// private and in-work with the Request_Template.Frozen label. Review and Release map to
		// frozen and released with the Qualification.Released label. Obsolete maps to obsolete
		// with an empty label.
		Map<Object, Map> lifecycleStateMap = new HashMap<>();

		// Both department names share a single entry; as with any List key, get only finds it when
		// given an equal list.
		List<String> designEng = new ArrayList<String>();
		designEng.add("Product Management");
		designEng.add("Design Engineering");

		Map<String, Object> preliminaryStateInfo = new HashMap<String, Object>();
		preliminaryStateInfo.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_PRIVATE);
		preliminaryStateInfo.put(VALID_STATE,
				XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Request_Template.Frozen"));

		Map<String, Object> designEngStateInfo = new HashMap<String, Object>();
		designEngStateInfo.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_IN_WORK);
		designEngStateInfo.put(VALID_STATE,
				XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Request_Template.Frozen"));

		Map<String, Object> reviewStateInfo = new HashMap<String, Object>();
		reviewStateInfo.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_FROZEN);
		reviewStateInfo.put(VALID_STATE, XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Qualification.Released"));

		Map<String, Object> releaseStateInfo = new HashMap<String, Object>();
		releaseStateInfo.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_RELEASED);
		releaseStateInfo.put(VALID_STATE, XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Qualification.Released"));

		Map<String, Object> stateObsolete = new HashMap<String, Object>();
		stateObsolete.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_OBSOLETE);
		// The empty label makes no call to the resource bundle.
		stateObsolete.put(VALID_STATE, "");

		lifecycleStateMap.put("Preliminary", preliminaryStateInfo);
		lifecycleStateMap.put(designEng, designEngStateInfo);
		lifecycleStateMap.put("Review", reviewStateInfo);
		lifecycleStateMap.put("Release", releaseStateInfo);
		lifecycleStateMap.put("Obsolete", stateObsolete);

		return lifecycleStateMap;
	}

	/*****
	 * Purpose- This is default mapping of version and baseline lifecycle
	 *         states
	 */
	public static Map<Object, Map> getDefaultBaselineMappedState(Context context) {
		// Keys are the same constants used as the baseline states, so each state maps to itself.
		// For example, STATE_FROZEN maps to STATE_FROZEN with the label from
		// SRC_Qualification.Released, while released and obsolete get an empty label.
		Map<Object, Map> lifecycleStateMap = new HashMap<>();
		Map<String, Object> privateStateInfo = new HashMap<String, Object>();
		privateStateInfo.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_PRIVATE);
		privateStateInfo.put(VALID_STATE,
				XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Request_Template.Frozen"));

		Map<String, Object> inWorkStateInfo = new HashMap<String, Object>();
		inWorkStateInfo.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_IN_WORK);
		inWorkStateInfo.put(VALID_STATE,
				XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Request_Template.Frozen"));

		Map<String, Object> frozenStateInfo = new HashMap<String, Object>();
		frozenStateInfo.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_FROZEN);
		frozenStateInfo.put(VALID_STATE, XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Qualification.Released"));

		Map<String, Object> releasedStateInfo = new HashMap<String, Object>();
		releasedStateInfo.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_RELEASED);
		releasedStateInfo.put(VALID_STATE, "");

		Map<String, Object> obsoleteStateInfo = new HashMap<String, Object>();
		obsoleteStateInfo.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_OBSOLETE);
		obsoleteStateInfo.put(VALID_STATE, "");

		lifecycleStateMap.put(ENOComponentSourcingConstants.STATE_PRIVATE, privateStateInfo);
		lifecycleStateMap.put(ENOComponentSourcingConstants.STATE_IN_WORK, inWorkStateInfo);
		lifecycleStateMap.put(ENOComponentSourcingConstants.STATE_FROZEN, frozenStateInfo);
		lifecycleStateMap.put(ENOComponentSourcingConstants.STATE_RELEASED, releasedStateInfo);
		lifecycleStateMap.put(ENOComponentSourcingConstants.STATE_OBSOLETE, obsoleteStateInfo);

		return lifecycleStateMap;
	}

	/*****
	 * Purpose- this method has lifecycle state mapping for baseline of
	 *         Physical Components
	 */
	public static Map<Object, Map> getPCBaselineMappedState(Context context) {
		// Three entries, all keyed by strings: Preliminary to private, Active to released, and
		// Inactive to obsolete. The first two share the SRC_Qualification.Released label, and
		// obsolete has an empty one.
		HashMap<Object, Map> lifecycleStateMap = new HashMap<Object, Map>();
		Map<String, Object> preliminaryStateInfo = new HashMap<String, Object>();
		preliminaryStateInfo.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_PRIVATE);
		preliminaryStateInfo.put(VALID_STATE, XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Qualification.Released"));

		Map<String, Object> releasedObjectRef = new HashMap<String, Object>();
		releasedObjectRef.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_RELEASED);
		releasedObjectRef.put(VALID_STATE, XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Qualification.Released"));

		Map<String, Object> obsoleteObj = new HashMap<String, Object>();
		obsoleteObj.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_OBSOLETE);
		obsoleteObj.put(VALID_STATE, "");

		lifecycleStateMap.put("Preliminary", preliminaryStateInfo);
		lifecycleStateMap.put(ENOComponentSourcingConstants.STATE_ACTIVE, releasedObjectRef);
		lifecycleStateMap.put(ENOComponentSourcingConstants.STATE_INACTIVE, obsoleteObj);
		return lifecycleStateMap;
	}

	/*****
	 * Purpose- get baseline state mapping for requirements
	 */
	public static Map<Object, Map> getRequirementBaselineMappedState(Context context) {
		// Same baseline states and labels as the default mapping, but keyed by the literal strings
		// Private, InWork, Frozen, Release and Obsolete rather than by the state constants, so a
		// lookup must use these exact spellings.
		Map<Object, Map> lifecycleStateMap = new HashMap<>();

		Map<String, Object> privateStateInfo = new HashMap<String, Object>();
		privateStateInfo.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_PRIVATE);
		privateStateInfo.put(VALID_STATE,
				XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Request_Template.Frozen"));

		Map<String, Object> inWorkStateInfo = new HashMap<String, Object>();
		inWorkStateInfo.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_IN_WORK);
		inWorkStateInfo.put(VALID_STATE,
				XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Request_Template.Frozen"));

		Map<String, Object> frozenStateInfo = new HashMap<String, Object>();
		frozenStateInfo.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_FROZEN);
		frozenStateInfo.put(VALID_STATE, XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Qualification.Released"));

		Map<String, Object> releasedStateInfo = new HashMap<String, Object>();
		releasedStateInfo.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_RELEASED);
		releasedStateInfo.put(VALID_STATE, "");

		Map<String, Object> obsoleteStateInfo = new HashMap<String, Object>();
		obsoleteStateInfo.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_OBSOLETE);
		obsoleteStateInfo.put(VALID_STATE, "");

		lifecycleStateMap.put("Private", privateStateInfo);
		lifecycleStateMap.put("InWork", inWorkStateInfo);
		lifecycleStateMap.put("Frozen", frozenStateInfo);
		lifecycleStateMap.put("Release", releasedStateInfo);
		lifecycleStateMap.put("Obsolete", obsoleteStateInfo);

		return lifecycleStateMap;
	}

	/**
	 * Purpose- get lifecycle state mapping for vendor items
	 */
	public static Map<Object, Map> getSRC_VendorItemBaselineMappedState(Context context) {

		// Holds one entry only: the key SELECT_STATE_IN_WORK, not STATE_IN_WORK as in the other
		// methods, maps to the released baseline state with the SRC_Qualification.Released label.
		Map<Object, Map> lifecycleStateMap = new HashMap<>();

		Map<String, Object> inWorkObjectRef = new HashMap<String, Object>();
		inWorkObjectRef.put(VALID_STATE, XSourcingResourceBundle.getNLSString(context, "emxXSourcing.State.SRC_Qualification.Released"));
		inWorkObjectRef.put(BASELINEEQUIVALENTSTATE, ENOComponentSourcingConstants.STATE_RELEASED);

		lifecycleStateMap.put(ENOComponentSourcingConstants.SELECT_STATE_IN_WORK, inWorkObjectRef);
		return lifecycleStateMap;
	}
}
