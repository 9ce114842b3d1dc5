/*
 * Stand-in for the servers that the project talks to (player server, ad server and tracking
 * counters, push service). A small HTTP server on 127.0.0.1 that answers GETs from a data folder
 * and records every request it gets. Not part of the app: tests and hand runs start it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StandInServer {

    private final HttpServer server;
    private final File dataDir;
    private final List<String> requests = new ArrayList<>();
    private final List<String> userAgents = new ArrayList<>();

    /** Binds 127.0.0.1:port (0 picks a free port) and serves files below dataDir. */
    public StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL, e.g. http://127.0.0.1:8099 */
    public String url() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Every request so far, as "GET /path?query", in the order they arrived. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The User-Agent of each request, in the same order. */
    public synchronized List<String> getUserAgents() {
        return new ArrayList<>(userAgents);
    }

    private synchronized void record(String line, String userAgent) {
        requests.add(line);
        userAgents.add(userAgent);
        System.out.println("[stand-in] " + line);
    }

    /**
     * The path names a file below the data folder, or a folder: then the file in it named after
     * one of the request's parameter values (the first that exists) answers. A file named *.redirect
     * answers 302 to the URL that it holds, with that URL as the body too.
     */
    File resolve(String path, String query) throws IOException {
        File target = new File(dataDir, URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
        if (!target.getPath().startsWith(dataDir.getCanonicalPath())) {
            return null;
        }
        if (target.isDirectory() && query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String value = URLDecoder.decode(eq < 0 ? pair : pair.substring(eq + 1), "UTF-8");
                File item = new File(target, value);
                if (!value.isEmpty() && !value.contains("/") && item.isFile()) {
                    return item;
                }
            }
        }
        return target.isFile() ? target : null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        record(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query),
                exchange.getRequestHeaders().getFirst("User-Agent"));
        File file = "GET".equals(exchange.getRequestMethod()) ? resolve(path, query) : null;
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String name = file.getName();
        int status = 200;
        if (name.endsWith(".redirect")) {
            exchange.getResponseHeaders().set("Location", new String(body, "UTF-8").trim());
            status = 302;
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
                : name.endsWith(".xml") ? "text/xml" : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** By hand: java standin.StandInServer [port] [data folder] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        File data = new File(args.length > 1 ? args[1] : "stubs/data");
        StandInServer server = new StandInServer(port, data).start();
        System.out.println("stand-in server on " + server.url() + " serving " + data.getAbsolutePath());
    }
}
