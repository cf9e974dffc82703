/*
 * Creates a qualification with a given Approved value and runs the getQualificationStatus method
 * of the ENOXSourcingSearch program through MQL's execute program. Yes, No and Pending map to
 * Approved, Rejected and Pending; an id that does not exist surfaces as a FoundationException
 * carrying the kernel's message.
 */
package com.lanvebex.enovia.dssourcing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.dssourcing.PlatformServer;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;

import java.util.UUID;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

/**
 * The qualification status program, run as the kernel runs programs.
 */
class ENOXSourcingSearchTest {

	private static String status(Context context, String approved) throws Exception {
		// Parameters are substituted for $1 through $7; "-" is the revision and "select id dump"
		// makes the add answer with just the new id.
		String id = MqlUtil.mqlCommand(context, "add bus $1 $2 $3 policy $4 $5 $6 select $7 dump",
				"SRCGeneralQualification", "Q-" + UUID.randomUUID(), "-", "SRC Qualification",
				"SRCQUALIFICATION.Approved", approved, "id");
		// The program's printed result is the command's answer.
		return MqlUtil.mqlCommand(context, "execute program $1 -method $2 $3", "ENOXSourcingSearch",
				"getQualificationStatus", id);
	}

	@Test
	void statusFollowsTheApproval() throws Exception {
		Context context = PlatformServer.signIn();
		assertEquals("Approved", status(context, "Yes"));
		assertEquals("Rejected", status(context, "No"));
		assertEquals("Pending", status(context, "Pending"));
		FoundationException unknown = assertThrows(FoundationException.class, () -> MqlUtil.mqlCommand(context,
				"execute program $1 -method $2 $3", "ENOXSourcingSearch", "getQualificationStatus", "NO-SUCH-ID"));
		// The kernel's own text is carried in the exception message.
		assertTrue(unknown.getMessage().contains("Business Object Does Not Exist"), unknown.getMessage());
	}
}
