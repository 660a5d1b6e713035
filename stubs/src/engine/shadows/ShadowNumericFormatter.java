/*
 * Stands in for the engine's numeric field formatters (vcl NumericFormatter): value, limits and
 * step come from EnginePeers answers ("peer.getValue" ...); a value's field text is the value and
 * "peer.unit"; setting the value and reformatting are recorded in EnginePeers.calls.
 */
package engine.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.apache.openoffice.android.vcl.NumericFormatter", isInAndroidSdk = false)
public class ShadowNumericFormatter {
    @Implementation
    protected String createFieldText(long peer, long value) {
        return value + EnginePeers.answer(peer, "unit", "");
    }

    @Implementation
    protected long getValue(long peer) {
        return EnginePeers.answer(peer, "getValue", 0L);
    }

    @Implementation
    protected long getMin(long peer) {
        return EnginePeers.answer(peer, "getMin", 0L);
    }

    @Implementation
    protected long getMax(long peer) {
        return EnginePeers.answer(peer, "getMax", 0L);
    }

    @Implementation
    protected long getSpinSize(long peer) {
        return EnginePeers.answer(peer, "getSpinSize", 1L);
    }

    @Implementation
    protected void setValue(long peer, long value) {
        EnginePeers.call(peer, "setValue " + value);
    }

    @Implementation
    protected void reformat(long peer) {
        EnginePeers.call(peer, "reformat");
    }
}
