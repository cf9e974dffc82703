/*
 * Starts one embedded Jetty server for the whole test run to host the built web application, and
 * offers helpers that send requests to it. start scans the compiled main classes. It registers
 * each @WebListener class as a servlet listener and hands every JAX-RS Application class that
 * carries @ApplicationPath to Jersey's container initializer. It then keeps the base URL in a
 * static field and in a system property. call, mql and find need start to have run first, because
 * call builds each URL from that base.
 */
package com.lanvebex.dssourcing;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonValue;
import jakarta.servlet.annotation.WebListener;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.core.Application;

import java.io.IOException;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.EventListener;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.eclipse.jetty.ee10.servlet.ServletContainerInitializerHolder;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.glassfish.jersey.servlet.init.JerseyServletContainerInitializer;

/**
 * The web app as the servlet container starts it: its @WebListener classes, and Jersey's
 * initializer handed every Application class with an @ApplicationPath found among the built
 * classes, on a free port of this machine. One server for the whole test run.
 */
public final class PlatformServer {

	/**
	 * Null until start succeeds; it also serves as start's run-once guard.
	 */
	private static String base;

	/**
	 * Kept so that connections can report the open end points; it is null before start.
	 */
	private static ServerConnector connector;

	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	private PlatformServer() {
	}

	/**
	 * Synchronized together with the early return, so several test classes calling it all share
	 * the first server.
	 */
	public static synchronized String start() throws Exception {
		if (base != null) {
			return base;
		}
		// The test class is loaded from the test output directory, and that directory's sibling
		// named classes is taken as the main output; for example, target/test-classes gives
		// target/classes.
		Path classes = Paths.get(PlatformServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				.resolveSibling("classes");
		List<Class<?>> applications;
		try (Stream<Path> files = Files.walk(classes)) {
			// Paths containing $ are skipped, so nested and anonymous classes are never loaded; a
			// relative path such as com/x/App.class becomes the class name com.x.App.
			applications = files.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("$"))
					.map(f -> classes.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", ""))
					.map(PlatformServer::load)
					.filter(c -> c.isAnnotationPresent(WebListener.class) || Application.class.isAssignableFrom(c)
							&& c.isAnnotationPresent(ApplicationPath.class))
					.collect(Collectors.toList());
		}
		// Port 0 makes the system choose a free port. That number is published as mom.port, and
		// the socket is closed again as the try block ends.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("mom.port", String.valueOf(socket.getLocalPort()));
		}
		Server server = new Server();
		connector = new ServerConnector(server);
		connector.setHost("localhost");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		for (Class<?> listener : applications) {
			if (listener.isAnnotationPresent(WebListener.class)) {
				// Each listener class needs a no-argument constructor. The cast fails for a class
				// that is not an EventListener.
				context.addEventListener((EventListener) listener.getDeclaredConstructor().newInstance());
			}
		}
		// Only the Application classes are left, and these are what the Jersey initializer is
		// handed.
		applications.removeIf(c -> c.isAnnotationPresent(WebListener.class));
		context.addServletContainerInitializer(new ServletContainerInitializerHolder(
				JerseyServletContainerInitializer.class, applications.toArray(new Class<?>[0])));
		server.setHandler(context);
		server.start();
		// The connector's bound port can be known only after server.start, so the base URL is
		// formed here.
		base = "http://localhost:" + connector.getLocalPort();
		// The address is also published as platform.url, for code that reads it from system
		// properties.
		System.setProperty("platform.url", base);
		return base;
	}

	private static Class<?> load(String name) {
		try {
			// Passing false leaves the class uninitialised, so the scan runs no static
			// initialisers.
			return Class.forName(name, false, PlatformServer.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The connections to the server open now. */
	public static List<?> connections() {
		// Returns a copy, so the caller's list does not change as connections open and close.
		return List.copyOf(connector.getConnectedEndPoints());
	}

	/** The object of a {"success":true,"data":[…]} answer whose data element has that value. */
	public static JsonObject find(String answer, String element, String value) {
		JsonObject root = Json.createReader(new StringReader(answer)).readObject();
		// A false success flag fails the test, with the whole answer as its message.
		if (!root.getBoolean("success")) {
			throw new AssertionError(answer);
		}
		for (JsonValue v : root.getJsonArray("data")) {
			// getString with a null default skips objects that lack the element, and value.equals
			// then simply answers false.
			if (value.equals(v.asJsonObject().getJsonObject("dataelements").getString(element, null))) {
				return v.asJsonObject();
			}
		}
		throw new AssertionError("No object with " + element + " " + value + " in " + answer);
	}

	/** The output of one MQL console command that succeeds, run as buyer1. */
	public static String mql(String command) throws IOException, InterruptedException {
		String[] answer = call("POST", "/mql", "buyer1", "buyer1pass", command);
		// Any status other than 200 fails the test, with the status and the body as its message.
		if (!"200".equals(answer[0])) {
			throw new AssertionError(answer[0] + " " + answer[1]);
		}
		return answer[1].trim();
	}

	/** A kernel context signed in as buyer1. */
	public static Context signIn() throws MatrixException {
		Context context = new Context("");
		context.setUser("buyer1");
		context.setPassword("buyer1pass");
		// connect opens the kernel session with the user and password set above.
		context.connect();
		return context;
	}

	/** Status and body of one request signed in as the user; a null password sends no credentials. */
	public static String[] call(String method, String path, String user, String password, String body)
			throws IOException, InterruptedException {
		// A null body sends a request with no body, which is how the GET calls here are made.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).method(method,
				body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
		// The MQL console takes commands as plain text; every other path is sent JSON.
		request.header("Content-Type", path.startsWith("/mql") ? "text/plain" : "application/json");
		if (password != null) {
			// Basic authentication encodes user:password as UTF-8 bytes in Base64.
			request.header("Authorization", "Basic " + Base64.getEncoder()
					.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
		}
		HttpResponse<String> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
		// The status comes back as a string, so callers compare it with literals such as 200.
		return new String[] { String.valueOf(response.statusCode()), response.body() };
	}
}
