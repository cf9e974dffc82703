// Stand-in for the platform's XML library exception JDOMException.
package com.matrixone.jdom;

public class JDOMException extends Exception {
	private static final long serialVersionUID = 1L;

	public JDOMException(String message, Throwable cause) {
		super(message, cause);
	}
}
