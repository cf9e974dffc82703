/*
 * Calls three pieces of common code directly with a signed-in kernel context rather than over
 * REST: mail sent only to copy recipients, a property lookup with a fallback value, and a split
 * that keeps empty fields.
 */
package com.lanvebex.dssourcing.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.dssourcing.PlatformServer;
import com.lanvebex.dssourcing.common.util.StringUtil;
import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;

import java.util.List;

import matrix.db.Context;
import matrix.util.StringList;

import org.junit.jupiter.api.Test;

/**
 * Public calls of the common code meant for callers outside this code.
 */
class CommonCallsTest {

	@Test
	void mailToCopyRecipientsOnly() throws Exception {
		StringList cc = new StringList();
		cc.add("buyer2");
		// The main recipients are null and there is one copy recipient; the test passes if the
		// call returns without throwing.
		SourcingMailNotification.sendMailNotification(PlatformServer.signIn(), null, cc, null, "Subject", "Body");
	}

	@Test
	void propertyValueOrTheGivenValue() throws Exception {
		Context context = PlatformServer.signIn();
		assertEquals("A vendor id is required.", new XSourcingResourceBundle().getPropertyValue(context,
				"emxXSourcing.Error.Error_Vendor_Id_Required", "none"));
		// A key the bundle lacks yields the fallback value as given.
		assertEquals("none", new XSourcingResourceBundle().getPropertyValue(context, "emxXSourcing.NoSuchKey", "none"));
	}

	@Test
	void splitKeepsEveryEmptyField() {
		// Leading, doubled and trailing separators each give an empty field, so four bars yield
		// five fields.
		assertEquals(List.of("", "a", "", "b", ""), StringUtil.split("|a||b|", "|"));
	}
}
