/*
 * Stands in for the engine's clipboard transferables (com.sun.star AndroidClipboard natives): what
 * the app adds is kept per peer in EnginePeers.flavors, and what the engine offers is read from
 * there too.
 */
package engine.shadows;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.sun.star.datatransfer.clipboard.AndroidClipboard", isInAndroidSdk = false)
public class ShadowAndroidClipboard {
    @Implementation
    protected void addDataFlavor(long peer, String text) {
        EnginePeers.flavorsOf(peer).add(new Object[] {"text/plain;charset=utf-16", text});
    }

    @Implementation
    protected void addDataFlavor(long peer, String mimeType, byte[] data) {
        EnginePeers.flavorsOf(peer).add(new Object[] {mimeType, data});
    }

    @Implementation
    protected boolean isDataFlavorSupported(long peer, int i) {
        return i < EnginePeers.flavorsOf(peer).size();
    }

    @Implementation
    protected String getDataFlavorMimeType(long peer, int i) {
        return (String) EnginePeers.flavorsOf(peer).get(i)[0];
    }

    @Implementation
    protected String getDataFlavorAsString(long peer, int i) {
        Object data = EnginePeers.flavorsOf(peer).get(i)[1];
        return data instanceof String ? (String) data : null;
    }

    @Implementation
    protected byte[] getDataFlavorAsByteArray(long peer, int i) {
        Object data = EnginePeers.flavorsOf(peer).get(i)[1];
        return data instanceof byte[] ? (byte[]) data : null;
    }
}
