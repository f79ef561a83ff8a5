/*
 * Stand-in for the app's media server, which can't be had here (see README).
 * Start: java stubs/media-server/MediaServer.java <port> <folder>
 * It reads <folder>/catalogue.tsv and answers, under /master/api/, the two calls that FrameApi
 * makes, and serves the thumbnail and video files that the catalogue names from <folder>.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaServer {

    private static final String BASE = "/master/api/";

    private final File folder;
    private final List<String[]> categories = new ArrayList<>();
    private final List<String[]> videos = new ArrayList<>();

    MediaServer(File folder) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(new File(folder, "catalogue.tsv").toPath())) {
            String[] fields = line.split("\t");
            if (fields[0].equals("category")) {
                categories.add(fields);
            } else if (fields[0].equals("video")) {
                videos.add(fields);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        MediaServer media = new MediaServer(new File(args[1]));
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext(BASE, media::handle);
        server.start();
        System.out.println("Media server stand-in on http://127.0.0.1:" + args[0] + BASE);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + BASE + "files/";
        if (path.equals("v2/getvideocategory")) {
            StringBuilder data = new StringBuilder();
            for (String[] c : categories) {
                if (c[1].equals(query.get("Application_Id"))) {
                    append(data, "{\"vcat_id\":" + c[2] + ",\"vcat_name\":" + quote(c[3]) + "}");
                }
            }
            sendJson(exchange, data);
        } else if (path.equals("v2/getvideos")) {
            StringBuilder data = new StringBuilder();
            for (String[] v : videos) {
                if (v[1].equals(query.get("category_id"))) {
                    append(data, "{\"videoName\":" + quote(v[2])
                            + ",\"thumbUrl\":" + quote(self + v[3])
                            + ",\"videoSize\":" + quote(String.valueOf(new File(folder, v[4]).length()))
                            + ",\"videoUrl\":" + quote(self + v[4]) + "}");
                }
            }
            sendJson(exchange, data);
        } else if (path.startsWith("files/") && isCatalogueFile(path.substring(6))) {
            File file = new File(folder, path.substring(6));
            String type = file.getName().endsWith(".mp4") ? "video/mp4" : "image/png";
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Only the files that the catalogue names are served, and only while they exist. */
    private boolean isCatalogueFile(String name) {
        for (String[] v : videos) {
            if ((v[3].equals(name) || v[4].equals(name)) && new File(folder, name).isFile()) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void append(StringBuilder data, String item) {
        data.append(data.length() == 0 ? "" : ",").append(item);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void sendJson(HttpExchange exchange, StringBuilder data) throws IOException {
        send(exchange, 200, "application/json",
                ("{\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
