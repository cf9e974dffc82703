/*
 * Drives the attribute group triggers end to end by sending MQL commands to the running server's
 * /mql endpoint and comparing the console's answers. Each test makes its own group under a random
 * name, then promotes or deletes it and checks either the refusal text or the state the group ends
 * in. One test calls the promote action program directly on a kernel context, to see which user
 * that context holds after a run that succeeds and after one that throws.
 */
package com.lanvebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.dssourcing.PlatformServer;
import com.matrixone.apps.domain.util.ContextUtil;

import java.util.UUID;

import matrix.db.Context;
import matrix.kernel.Kernel;
import matrix.kernel.KernelException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The attribute group triggers as the kernel fires them on promote and delete, from the MQL console.
 */
class ENOXSourcingFoundationTriggerTest {

	@BeforeAll
	static void start() throws Exception {
		PlatformServer.start();
	}

	/**
	 * Unlike PlatformServer.mql, this helper ignores the status code and returns the trimmed body,
	 * so a trigger's refusal text comes back as the answer the test compares against.
	 */
	private static String mql(String command) throws Exception {
		String[] answer = PlatformServer.call("POST", "/mql", "buyer1", "buyer1pass", command);
		return answer[1].trim();
	}

	/** Makes a group through the console with the given attribute clauses; gives "id|name". */
	private static String[] group(String attributes) throws Exception {
		// A random name keeps the groups of different tests and runs apart, since they all share
		// one server.
		String name = "AG-" + UUID.randomUUID();
		mql("add bus SRC_AttributeGroup " + name + " - policy SRC_AttributeGroup " + attributes);
		// Element 0 is the group's id and element 1 its name; the interface test builds the
		// expected interface name from the name.
		return new String[] { mql("print bus SRC_AttributeGroup " + name + " - select id dump"), name };
	}

	@Test
	void promoteCheckRefusesEmptyGroupAndUsedReleasedGroup() throws Exception {
		// Title Empty sets only the title, so the group has no attribute list for the promote
		// check to accept.
		String empty = group("Title Empty")[0];
		assertEquals("Error: An attribute group without attributes cannot be released.", mql("promote bus " + empty));
		// The refused promote must leave the group in its first state.
		assertEquals("In Work", mql("print bus " + empty + " select current dump"));
		String used = group("'SRC Attribute List' Country")[0];
		mql("promote bus " + used);
		String rfx = "RFX-" + UUID.randomUUID();
		mql("add bus SRC_RFx " + rfx + " - policy Project");
		// Connecting an RFx through SRC_RFxAttributeGroup is what makes the released group count
		// as used when it is promoted again.
		mql("connect bus " + mql("print bus SRC_RFx " + rfx + " - select id dump") + " relationship SRC_RFxAttributeGroup to " + used);
		assertEquals("Error: An attribute group used by other objects cannot be made obsolete.", mql("promote bus " + used));
		assertEquals("Released", mql("print bus " + used + " select current dump"));
	}

	@Test
	void releaseMakesInterfaceOnTheLevelType() throws Exception {
		String[] g = group("Title Colours Level 'Line Item' 'SRC Attribute List' Country SRC_MandatoryAttributes Currency");
		// An empty answer means the promote went through with no message from a trigger.
		assertEquals("", mql("promote bus " + g[0]));
		// The test expects the interface to be named after the type, then the group name, then a
		// trailing hyphen; its attributes, type and description then come from the group's
		// attribute list, Level and Title.
		String iface = "SRC_AttributeGroup" + g[1] + "-";
		assertEquals("Country|Currency", mql("print interface " + iface + " select attribute dump |"));
		assertEquals("SRC_LineItem", mql("print interface " + iface + " select type dump |"));
		assertEquals("Colours", mql("print interface " + iface + " select description dump |"));
	}

	@Test
	void promoteActionKeepsContextsItDidNotPush() throws Exception {
		String[] g = group("'SRC Attribute List' Country");
		Context context = new Context("");
		context.setUser("buyer1");
		// The super user is pushed on top of buyer1, so the context now holds a push that the
		// action did not make itself.
		ContextUtil.pushContext(context, Kernel.SUPER_USER, "", "");
		Kernel.get().runProgram(context, "ENOXSourcingFoundationTrigger", "attributeGroupPromoteAction",
				new String[] { g[0], g[1], "SRC_AttributeGroup" });
		// After a successful run the pushed super user is still there, which shows the action
		// undid only its own pushes.
		assertEquals(Kernel.SUPER_USER, context.getUser());
		ContextUtil.popContext(context);
		mql("promote bus " + g[0]);
		// Once the group is released, the same call throws, and the context keeps the buyer1 user
		// that the test's pop restored.
		assertThrows(KernelException.class, () -> Kernel.get().runProgram(context, "ENOXSourcingFoundationTrigger",
				"attributeGroupPromoteAction", new String[] { g[0], g[1], "SRC_AttributeGroup" }));
		assertEquals("buyer1", context.getUser());
	}

	@Test
	void deleteCheckRefusesGroupNotInWork() throws Exception {
		String id = group("'SRC Attribute List' Country")[0];
		mql("promote bus " + id);
		// A released group is refused by the delete check and stays Released.
		assertEquals("Error: Only an attribute group in work can be deleted.", mql("delete bus " + id));
		assertEquals("Released", mql("print bus " + id + " select current dump"));
	}
}
