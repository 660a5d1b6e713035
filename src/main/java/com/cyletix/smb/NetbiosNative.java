/*
 * Wraps a native NetBIOS name-service handle and passes hosts found by discovery to a Java
 * callback. The constructor creates the native peer and throws an undeclared IOException when the
 * result is 0. discoverStart and discoverStop hand that peer to the native start and stop calls
 * through the NativeAccessor companion, and treat any non-zero result as an error. The object
 * itself is given to the native start call as its callback target, and onEntryAdded and
 * onEntryRemoved wrap name, group and port in a NetbiosEntry marked as automatically found.
 * finalize releases the peer when the object is collected.
 */
package com.cyletix.smb;

import androidx.annotation.Keep;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keep stops code shrinking from removing or renaming this class, whose methods are reached from
 * native code.
 */
@Keep
public final class NetbiosNative {

    public interface DiscoveryCallback {
        void onEntryAdded2(NetbiosEntry entry);

        void onEntryRemoved2(NetbiosEntry entry);
    }

    /**
     * Represents a NETBIOS host
     */
    public static final class NetbiosEntry {

        private final String name;
        private final String group;
        private final int port;
        private final NetbiosType kind;

        public final int getPort() {
            return this.port;
        }

        public final String getName() {
            return this.name;
        }

        public final NetbiosType getKind() {
            return this.kind;
        }

        public NetbiosEntry(String name, String group, int port, NetbiosType type) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(group, "group");
            Intrinsics.checkNotNullParameter(type, "type");
            this.name = name;
            this.group = group;
            this.port = port;
            this.kind = type;
        }
    }

    /**
     * Describes what kind of NETBIOS host this is
     */
    public enum NetbiosType {
        NetbiosTypeManual,
        NetbiosTypeAuto
    }


    /**
     * The single accessor instance through which every native call is routed.
     */
    public static final NetbiosNative.NativeAccessor Companion = new NetbiosNative.NativeAccessor((DefaultConstructorMarker) null);
    /**
     * Native handle, non-zero once construction succeeds, released only in finalize.
     */
    private final long peer;
    private final NetbiosNative.DiscoveryCallback callback;

    private static final native long netbios_ns_new();

    private static final native void netbios_ns_destroy(long peer);

    private static final native int netbios_ns_discover_start(long peer, int type, Object callback);

    private static final native int netbios_ns_discover_stop(long peer);

    public final void discoverStart() {
        // Passes the fixed flag 4 and this object as the callback target; a non-zero result means
        // failure.
        if (NativeAccessor.startDiscovery(Companion, this.peer, 4, this) != 0) {
            // sneakyThrow never returns; the throw only ends the branch for the language's flow
            // rules.
            throw sneakyThrow(new IOException("NETBIOS discovery error"));
        }
    }

    public final void discoverStop() {
        if (NativeAccessor.stopDiscovery(Companion, this.peer) != 0) {
            throw sneakyThrow(new IOException("NETBIOS discovery error"));
        }
    }

    @Override
    protected final void finalize() {
        // Runs when the object is collected; the peer must not be used by native code afterwards.
        NativeAccessor.destroy(Companion, this.peer);
    }

    /**
     * The type byte is ignored here, so every reported entry is marked NetbiosTypeAuto.
     */
    public final void onEntryAdded(String name, String group, int port, byte type) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(group, "group");
        this.callback.onEntryAdded2(new NetbiosEntry(name, group, port, NetbiosNative.NetbiosType.NetbiosTypeAuto));
    }

    public final void onEntryRemoved(String name, String group, int port, byte type) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(group, "group");
        this.callback.onEntryRemoved2(new NetbiosEntry(name, group, port, NetbiosNative.NetbiosType.NetbiosTypeAuto));
    }


    public NetbiosNative(NetbiosNative.DiscoveryCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.peer = NativeAccessor.createPeer(Companion);
        // When creation fails the constructor throws before the callback is stored, so no
        // half-built object escapes.
        if (this.peer == 0L) {
            throw sneakyThrow(new IOException());
        } else {
            this.callback = callback;
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception is thrown
        // unchanged.
        throw (T) thrown;
    }

    /**
     * Static wrappers take the accessor explicitly and forward to private instance methods that
     * call the native functions.
     */
    public static final class NativeAccessor {
        /**
         * The marker parameter only selects this public constructor; callers pass null.
         */
        public NativeAccessor(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public static final int startDiscovery(NetbiosNative.NativeAccessor accessor, long peer, int flags, Object callback) {
            return accessor.nativeStartDiscovery(peer, flags, callback);
        }

        public static final int stopDiscovery(NetbiosNative.NativeAccessor accessor, long peer) {
            return accessor.nativeStopDiscovery(peer);
        }

        public static final void destroy(NetbiosNative.NativeAccessor accessor, long peer) {
            accessor.nativeDestroy(peer);
        }

        public static final long createPeer(NetbiosNative.NativeAccessor accessor) {
            return accessor.nativeCreate();
        }

        private final void nativeDestroy(long peer) {
            NetbiosNative.netbios_ns_destroy(peer);
        }

        private final int nativeStartDiscovery(long peer, int flags, Object callback) {
            return NetbiosNative.netbios_ns_discover_start(peer, flags, callback);
        }

        private final int nativeStopDiscovery(long peer) {
            return NetbiosNative.netbios_ns_discover_stop(peer);
        }

        private final long nativeCreate() {
            return NetbiosNative.netbios_ns_new();
        }

        private NativeAccessor() {
        }
    }
}
