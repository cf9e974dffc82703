// Stand-in for the platform's service framework exception FoundationUserException: a refusal of the
// user's request, answered with a 4xx status.
package com.lanvebex.enovia.e6wv2.foundation;

public class FoundationUserException extends FoundationException {
	private static final long serialVersionUID = 1L;

	public FoundationUserException(String message) {
		super(400, message);
	}

	public FoundationUserException(int statusCode, String message) {
		super(statusCode, message);
	}

	public String getInternalError() {
		return null;
	}
}
