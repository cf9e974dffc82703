/*
 * Looks up, for an input type, which state-to-baseline mapping applies to a given source type.
 * getTypeSpecificStateDetails picks a mapping table from LifecycleBaselineStateMapping by exact
 * type name. It passes that table to processBaselineStateMap, which scans its entries for one
 * whose key names the source type. The three requirement-related types share one table, and any
 * other name uses the default table. The caller gets back the inner map of the matched entry, or
 * an empty map when nothing matches.
 */
package com.lanvebex.dssourcing.services.qualificationlifecycle;

import com.lanvebex.dssourcing.services.helper.LifecycleBaselineStateMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

public class  LifecycleBaselineStateMappingHelper {

	/**
	 * These values are matched by the switch below with case-sensitive String equality, so a type
	 * name that differs only in case falls through to the default table.
	 */
	private static final String TYPE_MODEL = "Model";
	private static final String TYPE_MODEL_VERSION = "Products";
	private static final String TYPE_PRODUCTCONFIGURATION = "Product Configuration";
	private static final String TYPE_REQUIREMENTGROUP = "Requirement Group";
	private static final String TYPE_REQUIREMENT = "Requirement";
	private static final String TYPE_REQUIREMENTSPEC = "Requirement Specification";
	
	/**
	 * These are keys read from the inner map of a matched entry.
	 */
	private static final String BASELINEEQUIVALENTSTATE = "BaselineEquivalentState";
	private static final String TYPE_SRC_VENDOR_ITEM = "SRC_VendorItem";
	private static final String VALID_STATE = "validState";

	/*
	 * API to fetch state & its baseline mapping for passed input type
	 * 
	 * inputType - It represents derived/non-derived type name 
	 * sourceType - type name looked up in the baseline mapping of the input type
	 * returns Map of matching state & its equivalent baseline state
	 */
	public Map<String,String> getTypeSpecificStateDetails(Context context, String inputType , String sourceType)
	{
		Map<String, String> baselineMappedStates = new HashMap<>();
	    // Switching on a String calls hashCode on it, so a null inputType throws
	    // NullPointerException here instead of reaching the default branch.
	    switch (inputType) {
	        case TYPE_MODEL:
	        	baselineMappedStates = processBaselineStateMap(context, sourceType, LifecycleBaselineStateMapping.getModelBaselineMappedState(context));
	            break;
	
	        case TYPE_MODEL_VERSION:
	        	baselineMappedStates =  processBaselineStateMap(context, sourceType, LifecycleBaselineStateMapping.getModelVersionBaselineMappedState(context));
	            break;
	
	        case TYPE_PRODUCTCONFIGURATION:
	        	baselineMappedStates =  processBaselineStateMap(context, sourceType, LifecycleBaselineStateMapping.getPCBaselineMappedState(context));
	            break;
	            
	        // Requirement Group, Requirement and Requirement Specification all resolve against the
	        // same requirement table.
	        case TYPE_REQUIREMENTGROUP:
	        	baselineMappedStates = processBaselineStateMap(context, sourceType, LifecycleBaselineStateMapping.getRequirementBaselineMappedState(context));
	            break;
	            
	        case TYPE_REQUIREMENT:
	        	baselineMappedStates = processBaselineStateMap(context, sourceType, LifecycleBaselineStateMapping.getRequirementBaselineMappedState(context));
	            break;
	            
	        case TYPE_REQUIREMENTSPEC:
	        	baselineMappedStates = processBaselineStateMap(context, sourceType, LifecycleBaselineStateMapping.getRequirementBaselineMappedState(context));
	            break;
	            
	        case TYPE_SRC_VENDOR_ITEM:
	        	baselineMappedStates = processBaselineStateMap(context, sourceType, LifecycleBaselineStateMapping.getSRC_VendorItemBaselineMappedState(context));
	            break;
	        	
	        // Every unlisted type name, including a listed one spelled in another case, ends up
	        // here.
	        default:
	        	baselineMappedStates = processBaselineStateMap(context, sourceType, LifecycleBaselineStateMapping.getDefaultBaselineMappedState(context));
	        	break;
	    }
	    return baselineMappedStates;
	}

	/*
	 * Utility method to process state & baseline state map
	 */
	public Map<String,String> processBaselineStateMap(Context context, String sourceTypeName, Map<Object, Map> baselineMappedStates)
	{
		String validState = "";
		String baselineEquivalentState = "";
		Map<String,String> validStateOfBaseline = new HashMap<>();
		Map<String,String> BaselineMap = new HashMap<>();
		// An empty table skips the scan, so the method returns the empty HashMap created above.
		if(!baselineMappedStates.isEmpty())
		{
			for(Map.Entry<Object, Map> entry : baselineMappedStates.entrySet())
			{
				// A String key matches the source type case-insensitively, so a key of "Part"
				// matches a sourceTypeName of "part".
				if(entry.getKey() instanceof String)			//Validate source types
				{  
					if( ( (String) entry.getKey() ).equalsIgnoreCase(sourceTypeName) )
					{
						// Each matching entry overwrites the previous result, so when several keys
						// match, the last one in the table's iteration order wins.
						BaselineMap = entry.getValue();
						if(!BaselineMap.isEmpty())
						{
							baselineEquivalentState = BaselineMap.get(BASELINEEQUIVALENTSTATE);
							validState = BaselineMap.get(VALID_STATE);
						}
					}
				}
				else if(entry.getKey() instanceof ArrayList)	//Validate source type present ArrayList of type
				{
					// A list key is matched with contains, which uses equals and is therefore
					// case-sensitive, unlike the String branch above; an entry keyed ["Part"] does
					// not match "part".
					ArrayList<String> typeCollection= new ArrayList<String>();
					typeCollection = (ArrayList<String>) entry.getKey();
					if(typeCollection.contains(sourceTypeName))
					{
						BaselineMap = entry.getValue();	
						if(!BaselineMap.isEmpty())
						{
							baselineEquivalentState = BaselineMap.get(BASELINEEQUIVALENTSTATE);
							validState = BaselineMap.get(VALID_STATE);
						}
					}
				}
			}
		}
		validStateOfBaseline.put(BASELINEEQUIVALENTSTATE, baselineEquivalentState);
		validStateOfBaseline.put(VALID_STATE, validState);
		// The result is the matched entry's own map object from baselineMappedStates, not a copy
		// made here.
		return BaselineMap;
	}

}
