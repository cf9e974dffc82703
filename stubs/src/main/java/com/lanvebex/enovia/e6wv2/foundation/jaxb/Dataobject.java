// Stand-in for the platform's service framework bean Dataobject: one object of a request or answer.
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.RelateddataMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Dataobject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id, type, service, tenant, source, relativePath;
	private UpdateActions updateAction;
	private DataelementMap dataelements;
	private RelateddataMap relateddata;
	private final List<Dataobject> children = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getTenant() {
		return tenant;
	}

	public void setTenant(String tenant) {
		this.tenant = tenant;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}

	public UpdateActions getUpdateAction() {
		return updateAction;
	}

	public void setUpdateAction(UpdateActions updateAction) {
		this.updateAction = updateAction;
	}

	public DataelementMap getDataelements() {
		return dataelements;
	}

	public void setDataelements(DataelementMap dataelements) {
		this.dataelements = dataelements;
	}

	public RelateddataMap getRelateddata() {
		return relateddata;
	}

	public void setRelateddata(RelateddataMap relateddata) {
		this.relateddata = relateddata;
	}

	public List<Dataobject> getChildren() {
		return children;
	}
}
