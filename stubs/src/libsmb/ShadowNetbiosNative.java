/*
 * Stands in for the NetBIOS name service part of the native library libsmb (libdsm's netbios_ns)
 * behind com.cyletix.smb.NetbiosNative: a Robolectric shadow that hands discovery on to jcifs-ng's
 * name service client. While discovery runs, a thread sends a node status query to the broadcast
 * address (jcifs.netbios.baddr, by default 255.255.255.255) every few seconds and calls back
 * onEntryAdded(name, group, ipv4, type) on the callback object for each host that answers, as libdsm
 * did; the int is the IPv4 address in network byte order read as a little-endian int. A host that
 * stops answering is reported through onEntryRemoved.
 */
package libsmb;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jcifs.CIFSContext;
import jcifs.NetbiosAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.cyletix.smb.NetbiosNative", isInAndroidSdk = false)
public class ShadowNetbiosNative {

    static final class Discovery {
        volatile Thread thread;
    }

    /** Name, group, address and type of one host, as the callbacks get them. */
    static final class Host {
        String name, group = "";
        int ip;
        byte type;
    }

    @Implementation
    protected static long netbios_ns_new() {
        return Smb.put(new Discovery());
    }

    @Implementation
    protected static void netbios_ns_destroy(long peer) {
        netbios_ns_discover_stop(peer);
        Smb.free(peer);
    }

    @Implementation
    protected static int netbios_ns_discover_start(long peer, int type, Object callback) {
        Discovery d = Smb.get(peer);
        if (d == null || d.thread != null) return -1;
        Thread t = new Thread(() -> discover(d, callback), "netbios-discovery");
        t.setDaemon(true);
        d.thread = t;
        t.start();
        return 0;
    }

    @Implementation
    protected static int netbios_ns_discover_stop(long peer) {
        Discovery d = Smb.get(peer);
        if (d == null) return -1;
        Thread t = d.thread;
        d.thread = null;
        if (t != null) t.interrupt();
        return 0;
    }

    private static void discover(Discovery d, Object callback) {
        CIFSContext cifs = Smb.context(false, null, null, null);
        Map<String, Host> seen = new HashMap<>();
        try {
            Method added = callback.getClass().getMethod("onEntryAdded", String.class, String.class, int.class, byte.class);
            Method removed = callback.getClass().getMethod("onEntryRemoved", String.class, String.class, int.class, byte.class);
            InetAddress broadcast = cifs.getConfig().getBroadcastAddress();
            while (d.thread == Thread.currentThread()) {
                Set<String> answered = new HashSet<>();
                Host host = query(cifs, broadcast);
                if (host != null) {
                    answered.add(host.name);
                    if (seen.put(host.name, host) == null) {
                        added.invoke(callback, host.name, host.group, host.ip, host.type);
                    }
                }
                for (Host h : new HashSet<>(seen.values())) {
                    if (!answered.contains(h.name)) {
                        seen.remove(h.name);
                        removed.invoke(callback, h.name, h.group, h.ip, h.type);
                    }
                }
                Thread.sleep(3000);
            }
        } catch (InterruptedException e) {
            // stopped
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Node status of whatever answers at the address, or null when nothing does. */
    private static Host query(CIFSContext cifs, InetAddress address) {
        try {
            NetbiosAddress[] names = cifs.getNameServiceClient().getNbtAllByAddress(address.getHostAddress());
            Host host = new Host();
            for (NetbiosAddress n : names) {
                String name = n.getHostName();
                if (n.isGroupAddress(cifs)) {
                    if (host.group.isEmpty()) host.group = name;
                } else if (host.name == null && n.getNameType() == 0x20) {
                    host.name = name;
                    host.type = (byte) n.getNameType();
                    byte[] a = n.toInetAddress().getAddress();
                    host.ip = Integer.reverseBytes(((a[0] & 0xff) << 24) | ((a[1] & 0xff) << 16) | ((a[2] & 0xff) << 8) | (a[3] & 0xff));
                }
            }
            return host.name == null ? null : host;
        } catch (Exception e) {
            return null;
        }
    }
}
