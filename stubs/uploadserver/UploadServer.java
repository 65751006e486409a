package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the screenshot upload server that p2.UploadApi calls. It listens on this machine
 * only, takes POST /upload as multipart form data (the "image" file part, then app_id, email and
 * user_id), stores the image under its file name in the storage folder and answers with JSON of
 * what it stored. Run: java -cp target/classes uploadserver.UploadServer [port] [folder]
 */
public class UploadServer {
    private final HttpServer server;
    private final File folder;

    public UploadServer(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/upload", this::handle);
        server.start();
    }

    /** The bound port; a port of 0 given to the constructor picks a free one. */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
            answer(exchange, 400, "{\"error\":\"multipart POST expected\"}");
            return;
        }
        // ISO-8859-1 maps each byte to one char, so the image bytes come back unchanged
        String body = "\r\n" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + type.substring(at + 9).replace("\"", "");

        Map<String, Object> stored = new LinkedHashMap<>();
        int start = body.indexOf(delimiter);
        // Each delimiter is followed by CRLF and a part, or by "--" after the last part
        while (start >= 0 && body.startsWith("\r\n", start + delimiter.length())) {
            int partStart = start + delimiter.length() + 2;
            int next = body.indexOf(delimiter, partStart);
            int headersEnd = body.indexOf("\r\n\r\n", partStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = body.substring(partStart, headersEnd);
            byte[] content = body.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                File file = new File(folder, new File(fileName).getName());
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(content);
                }
                stored.put("file", file.getName());
                stored.put("size", content.length);
            } else if (name != null) {
                stored.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        if (!stored.containsKey("file")) {
            answer(exchange, 400, "{\"error\":\"no image part\"}");
            return;
        }
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : stored.entrySet()) {
            Object value = entry.getValue();
            json.append(json.length() > 1 ? "," : "").append(quote(entry.getKey())).append(':')
                    .append(value instanceof String ? quote((String) value) : value);
        }
        answer(exchange, 200, json.append('}').toString());
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "uploads");
        UploadServer server = new UploadServer(port, folder);
        System.out.println("Upload server on http://127.0.0.1:" + server.getPort() + "/ storing in "
                + folder.getAbsolutePath());
    }
}
