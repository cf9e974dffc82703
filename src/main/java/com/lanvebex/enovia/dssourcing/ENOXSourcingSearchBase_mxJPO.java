package com.lanvebex.enovia.dssourcing;

import com.lanvebex.dssourcing.services.helper.DBHelper;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class ENOXSourcingSearchBase_mxJPO {

	/**
	 * Created on the first call to getHelper, then reused by every later call on this instance.
	 */
	private DBHelper helper;

	/**
	 * Get the DBHelper instance, created on first use
	 * 
	 * @return the DBHelper instance
	 */
	public DBHelper getHelper() {
		if (helper == null) {
			helper = new DBHelper();
		}
		return helper;
	}

	/**
	 * Maps the SRCQUALIFICATION.Approved attribute of the object args[0] to a
	 * qualification status: "Yes" is approved, "No" is rejected, anything else
	 * is pending.
	 */
	public String getQualificationStatus(Context context, String[] args) throws FoundationException {
		// The object id must be the first argument; an empty args array throws
		// ArrayIndexOutOfBoundsException here.
		final String objectId = args[0];
		final List<Select> selects = new ArrayList<Select>(1);

		final Select select_status = new Select("status", "attribute[SRCQUALIFICATION.Approved]", ExpressionType.BUS,
				null, false);
		selects.add(select_status);

		String status = (String) getHelper().print(context, objectId, selects).getDataelements().get("status");
		// Matching is exact and case-sensitive, so "yes" or "YES" maps to pending. A null value
		// throws NullPointerException here rather than reaching default.
		switch (status) {
		case "Yes":
			return ENOComponentSourcingConstants.QUALIFICATION_STATUS_APPROVED;
		case "No":
			return ENOComponentSourcingConstants.QUALIFICATION_STATUS_REJECTED;
		default:
			return ENOComponentSourcingConstants.QUALIFICATION_STATUS_PENDING;
		}
	}
}
