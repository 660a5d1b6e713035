/*
 * Stands in for the native library libwebdav (a neon-based WebDAV client) behind
 * com.cyletix.webdav.WebDAVNative: a Robolectric shadow of its natives that does the HTTP work with the
 * JDK's own HTTP client (java.net.http, which sends any method, so PROPFIND and MKCOL too) and Basic
 * auth. It keeps neon's contract: NE_OK (0) on success, NE_ERROR (1) / NE_AUTH (3) on failure with the
 * text kept for ne_get_error; exists() 1 present, 0 absent, -1 error; the PUT body is pulled through
 * PutListener.read (0 = end, -1 = error), the GET body pushed through GetListener.write (0 = go on);
 * ne_simple_propfind (depth 1) calls PropFindListener.add(href, resourcetype, getcontenttype,
 * getcontentlength, getlastmodified) once per response, resourcetype as "namespace:name" of its
 * children ("DAV::collection" for a folder, "" for a file), absent properties as null.
 */
package libwebdav;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Sessions live in a static map under handles counted up from 0x1000. Each session holds the base
 * URL (an IPv6 host in brackets), a fixed Authorization header and an HTTP/1.1 client that never
 * follows redirects, so getLocation can see 3xx answers. Each call looks up its session, sends one
 * request through request(), maps the status to the neon codes and leaves the failure text in the
 * session for ne_get_error.
 */
@Implements(className = "com.cyletix.webdav.WebDAVNative", isInAndroidSdk = false)
public class ShadowWebDAVNative {
    private static final int NE_OK = 0, NE_ERROR = 1, NE_AUTH = 3;
    private static final String DAV = "DAV:";
    private static final String PROPFIND_BODY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<D:propfind xmlns:D=\"DAV:\"><D:prop><D:resourcetype/><D:getcontenttype/>"
            + "<D:getcontentlength/><D:getlastmodified/></D:prop></D:propfind>";

    private static final ConcurrentHashMap<Long, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(0x1000);

    static final class Session {
        String base, auth, error = "";
        HttpClient client;
    }

    @Implementation
    protected long ne_session_create(String scheme, String host, int port, String username, String password) {
        Session s = new Session();
        s.base = scheme + "://" + (host.indexOf(':') >= 0 ? "[" + host + "]" : host) + ":" + port;
        // Credentials go out as a Basic header on every request from the first one, whereas neon
        // answers a server's 401 challenge and can use Digest as well as Basic. A server that
        // accepts only Digest therefore answers 401 here, which fail() turns into NE_AUTH.
        s.auth = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        s.client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
                .connectTimeout(Duration.ofSeconds(15)).followRedirects(HttpClient.Redirect.NEVER).build();
        long peer = NEXT.incrementAndGet();
        SESSIONS.put(peer, s);
        return peer;
    }

    @Implementation
    protected int ne_session_destroy(long peer) {
        SESSIONS.remove(peer);
        return NE_OK;
    }

    @Implementation
    protected int exists(long peer, String path) {
        Session s = SESSIONS.get(peer);
        try {
            int code = send(s, propfind(s, path, "0"), HttpResponse.BodyHandlers.discarding()).statusCode();
            if (code == 207 || code == 200) return 1;
            if (code == 404) return 0;
            s.error = status(code);
        } catch (IOException e) {
            s.error = message(e);
        }
        return -1;
    }

    @Implementation
    protected int ne_delete(long peer, String path) {
        Session s = SESSIONS.get(peer);
        return simple(s, request(s, path).method("DELETE", HttpRequest.BodyPublishers.noBody()));
    }

    @Implementation
    protected int ne_mkcol(long peer, String path) {
        Session s = SESSIONS.get(peer);
        return simple(s, request(s, path).method("MKCOL", HttpRequest.BodyPublishers.noBody()));
    }

    @Implementation
    protected int ne_request_put(long peer, String path, long length,
                                 @ClassName("com.cyletix.webdav.PutListener") Object putListener) {
        Session s = SESSIONS.get(peer);
        Method read = method(putListener, "com.cyletix.webdav.PutListener", "read", byte[].class);
        InputStream body = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                byte[] chunk = new byte[len];
                int n = (Integer) call(read, putListener, chunk);
                if (n < 0) throw new IOException("reading the upload failed");
                if (n == 0) return -1;
                System.arraycopy(chunk, 0, b, off, n);
                return n;
            }
        };
        HttpRequest.BodyPublisher publisher = HttpRequest.BodyPublishers.fromPublisher(
                HttpRequest.BodyPublishers.ofInputStream(() -> body), length);
        return simple(s, request(s, path).PUT(publisher));
    }

    @Implementation
    protected int ne_request_get(long peer, String path,
                                 @ClassName("com.cyletix.webdav.GetListener") Object getListener) {
        Session s = SESSIONS.get(peer);
        Method write = method(getListener, "com.cyletix.webdav.GetListener", "write", byte[].class);
        try {
            HttpResponse<InputStream> r = send(s, request(s, path).GET().build(), HttpResponse.BodyHandlers.ofInputStream());
            try (InputStream in = r.body()) {
                if (r.statusCode() / 100 != 2) return fail(s, r.statusCode());
                byte[] buf = new byte[16 * 1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (n > 0 && (Integer) call(write, getListener, Arrays.copyOf(buf, n)) != 0) {
                        s.error = "writing the download failed";
                        return NE_ERROR;
                    }
                }
            }
            return NE_OK;
        } catch (IOException e) {
            s.error = message(e);
            return NE_ERROR;
        }
    }

    @Implementation
    protected int ne_simple_propfind(long peer, String path,
                                     @ClassName("com.cyletix.webdav.PropFindListener") Object listener) {
        Session s = SESSIONS.get(peer);
        Method add = method(listener, "com.cyletix.webdav.PropFindListener", "add",
                String.class, String.class, String.class, String.class, String.class);
        try {
            HttpResponse<InputStream> r = send(s, propfind(s, path, "1"), HttpResponse.BodyHandlers.ofInputStream());
            Element root;
            try (InputStream in = r.body()) {
                if (r.statusCode() != 207) return fail(s, r.statusCode());
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                root = f.newDocumentBuilder().parse(in).getDocumentElement();
            }
            NodeList responses = root.getElementsByTagNameNS(DAV, "response");
            for (int i = 0; i < responses.getLength(); i++) {
                Element response = (Element) responses.item(i);
                String href = text(response, "href");
                if (href == null) continue;
                Element prop = null;
                NodeList propstats = response.getElementsByTagNameNS(DAV, "propstat");
                for (int j = 0; j < propstats.getLength() && prop == null; j++) {
                    Element ps = (Element) propstats.item(j);
                    String status = text(ps, "status");
                    if (status == null || status.contains(" 200 ")) {
                        prop = (Element) ps.getElementsByTagNameNS(DAV, "prop").item(0);
                    }
                }
                String type = null;
                if (prop != null && prop.getElementsByTagNameNS(DAV, "resourcetype").getLength() > 0) {
                    StringBuilder b = new StringBuilder();
                    for (Node c = prop.getElementsByTagNameNS(DAV, "resourcetype").item(0).getFirstChild(); c != null; c = c.getNextSibling()) {
                        if (c.getNodeType() == Node.ELEMENT_NODE) b.append(c.getNamespaceURI()).append(':').append(c.getLocalName());
                    }
                    type = b.toString();
                }
                call(add, listener, href, type, text(prop, "getcontenttype"), text(prop, "getcontentlength"), text(prop, "getlastmodified"));
            }
            return NE_OK;
        } catch (IOException | org.xml.sax.SAXException | javax.xml.parsers.ParserConfigurationException e) {
            s.error = message(e);
            return NE_ERROR;
        }
    }

    /** Content-Length of a HEAD, or -1 when unknown or on error. */
    @Implementation
    protected long getContentLength(long peer, String path) {
        Session s = SESSIONS.get(peer);
        try {
            HttpResponse<Void> r = send(s, request(s, path).method("HEAD", HttpRequest.BodyPublishers.noBody()).build(),
                    HttpResponse.BodyHandlers.discarding());
            if (r.statusCode() / 100 != 2) return -1;
            return r.headers().firstValueAsLong("Content-Length").orElse(-1);
        } catch (IOException e) {
            s.error = message(e);
            return -1;
        }
    }

    /** The path a redirect of the resource points at, or null when it is not redirected. */
    @Implementation
    protected String getLocation(long peer, String path) {
        Session s = SESSIONS.get(peer);
        try {
            HttpResponse<Void> r = send(s, propfind(s, path, "0"), HttpResponse.BodyHandlers.discarding());
            if (r.statusCode() / 100 != 3) return null;
            String location = r.headers().firstValue("Location").orElse(null);
            return location == null ? null : URI.create(s.base + path).resolve(location).getRawPath();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    @Implementation
    protected String ne_get_error(long peer) {
        Session s = SESSIONS.get(peer);
        return s == null ? "" : s.error;
    }

    private static HttpRequest.Builder request(Session s, String path) {
        return HttpRequest.newBuilder(URI.create(s.base + path)).timeout(Duration.ofSeconds(60)).header("Authorization", s.auth);
    }

    private static HttpRequest propfind(Session s, String path, String depth) {
        return request(s, path).header("Depth", depth).header("Content-Type", "application/xml; charset=utf-8")
                .method("PROPFIND", HttpRequest.BodyPublishers.ofString(PROPFIND_BODY)).build();
    }

    private static <T> HttpResponse<T> send(Session s, HttpRequest r, HttpResponse.BodyHandler<T> h) throws IOException {
        try {
            return s.client.send(r, h);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static int simple(Session s, HttpRequest.Builder r) {
        try {
            int code = send(s, r.build(), HttpResponse.BodyHandlers.discarding()).statusCode();
            return code / 100 == 2 ? NE_OK : fail(s, code);
        } catch (IOException e) {
            s.error = message(e);
            return NE_ERROR;
        }
    }

    private static int fail(Session s, int code) {
        s.error = status(code);
        return code == 401 ? NE_AUTH : NE_ERROR;
    }

    private static String status(int code) {
        return code == 401 ? "401 Unauthorized: wrong user name or password" : "Server answered " + code;
    }

    private static String message(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private static String text(Element parent, String name) {
        if (parent == null) return null;
        NodeList l = parent.getElementsByTagNameNS(DAV, name);
        return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
    }

    private static Method method(Object listener, String iface, String name, Class<?>... types) {
        try {
            return Class.forName(iface, false, listener.getClass().getClassLoader()).getMethod(name, types);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(Method m, Object target, Object... args) throws IOException {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw new IOException(message(e.getCause()), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
