// Stand-in for the platform's service framework exception FoundationException, with an HTTP status.
package com.lanvebex.enovia.e6wv2.foundation;

public class FoundationException extends Exception {
	private static final long serialVersionUID = 1L;
	private int statusCode = 500;

	public FoundationException(String message) {
		super(message);
	}

	public FoundationException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public FoundationException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
