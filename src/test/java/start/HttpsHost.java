package start;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;
import java.util.zip.GZIPInputStream;

/**
 * The servers' part for SDKs that open HTTPS URLs themselves: every https: URL this JVM opens goes
 * to a loopback HTTP server, which answers each request (path with query, body) with the given JSON.
 * The server is made once per JVM; each serve call replaces the answer.
 */
public final class HttpsHost {
    /** Answers a request whose headers are in the exchange; it may add response headers. */
    public interface Answer {
        String apply(HttpExchange exchange, String body);
    }

    // Kept in the system properties: each Robolectric sandbox loads this class anew, but the URL
    // handler factory can be set only once per JVM.
    @SuppressWarnings("unchecked")
    private static AtomicReference<BiFunction<HttpExchange, String, String>> current() {
        return (AtomicReference<BiFunction<HttpExchange, String, String>>) System.getProperties()
                .computeIfAbsent(HttpsHost.class.getName(), key -> new AtomicReference<>());
    }

    private HttpsHost() {
    }

    public static void serve(BiFunction<String, String, String> answer) throws IOException {
        serveExchanges((exchange, body) -> answer.apply(exchange.getRequestURI().toString(), body));
    }

    public static synchronized void serveExchanges(Answer answer) throws IOException {
        if (current().getAndSet(answer::apply) != null)
            return;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")))
                in = new GZIPInputStream(in);
            byte[] out = current().get().apply(exchange, new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            if (!exchange.getResponseHeaders().containsKey("Content-Type"))
                exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
        server.start();
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return openConnection(url, Proxy.NO_PROXY);
            }

            @Override
            protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
                return new URL("http", "127.0.0.1", server.getAddress().getPort(), url.getFile()).openConnection(Proxy.NO_PROXY);
            }
        });
    }
}
