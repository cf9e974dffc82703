// Stand-in for the platform's versioning relation kinds; EVOLUTION is the revision chain.
package com.lanvebex.enovia.versioning.util;

public enum ENOVersioningSemanticRelationType {
	EVOLUTION;

	public static int InitSemanticIntentMask(ENOVersioningSemanticRelationType... types) {
		int mask = 0;
		for (ENOVersioningSemanticRelationType t : types)
			mask |= 1 << t.ordinal();
		return mask;
	}
}
