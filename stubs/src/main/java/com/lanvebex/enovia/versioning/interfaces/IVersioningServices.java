// Stand-in for the platform's versioning services: last versions and new versions of objects.
package com.lanvebex.enovia.versioning.interfaces;

import com.lanvebex.enovia.versioning.util.ENOVersioningException;
import com.lanvebex.enovia.versioning.util.ENOVersioningOptions;
import com.lanvebex.enovia.versioning.util.ENOVersioningSemanticRelationType;

import java.util.Map;

import matrix.db.Context;

public interface IVersioningServices {
	IRequestLastVersion newRequestLastVersion(String id);

	void getLastVersions(Context context, int semantics, Map requests) throws ENOVersioningException;

	IRequestAddVersion newRequestAddVersion(String id, String policy,
			Map<String, ENOVersioningSemanticRelationType> rules);

	void addVersions(Context context, ENOVersioningOptions options, Map requests) throws ENOVersioningException;
}
