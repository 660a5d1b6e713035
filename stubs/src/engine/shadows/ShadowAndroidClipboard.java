/*
 * Stands in for the engine's side of the clipboard bridge (datatransfer AndroidClipboard): the
 * flavors the bridge hands to the engine are added to EnginePeers.transferable, and the flavors the
 * engine offers are read from it.
 */
package engine.shadows;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.sun.star.datatransfer.clipboard.AndroidClipboard", isInAndroidSdk = false)
public class ShadowAndroidClipboard {
    @Implementation
    protected void addDataFlavor(long peer, String text) {
        EnginePeers.transferable.add(new String[] {"text/plain;charset=utf-16", text});
    }

    @Implementation
    protected void addDataFlavor(long peer, String mimeType, byte[] data) {
        EnginePeers.transferable.add(new String[] {mimeType, new String(data, StandardCharsets.UTF_8)});
    }

    @Implementation
    protected boolean isDataFlavorSupported(long peer, int i) {
        return i < EnginePeers.transferable.size();
    }

    @Implementation
    protected String getDataFlavorMimeType(long peer, int i) {
        return EnginePeers.transferable.get(i)[0];
    }

    @Implementation
    protected String getDataFlavorAsString(long peer, int i) {
        return EnginePeers.transferable.get(i)[1];
    }

    @Implementation
    protected byte[] getDataFlavorAsByteArray(long peer, int i) {
        return EnginePeers.transferable.get(i)[1].getBytes(StandardCharsets.UTF_8);
    }
}
