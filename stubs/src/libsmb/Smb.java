/*
 * Stands in for the native library libsmb (libdsm for SMBv1, libsmb2 for SMBv2/3) under Robolectric:
 * the handle table and the jcifs-ng contexts that ShadowSambaNative and ShadowNetbiosNative work on.
 * A handle is a nonzero long standing for a Java object, as the native pointers did; 0 is failure.
 */
package libsmb;

import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import jcifs.CIFSContext;
import jcifs.CIFSException;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtlmPasswordAuthenticator;

final class Smb {
    private static final ConcurrentHashMap<Long, Object> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(0x1000);

    static long put(Object o) {
        long h = NEXT.incrementAndGet();
        HANDLES.put(h, o);
        return h;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long h) {
        return (T) HANDLES.get(h);
    }

    static void free(long h) {
        HANDLES.remove(h);
    }

    /** A jcifs-ng context speaking only SMB1 (version 1) or only SMB2/3 (any other version). */
    static CIFSContext context(boolean smb1, String domain, String user, String password) {
        Properties p = new Properties();
        // jcifs.* system properties (jcifs.netbios.baddr, the discovery broadcast address ...) apply too.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("jcifs.")) p.setProperty(name, System.getProperty(name));
        }
        p.setProperty("jcifs.smb.client.minVersion", smb1 ? "SMB1" : "SMB202");
        p.setProperty("jcifs.smb.client.maxVersion", smb1 ? "SMB1" : "SMB311");
        p.putIfAbsent("jcifs.resolveOrder", "DNS");
        p.putIfAbsent("jcifs.smb.client.responseTimeout", "15000");
        try {
            CIFSContext base = new BaseContext(new PropertyConfiguration(p));
            return user == null ? base : base.withCredentials(new NtlmPasswordAuthenticator(domain, user, password));
        } catch (CIFSException e) {
            throw new IllegalStateException(e);
        }
    }

    static String message(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private Smb() {
    }
}
