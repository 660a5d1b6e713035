package com.cyletix.smb;

import java.net.InetAddress;
import java.net.UnknownHostException;

import kotlin.jvm.internal.Ref;

/**
 * Waits in SambaHelper.resolveHost for a NetBIOS host of the given name: when discovery reports it,
 * its address is stored in the holder and the thread waiting on the lock is woken.
 */
public final class DiscoveryListener implements NetbiosNative.DiscoveryCallback {
    private final String hostname;
    private final Ref.ObjectRef holder;
    private final Object lock;

    public DiscoveryListener(String hostname, Ref.ObjectRef holder, Object lock) {
        this.hostname = hostname;
        this.holder = holder;
        this.lock = lock;
    }

    @Override
    public void onEntryAdded2(NetbiosNative.NetbiosEntry entry) {
        if (!entry.getName().equalsIgnoreCase(hostname)) {
            return;
        }
        // The "port" is the IPv4 address in network byte order read as a little-endian int.
        final int ip = Integer.reverseBytes(entry.getPort());
        try {
            holder.element = InetAddress.getByAddress(new byte[]{(byte) (ip >>> 24), (byte) (ip >>> 16), (byte) (ip >>> 8), (byte) ip});
        } catch (UnknownHostException e) {
            return;
        }
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    public void onEntryRemoved2(NetbiosNative.NetbiosEntry entry) {
    }
}
