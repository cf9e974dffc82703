// Stand-in for the platform's versioning request for a new version of an object.
package com.lanvebex.enovia.versioning.interfaces;

public interface IRequestAddVersion {
	String getNewVersionId();
}
