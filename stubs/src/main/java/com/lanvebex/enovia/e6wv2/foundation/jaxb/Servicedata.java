// Stand-in for the platform's service framework bean Servicedata: a whole request or answer.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import java.util.ArrayList;
import java.util.List;

public class Servicedata {
	private final List<Dataobject> data = new ArrayList<>();
	private Boolean success;
	private String error, internalError;
	private Integer statusCode;
	private CSRFToken csrf;

	public List<Dataobject> getData() {
		return data;
	}

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getInternalError() {
		return internalError;
	}

	public void setInternalError(String internalError) {
		this.internalError = internalError;
	}

	public Integer getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
	}

	public CSRFToken getCsrf() {
		return csrf;
	}

	public void setCsrf(CSRFToken csrf) {
		this.csrf = csrf;
	}
}
