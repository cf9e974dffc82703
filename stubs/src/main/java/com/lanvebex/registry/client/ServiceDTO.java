// Stand-in for the platform registry's service record: a service name and its URL.
package com.lanvebex.registry.client;

public class ServiceDTO {
	private final String name, url;

	public ServiceDTO(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
