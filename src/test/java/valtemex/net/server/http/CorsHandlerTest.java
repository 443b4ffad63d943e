/*
 * Tests CorsHandler against a real JDK server on a free loopback port whose handler writes the
 * PartType value as the body only when CorsHandler declines the request. Each test sends a raw
 * HTTP/1.0 request and checks substrings of the reply.
 */
package valtemex.net.server.http;

import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import valtemex.net.server.http.provider.PartType;

import java.net.InetSocketAddress;
import java.net.Socket;

import static org.junit.Assert.assertTrue;

public class CorsHandlerTest {

	@PartType("text/plain")
	public static void part() {
	}

	/**
	 * Returns the raw reply; readAllBytes ends when the server closes the HTTP/1.0 connection, and
	 * the server is stopped before the checks run.
	 */
	private static String send(String request, String... parts) throws Exception {
		String type = CorsHandlerTest.class.getMethod("part").getAnnotation(PartType.class).value();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			if (!CorsHandler.handle(exchange)) {
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(type.getBytes());
			}
			exchange.close();
		});
		server.start();
		try (Socket socket = new Socket("127.0.0.1", server.getAddress().getPort())) {
			socket.getOutputStream().write((request + "\r\n\r\n").getBytes());
			String reply = new String(socket.getInputStream().readAllBytes());
			server.stop(0);
			for (String part : parts) {
				assertTrue(reply.contains(part));
			}
			return reply;
		}
	}

	@Test
	public void answersPreFlight() throws Exception {
		// A reply ending in a blank line carries no body, so CorsHandler answered and the caller
		// wrote no text.
		assertTrue(send("OPTIONS / HTTP/1.0\r\nOrigin: a\r\nAccess-Control-Request-Method: PUT\r\nAccess-Control-Request-Headers: X-A",
				"HTTP/1.1 200", "origin: *", "credentials: true", "methods: PUT", "headers: X-A").endsWith("\r\n\r\n"));
	}

	@Test
	public void leavesOtherRequestsToCaller() throws Exception {
		send("GET / HTTP/1.0", "origin: *", "credentials: true", "text/plain");
		// An OPTIONS request that has only one of these two headers must reach the caller without
		// Access-Control headers.
		for (String header : new String[] {"Access-Control-Request-Method: PUT", "Origin: a"}) {
			assertTrue(!send("OPTIONS / HTTP/1.0\r\n" + header, "text/plain").contains("Access-control"));
		}
	}
}
