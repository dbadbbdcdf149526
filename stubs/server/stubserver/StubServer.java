// Stand-in for the Nanan backend server: runs it in this JVM on 127.0.0.1:80 (http) and :443 (https) and hands each request to its endpoint.
package stubserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The app's hosts reach it through -Djdk.net.hosts.file=stubs/server/hosts; https uses the build's self-signed
 * certificate, the key store named by javax.net.ssl.trustStore. The host is ignored: only the path counts.
 * It speaks plain HTTP/1.1 itself because the JDK's com.sun.net.httpserver rejects the app's "//login.html" paths.
 */
public final class StubServer {
    /** Set once the server runs in this JVM (Robolectric may load this class in more than one class loader). */
    static final String STARTED = "stubserver.started";

    /** Path ("/userVisit.html") to endpoint; a key ending in "/*" takes every path under it. */
    static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();

    /** "path" of each request since the last reset that carried a session, token, password, captcha or file over plain http. */
    private static final List<String> CLEARTEXT = new ArrayList<>();

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    static {
        CoreApi.register(ENDPOINTS);
        AccountApi.register(ENDPOINTS);
        NewsApi.register(ENDPOINTS);
        PoliticsApi.register(ENDPOINTS);
        TopicApi.register(ENDPOINTS);
        ShootApi.register(ENDPOINTS);
        EventsApi.register(ENDPOINTS);
        LifeApi.register(ENDPOINTS);
    }

    private StubServer() {
    }

    /** Starts the server once per JVM, seeded from data.json. */
    public static synchronized void start() {
        Class<?> owner = owner();
        if (owner != StubServer.class) {
            call(owner, "start");
            return;
        }
        if (System.getProperty(STARTED) != null) return;
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        Store.load();
        try {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            ServerSocket http = new ServerSocket(80, 50, local);
            ServerSocket https = sslContext().getServerSocketFactory().createServerSocket(443, 50, local);
            POOL.execute(() -> accept(http));
            POOL.execute(() -> accept(https));
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start on 127.0.0.1:80/443", e);
        }
        System.setProperty(STARTED, "true");
    }

    /** Back to the seed state (data.json, no sessions, no tokens); starts the server if needed. */
    public static synchronized void reset() {
        Class<?> owner = owner();
        if (owner != StubServer.class) {
            call(owner, "reset");
            return;
        }
        start();
        synchronized (Store.class) {
            Store.load();
            CLEARTEXT.clear();
        }
    }

    /** The paths that were sent credentials (or a file) over plain http since the last reset: the app sends them over https. */
    @SuppressWarnings("unchecked")
    public static synchronized List<String> cleartextCredentials() {
        Class<?> owner = owner();
        if (owner != StubServer.class) return (List<String>) call(owner, "cleartextCredentials");
        synchronized (Store.class) {
            return new ArrayList<>(CLEARTEXT);
        }
    }

    /** The copy of this class that runs the server: the system class loader's when it has one. */
    private static Class<?> owner() {
        try {
            return Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return StubServer.class;
        }
    }

    private static Object call(Class<?> owner, String method) {
        try {
            return owner.getMethod(method).invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore");
        if (file == null) throw new IllegalStateException("javax.net.ssl.trustStore must name the stub server's key store");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance(new File(file), password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // SunJSSE lists its TLS key groups once per JVM with the first EC provider; under Robolectric that is
        // Conscrypt, which fails on them. Let it list them with the JDK's providers.
        Provider conscrypt = Security.getProvider("Conscrypt");
        int position = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
        if (conscrypt != null) Security.removeProvider(conscrypt.getName());
        try {
            ssl.createSSLEngine();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, position);
        }
        return ssl;
    }

    private static void accept(ServerSocket server) {
        while (true) {
            try {
                Socket socket = server.accept();
                POOL.execute(() -> connection(socket));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** One keep-alive connection: request after request until the client closes it. */
    private static void connection(Socket socket) {
        try (socket) {
            socket.setSoTimeout(60_000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) continue;
                String[] request = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body = readBody(in, headers);
                boolean close = request.length < 3 || !request[2].equals("HTTP/1.1")
                        || "close".equalsIgnoreCase(headers.get("connection"));
                Reply.Raw answer = request.length < 3 ? text(400, "bad request line")
                        : answer(request[0], request[1], headers.get("content-type"), body, socket instanceof SSLSocket);
                out.write(("HTTP/1.1 " + answer.status + " " + reason(answer.status) + "\r\n"
                        + "Content-Type: " + answer.contentType + "\r\n"
                        + "Content-Length: " + answer.body.length + "\r\n"
                        + "Connection: " + (close ? "close" : "keep-alive") + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (!request[0].equals("HEAD")) out.write(answer.body);
                out.flush();
                if (close) return;
            }
        } catch (IOException e) {
            // the client went away or idled out
        }
    }

    private static Reply.Raw answer(String method, String target, String contentType, byte[] body, boolean secure) {
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
        Endpoint endpoint = find(path);
        if (endpoint == null) return text(404, "no such endpoint: " + path);
        try {
            Object answer;
            synchronized (Store.class) {
                Request request = new Request(method, path, q < 0 ? null : target.substring(q + 1), contentType, body);
                if (!secure && (!request.files.isEmpty() || request.params.entrySet().stream().anyMatch(p ->
                        p.getKey().matches("sessionId|token|pwd|newPwd|captcha") && !p.getValue().isEmpty()))) CLEARTEXT.add(path);
                answer = endpoint.handle(request);
            }
            if (answer instanceof Reply.Raw) return (Reply.Raw) answer;
            return new Reply.Raw("application/json; charset=UTF-8",
                    Reply.GSON.toJson(Reply.json(answer)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return text(500, String.valueOf(e));
        }
    }

    private static Endpoint find(String path) {
        Endpoint e = ENDPOINTS.get(path);
        if (e != null) return e;
        for (Map.Entry<String, Endpoint> entry : ENDPOINTS.entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("/*") && path.startsWith(key.substring(0, key.length() - 1))) return entry.getValue();
        }
        return null;
    }

    private static Reply.Raw text(int status, String text) {
        Reply.Raw raw = new Reply.Raw("text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        raw.status = status;
        return raw;
    }

    private static String reason(int status) {
        // Statuses other than 200, 400 and 404 are all sent with the phrase "Internal Server
        // Error"; HTTP clients act on the number, not on the phrase.
        return status == 200 ? "OK" : status == 404 ? "Not Found" : status == 400 ? "Bad Request" : "Internal Server Error";
    }

    /** A line without its CRLF, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') line.write(b);
        if (b == -1 && line.size() == 0) return null;
        String s = line.toString(StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    /** The body by Content-Length, or chunked. */
    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) throw new EOFException();
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) break;
                body.write(in.readNBytes(n));
                readLine(in);
            }
            for (String trailer = readLine(in); trailer != null && !trailer.isEmpty(); trailer = readLine(in)) {
                // trailers are not used
            }
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }
}
