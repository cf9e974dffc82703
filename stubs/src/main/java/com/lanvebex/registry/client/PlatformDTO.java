// Stand-in for the platform registry's platform record: a platform and its services.
package com.lanvebex.registry.client;

import java.util.ArrayList;
import java.util.List;

public class PlatformDTO {
	private final String id;
	private final List<ServiceDTO> services = new ArrayList<>();

	public PlatformDTO(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public List<ServiceDTO> getServices() {
		return services;
	}
}
