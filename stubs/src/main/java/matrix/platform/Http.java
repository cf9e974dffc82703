// Stand-in plumbing: how the platform stand-in's clients reach the replacement services on this
// machine (plain HTTP, JSON or text bodies).
package matrix.platform;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public final class Http {
	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	private Http() {
	}

	/** The setting "platform.url", by default this machine at the web app's port. */
	public static String base() {
		return System.getProperty("platform.url", "http://localhost:" + System.getProperty("jetty.port", "8080"));
	}

	/** POSTs the body and gives "<status> <answer>". */
	public static String post(String url, String contentType, String body) throws IOException {
		try {
			HttpResponse<String> r = CLIENT.send(HttpRequest.newBuilder(URI.create(url))
					.header("Content-Type", contentType).POST(HttpRequest.BodyPublishers.ofString(body)).build(),
					HttpResponse.BodyHandlers.ofString());
			return r.statusCode() + " " + r.body();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
	}

	public static String get(String url) throws IOException {
		try {
			HttpResponse<String> r = CLIENT.send(HttpRequest.newBuilder(URI.create(url)).GET().build(),
					HttpResponse.BodyHandlers.ofString());
			if (r.statusCode() >= 300)
				throw new IOException("GET " + url + " answered " + r.statusCode() + " " + r.body());
			return r.body();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		}
	}
}
