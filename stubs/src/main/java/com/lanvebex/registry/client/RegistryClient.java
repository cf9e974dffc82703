// Stand-in for the platform registry client: asks the registry replacement on this machine (setting
// "platform.url") for a platform's services.
package com.lanvebex.registry.client;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonValue;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import matrix.platform.Http;

public class RegistryClient {
	public static RegistryClient getInstance() {
		return new RegistryClient();
	}

	public String getCompassUrl() {
		return Http.base() + "/platform/registry";
	}

	public PlatformsDTO getServicesByPlatformNoAuth(String platform) throws IOException {
		String answer = Http.get(getCompassUrl() + "/platforms/" + URLEncoder.encode(platform, StandardCharsets.UTF_8));
		PlatformsDTO out = new PlatformsDTO();
		try (JsonReader reader = Json.createReader(new StringReader(answer))) {
			for (JsonValue p : reader.readObject().getJsonArray("platforms")) {
				JsonObject o = p.asJsonObject();
				PlatformDTO dto = new PlatformDTO(o.getString("id"));
				for (JsonValue s : o.getJsonArray("services"))
					dto.getServices().add(new ServiceDTO(s.asJsonObject().getString("name"),
							s.asJsonObject().getString("url")));
				out.getPlatforms().add(dto);
			}
		}
		return out;
	}
}
