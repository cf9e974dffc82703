// Stand-in for the platform's route engine: stops a route (demotes it to its first state).
package com.lanvebex.enovia.route;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;

import matrix.db.Context;

public class Route {
	public static void stopRoute(Context context, String routeId, String command) throws FoundationException {
		while (!MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", routeId, "current")
				.equals(MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", routeId, "policy.state").split(",")[0]))
			MqlUtil.mqlCommand(context, "demote bus $1", routeId);
	}
}
