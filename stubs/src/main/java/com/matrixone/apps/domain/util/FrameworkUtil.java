// Stand-in for the platform's framework FrameworkUtil: names, ranges, splitting, group mail lists and
// symbolic state names from the kernel.
package com.matrixone.apps.domain.util;

import java.util.List;

import matrix.db.Context;
import matrix.kernel.Kernel;
import matrix.kernel.KernelException;
import matrix.util.StringList;

public class FrameworkUtil {
	/** A new unique name for an object of the type. */
	public static String autoName(Context context, String type, String revision, String policy, String vault,
			String series, boolean unique, boolean b) throws FrameworkException {
		if (!Kernel.get().types.containsKey(type))
			throw new FrameworkException("Type '" + type + "' does not exist");
		return matrix.util.UUID.getNewUUIDString();
	}

	public static StringList getRanges(Context context, String attribute) throws FrameworkException {
		try {
			return new StringList(Kernel.get().attribute(attribute).ranges);
		} catch (KernelException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	public static StringList split(String value, String separator) {
		return StringUtil.split(value, separator);
	}

	public static StringList splitString(String value, String separator) {
		return StringUtil.split(value, separator);
	}

	/** The persons of a user group, comma-separated; "" for a group without members or a name of no group. */
	public static String getPersonsMailListFromUserGroup(Context context, String group) throws FrameworkException {
		List<String> members = Kernel.get().groups.get(group);
		return members == null ? "" : String.join(",", members);
	}

	/** "state_<name without blanks>" for a state of the policy, "" when the policy has no such state. */
	public static String reverseLookupStateName(Context context, String policy, String state) {
		Kernel.PolicyDef p = Kernel.get().policies.get(policy);
		if (p == null || !p.states.contains(state))
			return "";
		return "state_" + state.replace(" ", "");
	}
}
