package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The storage service (Aliyun OSS) the app's uploads go to (helper/OssUploader through the OSS stand-in): a PUT of
 * a file's bytes to /<bucket>/<object key>, with the security token that /account/auth/oss_token handed out, keeps
 * them; a GET of that address, or of the key alone (each bucket's own host, which the app's addresses name, is this
 * server), gives them back.
 */
public final class MediaEndpoints {
    /** "/bucket/key" -> the stored bytes */
    public static final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private MediaEndpoints() {
    }

    /** A new server's storage is empty. */
    static void register() {
        objects.clear();
    }

    /** Whether the request is the storage's: an upload, or a download of a stored object. */
    static boolean isStorage(HttpExchange exchange) {
        String method = exchange.getRequestMethod();
        return method.equals("PUT") || method.equals("GET") && stored(exchange.getRequestURI().getPath()) != null;
    }

    /** What a GET of the path gives: the object stored there, or under that key in any bucket. */
    public static byte[] stored(String path) {
        byte[] bytes = objects.get(path);
        for (Map.Entry<String, byte[]> object : objects.entrySet()) {
            if (bytes == null && object.getKey().indexOf('/', 1) == object.getKey().length() - path.length()
                    && object.getKey().endsWith(path)) {
                bytes = object.getValue();
            }
        }
        return bytes;
    }

    static void storage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        int status = 200;
        if (exchange.getRequestMethod().equals("GET")) {
            reply = stored(path);
        } else {
            byte[] body = read(exchange.getRequestBody());
            String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
            if (token == null || token.isEmpty()) {
                status = 403;
                reply = "AccessDenied".getBytes("UTF-8");
            } else if (path.split("/").length < 3) {
                status = 400;
                reply = "InvalidObjectName".getBytes("UTF-8");
            } else {
                objects.put(path, body);
                reply = new byte[0];
            }
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
