// Stand-in for the platform's service framework bean ServiceParameters: what a service function is
// called with (request objects, service arguments, selects).
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceParameters implements Serializable {
	private static final long serialVersionUID = 1L;
	private Datacollection datacollection = new Datacollection();
	private ArgMap serviceArgs = new ArgMap();
	private ArgMap jpoArgs = new ArgMap();
	private List selects = new ArrayList();

	public Datacollection getDatacollection() {
		return datacollection;
	}

	public void setDatacollection(Datacollection datacollection) {
		this.datacollection = datacollection;
	}

	public ArgMap getServiceArgs() {
		return serviceArgs;
	}

	public void setServiceArgs(ArgMap serviceArgs) {
		this.serviceArgs = serviceArgs;
	}

	public ArgMap getJpoArgs() {
		return jpoArgs;
	}

	public void setJpoArgs(ArgMap jpoArgs) {
		this.jpoArgs = jpoArgs;
	}

	public List getSelects() {
		return selects;
	}

	public void setSelects(List selects) {
		this.selects = selects;
	}
}
