/*
 * Applies an add-or-remove edit to the attribute list and the mandatory attribute list stored on
 * an attribute group. removeAttribute reads the group's id, state and both lists from the
 * dataobject's data elements. It refuses the edit when the state matches the released state.
 * Otherwise it gathers the new list values in one map keyed by schema name and writes them back
 * with a single setAttributeValues call. The DB and API helpers are created lazily per instance,
 * while the common helper is a static field shared by every instance.
 */
package com.lanvebex.dssourcing.services.attributegroup;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;
import com.lanvebex.dssourcing.services.helper.DBHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceConstants;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class AttributeGroupHelper {
	private DBHelper helper;
	private CommonAPIHelper apiHelper;
	private static CommonAPIHelper commonhelper;

	/**
	 * Lazily creates the helper on first use; synchronized so that concurrent first calls on one
	 * instance share one DBHelper.
	 */
	public synchronized DBHelper getHelper() {
		if (helper == null) {
			helper = new DBHelper();
		}
		return helper;
	}

	public void setHelper(DBHelper helper) {
		this.helper = helper;
	}

	public synchronized CommonAPIHelper getApiHelper() {
		if (apiHelper == null) {
			apiHelper = new CommonAPIHelper();
		}
		return apiHelper;
	}

	public void setApiHelper(CommonAPIHelper apiHelper) {
		this.apiHelper = apiHelper;
	}

    /**
     * Backed by a static field, so all instances and callers share one CommonAPIHelper.
     */
    public static synchronized CommonAPIHelper getCommonhelper() {
		if (commonhelper == null) {
			commonhelper = new CommonAPIHelper();
		}
        return commonhelper;
    }
    /**
     * @param commonhelper the commonhelper to set
     */
    public void setCommonhelper(CommonAPIHelper commonhelper) {
    	// Although this is an instance method, it replaces the static helper for every instance.
    	AttributeGroupHelper.commonhelper = commonhelper;
    }

	public String removeAttribute(Context context, Dataobject dataobject, String action, String attrs) throws FoundationException {
		DataelementMap map = dataobject.getDataelements();
		String id = dataobject.getId();
		Map<String, String> valuesToUpdate = new HashMap<>();
		// A null or empty id fails before any list is read or written.
		if (UIUtil.isNullOrEmpty(id)) {
			throw new FoundationException(getApiHelper().getMessage(context, "emxXSourcing.Error.Error_ContextId"));
		}
		
		String state = (String) map.get(getCommonhelper().getState());
		String attributeList = (String) map.get(getCommonhelper().getAttributeList());
		String mandatoryAttributeList = (String) map.get(getCommonhelper().getMandatoryAtribute());

		// The released-state name is compared case-insensitively; a null state never matches, so
		// the edit goes ahead.
		if (!getCommonhelper().srcRFQAttributeGroupReleasedState().equalsIgnoreCase(state)) {
			// The removal step below runs for every action. With Add, attrs cannot be in the split
			// attribute list, or the add would have thrown, so that removal branch does not fire
			// and the appended value stays in the map.
			if ("Add".equalsIgnoreCase(action)) {
				addAttributeInAttributeGroup(context, attrs, attributeList, valuesToUpdate);
			}
//				 for deleting existing attribute
			    removeAttributeFromAttributeGroup(context,  attrs, attributeList, mandatoryAttributeList, valuesToUpdate);
			getHelper().setAttributeValues(context, id, valuesToUpdate);
			return id;
		} else {
			throw new FoundationException(getApiHelper().getMessage(context, "emxXSourcing.Error.Error_Editing_Attribute_Group"));

		}
	}

	private void removeAttributeFromAttributeGroup(Context context, String attrs, String attributeList,
			String mandatoryAttributeList, Map<String, String> valuesToUpdate) {
		// The entry is removed only on an exact match after splitting. The rest is rejoined in
		// order with the value separator, so [a, b, c] without b gives [a, c].
		if (UIUtil.split(attributeList, ServiceConstants.VALUE_SEPARATOR).contains(attrs)) {
			StringList  list = UIUtil.split(attributeList, ServiceConstants.VALUE_SEPARATOR);
			list.remove(attrs);
			String updatedAttribute = "";
			for (int i = 0; i < list.size(); i++) {
				if(i!=0) {
					updatedAttribute+= ServiceConstants.VALUE_SEPARATOR +list.get(i);
				} else {
					updatedAttribute+= list.get(i);
				}
			}
			// The rebuilt list is stored under the schema name the common helper resolves, which
			// is the key setAttributeValues receives.
			valuesToUpdate.put(getCommonhelper().getSchemaName(context, getCommonhelper().getSRCAttributeList()), updatedAttribute);
		}
		// The mandatory list is rebuilt in the same way and stored under its own schema name, so
		// one edit can change both lists in the same write.
		if (mandatoryAttributeList.contains(attrs)) {
			StringList  list = UIUtil.split(mandatoryAttributeList, ServiceConstants.VALUE_SEPARATOR);
			list.remove(attrs);
			String updatedAttribute = "";
			for (int i = 0; i < list.size(); i++) {
				if(i!=0) {
					updatedAttribute+= ServiceConstants.VALUE_SEPARATOR +list.get(i);
				} else {
					updatedAttribute+= list.get(i);
				}
			}
			valuesToUpdate.put(getCommonhelper().getSchemaName(context, getCommonhelper().getSRCMandatoryAttributes()), updatedAttribute);
		}
	}

	private void addAttributeInAttributeGroup(Context context, String attrs, String attributeList,
			Map<String, String> valuesToUpdate) throws FoundationException {
		// The duplicate check uses exact entries after splitting, so adding an attribute that is
		// already listed throws and nothing is written.
		if (UIUtil.split(attributeList, ServiceConstants.VALUE_SEPARATOR).contains(attrs)) {
			throw new FoundationException(getApiHelper().getMessage(context, "emxXSourcing.Error.AttributePresent_In_AttributeGroup"));
		}
		else {
			// An empty list takes attrs alone, which avoids a leading separator: [] gives [x], and
			// [a, b] gives [a, b, x].
			if(attributeList.isEmpty())
				
				valuesToUpdate.put(getCommonhelper().getSchemaName(context, getCommonhelper().getSRCAttributeList()),	attrs);
			else
				valuesToUpdate.put(getCommonhelper().getSchemaName(context, getCommonhelper().getSRCAttributeList()),	attributeList + ServiceConstants.VALUE_SEPARATOR + attrs);

		}
	}

}
