// Stand-in for the server-list site, which can't be reached here: a local replacement of the pages
// the app asks for, answering from servers.txt beside it. Run from the project's root:
//   java stubs/ServerListSite.java <port>      (port 0 takes a free one; it prints its address)
// servers.txt: "device|name|address|players|rating|version|points|banner|link" a server,
// "device|version" a version with no servers.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ServerListSite {
    static final Path DIR = Path.of("stubs");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/androidApp/getVersions.php", exchange -> {
            Set<String> versions = new LinkedHashSet<>();
            for (String[] line : servers()) {
                String version = line.length > 2 ? line[5] : line[1];
                versions.add(line[0].equals("pe") ? "ПЕ " + version : version);
            }
            text(exchange, String.join("<br>", versions));
        });
        server.createContext("/androidApp/sm.php", exchange -> {
            Map<String, String> query = new TreeMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
            String version = query.getOrDefault("version", "");
            StringBuilder records = new StringBuilder();
            for (String[] line : servers()) {
                if (line.length > 2 && line[0].equals(query.get("peVal"))
                        && (version.equals("all" + line[0].toUpperCase()) || version.equals(line[5]))) {
                    records.append(String.join("|", List.of(line).subList(1, line.length))).append("<br>");
                }
            }
            text(exchange, records.toString());
        });
        server.createContext("/banners/", exchange -> {
            Path file = DIR.resolve("banners").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(file)) {
                send(exchange, "image/png", Files.readAllBytes(file));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
    }

    static List<String[]> servers() throws IOException {
        return Files.readAllLines(DIR.resolve("servers.txt")).stream().map(line -> line.split("\\|")).toList();
    }

    static void text(HttpExchange exchange, String body) throws IOException {
        send(exchange, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
