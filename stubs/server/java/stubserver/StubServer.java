/*
 * Stand-in for the servers the app talks to: its API (api.example), the Play Store details page,
 * AWS Cognito identity and the S3 picture bucket. One HTTPS server on 127.0.0.1:443, routed by Host,
 * with the JVM pointed at it by -Djdk.net.hosts.file=stubs/server/hosts and
 * -Djavax.net.ssl.trustStore=stubs/server/stub.p12 -Djavax.net.ssl.trustStorePassword=stubpass.
 * It speaks HTTP/1.1 itself (one request per connection) rather than through com.sun.net.httpserver,
 * whose header names come out as "Etag" while the AWS SDK 2.2.22 reads "ETag" case-sensitively.
 * stub.p12 holds the server key and a trustedCertEntry of its certificate; to regenerate it (in stubs/server):
 *   keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 36500 -dname CN=api.example
 *     -storetype PKCS12 -keystore stub.p12 -storepass stubpass
 *     -ext SAN=dns:api.example,dns:play.google.com,dns:cognito-identity.ap-northeast-1.amazonaws.com,dns:s3.ap-northeast-2.amazonaws.com,dns:sweetchats3.s3.ap-northeast-2.amazonaws.com,dns:s3-ap-northeast-2.amazonaws.com,dns:sweetchats3.s3-ap-northeast-2.amazonaws.com,dns:s3.amazonaws.com,dns:sweetchats3.s3.amazonaws.com,dns:localhost
 *   keytool -exportcert -alias server -keystore stub.p12 -storepass stubpass -rfc -file /tmp/stub.crt
 *   keytool -importcert -noprompt -alias trusted -file /tmp/stub.crt -keystore stub.p12 -storepass stubpass
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers all four services from one loopback socket and one shared State, locking that State
 * around each API, Cognito and S3 step, so requests to those hosts wait on one another, unlike the
 * separate real services.
 */
public class StubServer {
    private static StubServer instance;
    private final State state;
    private final Gson gson = new Gson();

    /** One request and the answer built for it. */
    private static class Exchange {
        String method, path, host;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, String> outHeaders = new LinkedHashMap<>();
        byte[] body, out = new byte[0];
        int code = 200;

        void reply(int code, String type, byte[] out) {
            this.code = code;
            this.out = out;
            outHeaders.put("Content-Type", type);
        }
    }

    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return instance;
    }

    public static State state() {
        return start().state;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    private StubServer() throws Exception {
        File p12 = new File(System.getProperty("javax.net.ssl.trustStore", "stubs/server/stub.p12")).getAbsoluteFile();
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
        state = new State(new File(p12.getParentFile(), "data"));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        ServerSocket server = ssl.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    System.err.println("stub server: " + e);
                }
            }
        });
    }

    private void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream os = new BufferedOutputStream(socket.getOutputStream());
            Exchange ex = new Exchange();
            String[] start = line(in).split(" ");
            ex.method = start[0];
            ex.path = new URI(start[1]).getPath();
            for (String l; !(l = line(in)).isEmpty(); ) {
                int c = l.indexOf(':');
                ex.headers.put(l.substring(0, c).trim(), l.substring(c + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(ex.headers.get("Expect"))) {
                os.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                os.flush();
            }
            ex.body = "chunked".equalsIgnoreCase(ex.headers.get("Transfer-Encoding")) ? unchunk(in)
                    : in.readNBytes(Integer.parseInt(ex.headers.getOrDefault("Content-Length", "0")));
            ex.host = ex.headers.getOrDefault("Host", "").replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                ex.outHeaders.clear();
                ex.reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 and 404, such as the 400 from Cognito or the 500 from a
            // failed handler, goes out with the reason phrase "Error" rather than the standard
            // phrase a real server sends.
            StringBuilder h = new StringBuilder("HTTP/1.1 " + ex.code + (ex.code == 200 ? " OK" : ex.code == 404 ? " Not Found" : " Error") + "\r\n");
            ex.outHeaders.put("Content-Length", String.valueOf(ex.out.length));
            ex.outHeaders.put("Connection", "close");
            ex.outHeaders.forEach((k, v) -> h.append(k).append(": ").append(v).append("\r\n"));
            os.write(h.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (!ex.method.equals("HEAD")) os.write(ex.out);
            os.flush();
        } catch (Exception e) {
            System.err.println("stub server: " + e);
        }
    }

    private void handle(Exchange ex) throws Exception {
        // The Play Store details page served here holds only one softwareVersion div with
        // state.listedVersion, unlike the full page the real store serves.
        if (ex.host.equals("api.example") || ex.host.equals("localhost")) api(ex);
        else if (ex.host.equals("play.google.com") && ex.path.equals("/store/apps/details"))
            ex.reply(200, "text/html; charset=utf-8", ("<html><body><div itemprop=\"softwareVersion\"> "
                    + state.listedVersion + " </div></body></html>").getBytes(StandardCharsets.UTF_8));
        else if (ex.host.startsWith("cognito-identity.")) cognito(ex);
        else if (ex.host.endsWith(".amazonaws.com")) s3(ex);
        else ex.reply(404, "text/plain", new byte[0]);
    }

    private void api(Exchange ex) throws IOException {
        if (ex.path.startsWith("/images/default/")) {
            File f = new File(state.dir, "images/" + new File(ex.path).getName());
            if (f.isFile()) ex.reply(200, "image/png", Files.readAllBytes(f.toPath()));
            else ex.reply(404, "text/plain", new byte[0]);
            return;
        }
        String json = "null";
        for (String kv : new String(ex.body, StandardCharsets.UTF_8).split("&"))
            if (kv.startsWith("_jsonRq=")) json = URLDecoder.decode(kv.substring(8), StandardCharsets.UTF_8);
        JsonElement params = JsonParser.parseString(json);
        Map<String, Object> env = new LinkedHashMap<>();
        synchronized (state) {
            Api api = new Api(state, params.isJsonObject() ? params.getAsJsonObject() : new JsonObject(), ex.headers);
            try {
                Object result = api.call(ex.path.substring(1));
                env.put("successYn", true);
                env.put("statusCode", "OK");
                env.put("token", api.token);
                env.put("result", result);
            } catch (Api.Err e) {
                env.put("successYn", false);
                env.put("statusCode", e.status);
                env.put("errorData", e.data);
            } catch (NoSuchElementException e) {
                ex.reply(404, "text/plain", new byte[0]);
                return;
            }
        }
        ex.reply(200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private void cognito(Exchange ex) {
        String target = String.valueOf(ex.headers.get("X-Amz-Target"));
        JsonObject rq = JsonParser.parseString(new String(ex.body, StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, Object> r;
        int code = 200;
        synchronized (state) {
            // Every GetId mints a new identity and ignores the pool id and any logins in the
            // request, whereas Cognito gives back the same identity for logins it has already
            // seen.
            if (target.endsWith(".GetId")) {
                String id = "ap-northeast-1:" + UUID.randomUUID();
                state.identities.add(id);
                r = Api.m("IdentityId", id);
            } else if (target.endsWith(".GetCredentialsForIdentity") && state.identities.contains(rq.get("IdentityId").getAsString())) {
                r = Api.m("IdentityId", rq.get("IdentityId").getAsString(), "Credentials", Api.m(
                        "AccessKeyId", "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(Locale.ROOT),
                        "SecretKey", UUID.randomUUID().toString(), "SessionToken", UUID.randomUUID().toString(),
                        "Expiration", System.currentTimeMillis() / 1000 + 3600));
            } else {
                code = 400;
                r = Api.m("__type", target.endsWith(".GetCredentialsForIdentity") ? "ResourceNotFoundException" : "UnknownOperationException",
                        "message", target);
            }
        }
        ex.reply(code, "application/x-amz-json-1.1", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Neither PUT nor GET checks the SigV4 Authorization header or the payload hash, unlike S3,
     * which rejects a request whose signature does not match.
     */
    private void s3(Exchange ex) throws Exception {
        String bucket, key;
        if (ex.host.startsWith("sweetchats3.")) {
            bucket = "sweetchats3";
            key = ex.path.substring(1);
        } else {
            int i = ex.path.indexOf('/', 1);
            bucket = i < 0 ? ex.path.substring(1) : ex.path.substring(1, i);
            key = i < 0 ? "" : ex.path.substring(i + 1);
        }
        if (!bucket.equals("sweetchats3") || key.isEmpty()) {
            ex.reply(404, "application/xml", "<Error><Code>NoSuchBucket</Code></Error>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data;
        String type;
        synchronized (state) {
            if (ex.method.equals("PUT")) {
                String sha = ex.headers.get("x-amz-content-sha256");
                data = sha != null && sha.startsWith("STREAMING-") ? unchunk(new ByteArrayInputStream(ex.body)) : ex.body;
                state.s3.put(key, data);
                state.s3Types.put(key, ex.headers.getOrDefault("Content-Type", "application/octet-stream"));
                ex.outHeaders.put("ETag", etag(data));
                return;
            }
            data = state.s3.get(key);
            type = state.s3Types.get(key);
        }
        if (data == null) {
            ex.reply(404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.outHeaders.put("ETag", etag(data));
        ex.reply(200, type, data);
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new EOFException();
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    /** Reads a chunked body (HTTP chunked or S3's aws-chunked): "<hex size>[;ext]\r\n<data>\r\n" repeated, ending with size 0. */
    private static byte[] unchunk(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) out.write(in.readNBytes(size));
        while (!line(in).isEmpty()) ;
        return out.toByteArray();
    }

    private static String etag(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder("\"");
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
        return sb.append('"').toString();
    }
}
