/*
 * Answers CORS pre-flight requests and adds allow-origin headers to other requests; handle chooses
 * which, calling respond only for pre-flights.
 */
package valtemex.net.server.http;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class CorsHandler {

	private static void respond(HttpExchange exchange) throws IOException {
		Headers headers = exchange.getResponseHeaders();
		headers.set("Access-Control-Allow-Origin", "*");
		headers.set("Access-Control-Allow-Credentials", Boolean.TRUE.toString());

		// Allowed methods and headers echo whatever the pre-flight asked for.
		headers.set("Access-Control-Allow-Methods", exchange.getRequestHeaders()
				.getFirst("Access-Control-Request-Method"));
		headers.set("Access-Control-Allow-Headers", exchange.getRequestHeaders()
				.getFirst("Access-Control-Request-Headers"));

		// A length of -1 sends the 200 with no body.
		exchange.sendResponseHeaders(200, -1);
	}

	/**
	 * Returns true once a pre-flight is fully answered, so the caller must not respond again.
	 */
	public static boolean handle(HttpExchange exchange) throws IOException {
		// Access Control Pre-Flight
		if (exchange.getRequestHeaders().getFirst("Origin") != null
				&& exchange.getRequestMethod().equalsIgnoreCase("OPTIONS")
				&& (exchange.getRequestHeaders().containsKey("Access-Control-Request-Method") || exchange.getRequestHeaders().containsKey(
						"Access-Control-Request-Headers"))) {
			respond(exchange);
			return true;
		}
		// Other requests get these headers before the caller sends its own response; OPTIONS
		// without pre-flight headers gets none.
		if (!exchange.getRequestMethod().equalsIgnoreCase("OPTIONS")) {
			Headers headers = exchange.getResponseHeaders();
			headers.set("Access-Control-Allow-Origin", "*");
			headers.set("Access-Control-Allow-Credentials", Boolean.TRUE.toString());
		}
		return false;
	}
}
