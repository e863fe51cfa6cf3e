package stand_in;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the app's API servers, on 127.0.0.1: answers each request path with the JSON file of
 * that path under a folder (GET or POST /live/findToday reads FOLDER/live/findToday.json), else with
 * the file of that very path (an image such as /s.png), 404 where there is none, and every payment path (one that holds "pay") as unpaid.
 */
public class ApiServer {

    static final String UNPAID = "{\"state\":-1,\"code\":-1,\"stateInfo\":\"unpaid\",\"msg\":\"unpaid\",\"resInfo\":null,\"data\":null}";

    private final HttpServer server;

    public ApiServer(Path folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            int status = 200;
            Path file = folder.resolve(path.replaceFirst("^/+", "") + ".json").normalize();
            if (!Files.isRegularFile(file)) {
                file = folder.resolve(path.replaceFirst("^/+", "")).normalize(); // a file named as is, such as an image
            }
            if (path.toLowerCase().contains("pay")) {
                body = UNPAID.getBytes(StandardCharsets.UTF_8);
            } else if (file.startsWith(folder) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                status = 404;
                body = "{}".getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base URL of this server, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
