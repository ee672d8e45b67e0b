// Replacement for the shared-decks server the app reads from (SharedFoldersActivity's folder
// lists, SharedDecksActivity's deck lists and deck files), which is not reachable. It serves the
// files of a data folder over HTTP on 127.0.0.1: the request path names a file under that folder,
// and a path with no such file gets 404. The app is pointed at it with the system property
// flashcards.decks.server (the server's base URL, ending in '/').
// Run: java -cp <classes> decksserver.DecksServer <data folder> <port>   (port 0 = a free port)
package decksserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class DecksServer {

    /**
     * Starts serving the files of dataFolder on 127.0.0.1:port (0 = a free port) and returns the
     * running server; its port is server.getAddress().getPort(). Stop it with server.stop(0).
     */
    public static HttpServer start(Path dataFolder, int port) throws IOException {
        final Path root = dataFolder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(root, exchange));
        server.start();
        return server;
    }

    /** Base URL of a running server, as the app's base URLs take it. */
    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static void serve(Path root, HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            Path file = root.resolve(uri.getPath().substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println(baseUrl(server));
    }
}
