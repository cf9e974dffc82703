// Stand-in for the platform's versioning request for the last version of an object.
package com.lanvebex.enovia.versioning.interfaces;

import java.util.List;

public interface IRequestLastVersion {
	String getVersionId();

	List<String> getCandidateVersionIds();
}
