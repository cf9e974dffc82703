// Stand-in for the platform registry's answer: the platforms found.
package com.lanvebex.registry.client;

import java.util.ArrayList;
import java.util.List;

public class PlatformsDTO {
	private final List<PlatformDTO> platforms = new ArrayList<>();

	public List<PlatformDTO> getPlatforms() {
		return platforms;
	}
}
