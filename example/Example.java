/*
 * Serves hello's text on port 8080, with the Content-Type read from its PartType annotation, after
 * first offering each request to CorsHandler, which may answer it instead.
 */
import com.sun.net.httpserver.HttpServer;
import valtemex.net.server.http.CorsHandler;
import valtemex.net.server.http.provider.PartType;

import java.net.InetSocketAddress;

public class Example {

	@PartType("text/plain")
	public static String hello() {
		return "Hello\n";
	}

	public static void main(String[] args) throws Exception {
		String type = Example.class.getMethod("hello").getAnnotation(PartType.class).value();
		HttpServer server = HttpServer.create(new InetSocketAddress(8080), 0);
		server.createContext("/", exchange -> {
			if (!CorsHandler.handle(exchange)) {
				exchange.getResponseHeaders().set("Content-Type", type);
				// A length of 0 makes the JDK server send a chunked body of any size.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(hello().getBytes());
			}
			exchange.close();
		});
		server.start();
	}
}
