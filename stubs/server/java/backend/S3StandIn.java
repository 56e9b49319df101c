/*
 * S3 stand-in: answers the AWS SDK's path-style object uploads, PUT https://s3.amazonaws.com/<bucket>/<key>
 * (the S3 host name reaches the backend stand-in's address through the hosts file, and the build's
 * certificate names it too). The body is stored under <root>/<bucket>/<key>, root being the system
 * property "s3.standin.dir" (default: <java.io.tmpdir>/s3-stand-in), and the reply carries its MD5
 * as the ETag, as S3's does; the SDK checks it against the MD5 of what it sent. Unsigned requests
 * are denied, as S3 denies them for a private bucket.
 */
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

public final class S3StandIn {

    static final String HOST = "s3.amazonaws.com";

    private S3StandIn() {
    }

    /** Where the stand-in keeps its buckets. */
    public static File root() {
        return new File(System.getProperty("s3.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "s3-stand-in").getPath()));
    }

    static void answer(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        int status = 200;
        if (!HOST.equals(exchange.getRequestHeaders().getFirst("Host"))) {
            status = 404;
        } else if (!"PUT".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            status = 403;
        } else {
            File target = new File(root(), exchange.getRequestURI().getPath().substring(1));
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), body);
            etag(exchange, body);
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    /**
     * Sets the reply's ETag, the body's MD5 in hex, under the name spelt as S3 spells it: the SDK
     * looks for "ETag" case-sensitively, and the JDK's Headers would write "Etag" (the build's
     * --add-opens lets the stand-in reach their map).
     */
    @SuppressWarnings("unchecked")
    private static void etag(HttpExchange exchange, byte[] body) {
        try {
            String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(body));
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(exchange.getResponseHeaders())).put("ETag", List.of("\"" + md5 + "\""));
        } catch (ReflectiveOperationException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
