// Stand-in for the cloud object storage that works, covers, avatars and drafts are uploaded to
// (what app.state.OssUploader talks to through the OSS SDK). It runs on this machine only: an HTTP
// server on 127.0.0.1 that keeps each PUT body under its request path and serves it back on GET
// and HEAD, answering 404 for unknown paths, the way the SDK's putObject / doesObjectExist /
// getObject expect.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FileStorageStandIn {

    private final HttpServer server;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private FileStorageStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free loopback port. */
    public static FileStorageStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        FileStorageStandIn standIn = new FileStorageStandIn(server);
        server.createContext("/", standIn::handle);
        server.start();
        return standIn;
    }

    /** The address to configure as the storage endpoint, e.g. http://127.0.0.1:40123 */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What was stored under a path ("/bucket/key" or "/key"), or null. */
    public byte[] object(String path) {
        return objects.get(path.startsWith("/") ? path : "/" + path);
    }

    /** Paths of everything stored so far. */
    public java.util.Set<String> paths() {
        return objects.keySet();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Unlike OSS, this answers every request without checking the Authorization signature, and
     * ignores query parameters and Range headers.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        exchange.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
        try {
            // A POST body is stored whole under its path, unlike OSS, whose form upload takes the
            // object from one multipart field.
            if ("PUT".equals(method) || "POST".equals(method)) {
                byte[] body = readAll(exchange.getRequestBody());
                objects.put(path, body);
                exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                exchange.sendResponseHeaders(200, -1);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                byte[] body = objects.get(path);
                if (body == null) {
                    byte[] error = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                            + "<Message>The specified key does not exist.</Message></Error>").getBytes("UTF-8");
                    exchange.getResponseHeaders().add("Content-Type", "application/xml");
                    if ("HEAD".equals(method)) {
                        exchange.sendResponseHeaders(404, -1);
                    } else {
                        exchange.sendResponseHeaders(404, error.length);
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(error);
                        }
                    }
                    return;
                }
                exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                if ("HEAD".equals(method)) {
                    exchange.getResponseHeaders().add("Content-Length", String.valueOf(body.length));
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            } else if ("DELETE".equals(method)) {
                objects.remove(path);
                exchange.sendResponseHeaders(204, -1);
            } else {
                exchange.sendResponseHeaders(405, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
