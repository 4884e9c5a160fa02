/*
 * Stand-in for the ad server's tracking endpoint, not the real server: it answers every request
 * with 200 and prints what it got. Run it on the settings' port: java stubs/AdServer.java 8089
 */

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AdServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                System.out.println("[ad server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                        + "\n[ad server]   query: " + exchange.getRequestURI().getRawQuery()
                        + "\n[ad server]   body: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("[ad server] listening on localhost:" + port);
    }
}
