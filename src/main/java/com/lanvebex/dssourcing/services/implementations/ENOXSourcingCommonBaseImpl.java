/*
 * Shared base for sourcing services. It lazily creates helper objects, deletes objects through the
 * database helper, and rejects negative numbers in a fixed set of price and quantity attributes.
 * Subclasses such as the vendor item service use getHelper and getApiHelper for reads, writes and
 * messages. They call restrictNegativeValues on an attribute map before writing it. Each getter
 * creates its object on the first call unless a setter has supplied one, and returns that same
 * instance on later calls.
 */
package com.lanvebex.dssourcing.services.implementations;

import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;
import com.lanvebex.dssourcing.services.helper.DBHelper;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.IndexQueryData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOXSourcingCommonBaseImpl {

	/**
	 * Created on the first call to getHelper unless setHelper supplies one first. The three fields
	 * below follow the same pattern.
	 */
	private DBHelper helper;
	private CommonAPIHelper apiHelper;
	private IndexQueryData indexQueryData;
	private ObjectUtil objectUtil;


	private static XLogger LOGGER = XLoggerFactory
			.getXLogger(ENOXSourcingCommonBaseImpl.class);

	public DBHelper getHelper() {
		if (helper == null) {
			helper = new DBHelper();
		}
		return helper;
	}

	public void setHelper(DBHelper helper) {
		this.helper = helper;
	}

	public CommonAPIHelper getApiHelper() {
		if (apiHelper == null) {
			apiHelper = new CommonAPIHelper();
		}
		return apiHelper;
	}

	public void setApiHelper(CommonAPIHelper apiHelper) {
		this.apiHelper = apiHelper;
	}

	/**
	 * Any failure from the database helper is logged and replaced by a FoundationException that
	 * carries only the localized delete error, so the original message reaches the log but not the
	 * caller.
	 */
	public void delete(Context context, String objectId)
			throws FoundationException, MatrixException {
		try {
			getHelper().deleteObject(context, objectId);
		} catch (final Exception e) {
			LOGGER.catching(e);
			throw new FoundationException(
					XSourcingResourceBundle.getProperty(context,
							"emxXSourcing.Error.Error_Deleting_Object"));
		}
	}

	public IndexQueryData getIndexQueryData() {
		if(indexQueryData == null){
			indexQueryData =new IndexQueryData();
		}
		return indexQueryData;
	}

	public void setIndexQueryData(IndexQueryData indexQueryData) {
		this.indexQueryData = indexQueryData;
	}

	public ObjectUtil getObjectUtil() {
		if(objectUtil == null){
			objectUtil = new ObjectUtil();
		}
		return objectUtil;
	}

	public void setObjectUtil(ObjectUtil objectUtil) {
		this.objectUtil = objectUtil;
	}

	/**
	 * Only the names from getPositiveValueAttributes are checked. Absent keys, null values and
	 * values that Double.parseDouble cannot read are skipped without error. For example "-0.5"
	 * throws the localized negative-value error, while "abc" passes, and "-0" passes because -0.0
	 * < 0 is false.
	 */
	public void restrictNegativeValues(Context context, Map<String,String> attributeMap) throws FoundationException {
    	List<String> positiveValueAttrList = getPositiveValueAttributes();
        for (String attrName : positiveValueAttrList) {
            if (attributeMap.containsKey(attrName)) {
                String attrValue = attributeMap.get(attrName);
                if (attrValue != null) {
                	try {
                		double valDouble = Double.parseDouble(attrValue);
                    	if (valDouble < 0) {
                    		final String negativeValueMessage = getApiHelper().getMessage(context, "emxXSourcing.Error.error_negative_value_notallowed_attribute");
                    		throw new FoundationException(negativeValueMessage);
                    	}
                	} catch(NumberFormatException nfe) {}
                }
            }
        }
    }

    /**
     * A new list is built on each call, so a caller may change the returned list without affecting
     * later checks.
     */
    public List<String> getPositiveValueAttributes() {
    	List<String> positiveValueAttrList = new ArrayList<String>();
    	positiveValueAttrList.add(ENOComponentSourcingConstants.ATTRIBUTE_SRC_UNIT_PRICE);
    	positiveValueAttrList.add(ENOComponentSourcingConstants.ATTRIBUTE_SRC_MINIMUM_ORDER_QUANTITY);
    	positiveValueAttrList.add(ENOComponentSourcingConstants.ATTRIBUTE_SRC_STANDARD_PACKAGE_QUANTITY);
    	positiveValueAttrList.add(ENOComponentSourcingConstants.ATTRIBUTE_SRC_CATALOG_PRICE);

    	return positiveValueAttrList;

    }

}
